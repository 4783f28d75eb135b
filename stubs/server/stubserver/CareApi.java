// Part of the server stand-in (see HealthServer): family care, elderly-care services, service orders, top-ups and sign-ups (J13-J14, J32-J34).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.array;
import static stubserver.HealthServer.now;
import static stubserver.HealthServer.str;
import static stubserver.HealthServer.find;

public class CareApi {

    static void register(final HealthServer server) {
        registerFamily(server);
        registerServices(server);
        registerOrders(server);
        registerRecharge(server);
        registerTasks(server);
    }

    // ---- J13 family care: a member asks a registered number to be bound; the other side accepts or refuses.
    // Each request lives in the asking member's "relatives": {id, userId (the relative), relativecls, relativeName, memo, validcls}.

    private static void registerFamily(final HealthServer server) {
        server.onLogin("member/doG020104o", r -> {
            JsonArray list = new JsonArray();
            String me = r.member().get("userId").getAsString();
            for (JsonObject owner : server.members.values()) {
                for (JsonElement e : array(owner, "relatives")) {
                    JsonObject relative = e.getAsJsonObject();
                    boolean mine = owner == r.member();
                    if ((mine || relative.get("userId").getAsString().equals(me)) && !"0".equals(str(relative, "validcls"))) {
                        list.add(relativeView(server, owner, relative));
                    }
                }
            }
            return ok(list);
        });
        server.onLogin("member/doG020105i", r -> {
            JsonObject other = server.members.get(r.get("mobilenum", ""));
            if (other == null) {
                return fail("E00016", "对方还未注册");
            }
            if (other == r.member()) {
                return fail("E00017", "不能绑定自己");
            }
            for (JsonElement e : array(r.member(), "relatives")) {
                JsonObject relative = e.getAsJsonObject();
                if (relative.get("userId").getAsString().equals(str(other, "userId")) && !"0".equals(str(relative, "validcls"))) {
                    return fail("E00018", "1".equals(str(relative, "validcls")) ? "已绑定该亲友" : "已发送过绑定请求，请等待对方同意");
                }
            }
            JsonObject relative = new JsonObject();
            relative.addProperty("id", server.newId());
            relative.addProperty("userId", str(other, "userId"));
            relative.addProperty("relativecls", r.get("relativecls"));
            relative.addProperty("relativeName", relativeTitle(server, r.get("relativecls", "")));
            relative.addProperty("memo", r.get("memo", ""));
            relative.addProperty("isReceive", r.get("isReceive", "0"));
            relative.addProperty("validcls", "9");
            relative.addProperty("inserttime", now());
            array(r.member(), "relatives").add(relative);
            return ok(null);
        });
        // validcls "1" accepts a request sent to me; "0" refuses it, or removes a binding either side holds.
        server.onLogin("member/doG020106i", r -> {
            String me = str(r.member(), "userId");
            for (JsonObject owner : server.members.values()) {
                for (JsonElement e : array(owner, "relatives")) {
                    JsonObject relative = e.getAsJsonObject();
                    if (!relative.get("id").getAsString().equals(r.get("id", ""))) {
                        continue;
                    }
                    boolean asked = relative.get("userId").getAsString().equals(me);
                    String validcls = r.get("validcls", "");
                    if ("1".equals(validcls) && asked && "9".equals(str(relative, "validcls"))
                            || "0".equals(validcls) && (asked || owner == r.member())) {
                        relative.addProperty("validcls", validcls);
                        relative.addProperty("updatetime", now());
                        return ok(null);
                    }
                    return fail("E00019", "无法修改该绑定");
                }
            }
            return fail("E00020", "绑定不存在");
        });
        // A bound relative's member record (the one asked, once they accepted), or one's own.
        server.onLogin("member/doG010312o", r -> {
            JsonObject member = boundMember(server, r.member(), r.get("id", ""));
            return member == null ? fail("E00021", "对方未与您绑定") : ok(member);
        });
        // A bound relative's plans (HealthApi's "plans") of one service (blood pressure 0102, glucose 0202, lipids 0302), latest first.
        server.onLogin("health/doG020103o", r -> {
            JsonObject member = boundMember(server, r.member(), r.get("userId", ""));
            if (member == null) {
                return fail("E00021", "对方未与您绑定");
            }
            JsonArray plans = new JsonArray();
            for (JsonElement e : array(member, "plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (r.get("servicecls", "").equals(str(plan.getAsJsonObject("programme"), "servicecls"))) {
                    plans.add(plan);
                }
            }
            return ok(reversed(plans));
        });
    }

    private static JsonObject relativeView(HealthServer server, JsonObject owner, JsonObject relative) {
        JsonObject view = relative.deepCopy();
        view.add("member", memberSummary(owner));
        view.add("userRelativeMember", memberSummary(memberById(server, relative.get("userId").getAsString())));
        view.remove("userId");
        return view;
    }

    private static JsonObject memberSummary(JsonObject member) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"userId", "mobilenum", "username", "nickname", "sexcls", "picture"}) {
            if (member != null && member.has(key)) {
                summary.add(key, member.get(key));
            }
        }
        return summary;
    }

    /** The title the asking member gives the relative: the content of the RELATIVES dictionary entry (its value holds the titles back). */
    private static String relativeTitle(HealthServer server, String relativecls) {
        JsonElement relatives = server.data.getAsJsonObject("suggestions").get("RELATIVES");
        JsonObject entry = relatives == null ? null : find(relatives.getAsJsonArray(), "id", relativecls);
        return entry == null ? relativecls : str(entry, "content");
    }

    /** The member of the given id if it is the asker itself or a relative the asker bound (validcls 1). */
    private static JsonObject boundMember(HealthServer server, JsonObject me, String userId) {
        if (userId.equals(str(me, "userId"))) {
            return me;
        }
        for (JsonElement e : array(me, "relatives")) {
            JsonObject relative = e.getAsJsonObject();
            if (userId.equals(str(relative, "userId")) && "1".equals(str(relative, "validcls"))) {
                return memberById(server, userId);
            }
        }
        return null;
    }

    // ---- J14 elderly-care services: areas, catalogues, items, organizations, comments, addresses and ordering.

    private static void registerServices(final HealthServer server) {
        // The provinces and cities that have service items.
        server.on("tbserviceitem/getServiceArea", r -> {
            Map<String, JsonArray> provinces = new TreeMap<>();
            for (JsonElement e : server.catalogue("serviceItems")) {
                JsonObject item = e.getAsJsonObject();
                JsonArray cities = provinces.computeIfAbsent(str(item, "province"), k -> new JsonArray());
                JsonObject city = new JsonObject();
                city.addProperty("name", str(item, "city"));
                if (!cities.contains(city)) {
                    cities.add(city);
                }
            }
            JsonArray areas = new JsonArray();
            for (Map.Entry<String, JsonArray> province : provinces.entrySet()) {
                JsonObject area = new JsonObject();
                area.addProperty("name", province.getKey());
                area.add("areaList", province.getValue());
                areas.add(area);
            }
            return ok(areas);
        });
        // The categories with items in the city, each with its subcategories that have items there.
        server.on("tbserviceitem/getServiceCatalog", r -> {
            JsonArray catalogs = new JsonArray();
            for (JsonElement e : server.catalogue("serviceCatalogs")) {
                JsonObject catalog = e.getAsJsonObject().deepCopy();
                JsonArray sublist = new JsonArray();
                for (JsonElement sub : catalog.getAsJsonArray("sublist")) {
                    if (!items(server, r.get("city", ""), str(sub.getAsJsonObject(), "id"), null, null).isEmpty()) {
                        sublist.add(sub);
                    }
                }
                if (sublist.size() > 0) {
                    catalog.add("sublist", sublist);
                    catalogs.add(catalog);
                }
            }
            return ok(catalogs);
        });
        server.on("tbserviceitem/getServiceitemList", r -> {
            List<JsonObject> items = items(server, r.get("city", ""), r.get("catalogSubId", ""), r.get("latitude"), r.get("longitude"));
            String order = r.get("ordercls", "01");
            final String key = order.startsWith("1") ? "meters" : order.startsWith("2") ? "price" : "grade";
            Comparator<JsonObject> by = Comparator.comparingDouble(item -> item.has(key) ? item.get(key).getAsDouble() : Double.MAX_VALUE);
            items.sort(order.endsWith("2") ? by.reversed() : by);
            JsonObject reply = ok(page(items, r.getInt("page", 1), r.getInt("rows", 10)));
            reply.addProperty("total", items.size());
            return reply;
        });
        server.on("getOrganization", r -> {
            JsonObject organization = find(server.catalogue("organizations"), "id", r.get("id", ""));
            return organization == null ? fail("E00030", "机构不存在") : ok(organization);
        });
        // The comment tags with the number of the item's comments that carry each, and the item's mean star.
        server.on("getCommentFieldList", r -> {
            List<JsonObject> comments = comments(server, r.get("serviceitemid", ""));
            JsonArray tags = new JsonArray();
            for (JsonElement e : server.catalogue("commentFields")) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                int count = 0;
                for (JsonObject comment : comments) {
                    count += hasTag(comment, str(tag, "microid")) ? 1 : 0;
                }
                tag.addProperty("commentCount", String.valueOf(count));
                tags.add(tag);
            }
            JsonObject data = new JsonObject();
            data.add("list", tags);
            data.addProperty("star", String.valueOf(meanStar(comments)));
            return ok(data);
        });
        server.on("tbcommentlist", r -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : comments(server, r.get("serviceitemid", ""))) {
                if (r.get("microid", "").isEmpty() || hasTag(comment, r.get("microid"))) {
                    comments.add(comment);
                }
            }
            comments.sort(Comparator.comparing((JsonObject c) -> str(c, "createdate")).reversed());
            return ok(page(comments, r.getInt("page", 1), r.getInt("rows", 10)));
        });
        // A company's service areas, or every province, city and district when no company is named.
        server.on("getAreaList", r -> {
            JsonElement areas = r.get("companyid") == null ? server.catalogue("areas")
                    : server.data.getAsJsonObject("companyAreas").get(r.get("companyid"));
            return areas == null ? fail("E00031", "该机构暂无服务区域") : ok(areas);
        });
        server.on("getPaymethod", r -> ok(server.catalogue("payMethods")));
        server.on("canteen/organizationList", r -> ok(server.catalogue("canteens")));
        // The address of the member's latest order with this company, or an empty one.
        server.onLogin("tborder/getNewAddress", r -> {
            JsonObject address = new JsonObject();
            for (JsonElement e : array(r.member(), "serviceOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (r.get("companyid", "").equals(str(order, "companyid"))) {
                    address = new JsonObject();
                    for (String key : new String[]{"mobilenum", "province", "city", "region", "address"}) {
                        address.add(key, order.get(key));
                    }
                    address.addProperty("shipname", str(order, "username"));
                }
            }
            return ok(address);
        });
        server.onLogin("tborder/addOrder", r -> {
            JsonObject item = find(server.catalogue("serviceItems"), "id", r.get("serviceitemid", ""));
            if (item == null) {
                return fail("E00032", "服务项目不存在");
            }
            if (r.get("pretime", "").isEmpty() || r.get("shipname", "").isEmpty() || r.get("mobilenum", "").isEmpty()) {
                return fail("E00033", "请完整填写预约信息");
            }
            JsonObject organization = find(server.catalogue("organizations"), "id", str(item, "organizationid"));
            JsonObject order = new JsonObject();
            order.addProperty("orderid", server.newId());
            order.addProperty("orderdetailid", server.newId());
            order.addProperty("serviceitemid", str(item, "id"));
            order.addProperty("serviceitemname", str(item, "name"));
            order.addProperty("companyid", str(item, "companyid"));
            order.addProperty("organizationName", str(organization, "organizationname"));
            order.addProperty("organizationTel", str(organization, "mobilenum"));
            order.addProperty("placecls", str(item, "placecls"));
            order.addProperty("serviceTimeName", "预约时间");
            order.addProperty("username", r.get("shipname"));
            order.addProperty("mobilenum", r.get("mobilenum"));
            boolean atOrganization = "0".equals(str(item, "placecls"));
            for (String key : new String[]{"province", "city", "region", "address"}) {
                order.addProperty(key, atOrganization ? str(item, key) : r.get(key, ""));
            }
            order.addProperty("amount", str(item, "price"));
            order.addProperty("preservictime", r.get("pretime"));
            order.addProperty("message", r.get("message", ""));
            order.addProperty("paymethod", r.get("paymethod", ""));
            order.addProperty("ordertime", now());
            order.addProperty("orderStatus", "0");
            array(r.member(), "serviceOrders").add(order);
            return payReply(server, r.get("paymethod", ""), "4", str(order, "orderid"), str(item, "price"));
        });
    }

    /** The items of a city and subcategory, with organization name, grade, comment count and (given a location) distance. */
    private static List<JsonObject> items(HealthServer server, String city, String catalogSubId, String latitude, String longitude) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.catalogue("serviceItems")) {
            JsonObject item = e.getAsJsonObject();
            if (!city.equals(str(item, "city")) || !catalogSubId.equals(str(item, "catalogSubId"))) {
                continue;
            }
            item = item.deepCopy();
            JsonObject organization = find(server.catalogue("organizations"), "id", str(item, "organizationid"));
            item.addProperty("organizationname", str(organization, "organizationname"));
            item.addProperty("organizationSummary", str(organization, "organizationSummary"));
            List<JsonObject> comments = comments(server, str(item, "id"));
            item.addProperty("appraiseTotal", String.valueOf(comments.size()));
            item.addProperty("grade", String.valueOf(meanStar(comments)));
            item.addProperty("distance", "");
            if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                double meters = meters(Double.parseDouble(latitude), Double.parseDouble(longitude),
                        Double.parseDouble(str(item, "latitude")), Double.parseDouble(str(item, "longitude")));
                item.addProperty("meters", meters);
                item.addProperty("distance", meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000));
            }
            items.add(item);
        }
        return items;
    }

    /** The item's comments: the catalogue's and those members wrote on their orders. */
    private static List<JsonObject> comments(HealthServer server, String serviceitemid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : server.catalogue("serviceComments")) {
            if (serviceitemid.equals(str(e.getAsJsonObject(), "serviceitemid"))) {
                comments.add(e.getAsJsonObject());
            }
        }
        for (JsonObject member : server.members.values()) {
            for (JsonElement e : array(member, "serviceOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("comment") && serviceitemid.equals(str(order, "serviceitemid"))) {
                    comments.add(order.getAsJsonObject("comment"));
                }
            }
        }
        return comments;
    }

    private static boolean hasTag(JsonObject comment, String microid) {
        return ("," + str(comment, "flag") + ",").contains("," + microid + ",");
    }

    private static double meanStar(List<JsonObject> comments) {
        double sum = 0;
        for (JsonObject comment : comments) {
            sum += comment.get("star").getAsDouble();
        }
        return comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2);
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2))) * 6378137;
    }

    /**
     * The payment the app hands to Alipay (paymethod alipay) or WeChat; the stand-ins answer unpaid, so the order stays
     * unpaid until a payment notice (see paid) arrives. The message is empty: a message would tell the app that nothing
     * is left to pay.
     */
    private static JsonObject payReply(HealthServer server, String paymethod, String alipay, String orderid, String amount) {
        JsonObject data = new JsonObject();
        if (alipay.equals(paymethod)) {
            // Alipay's app SDK expects a signed order string carrying fields such as app_id,
            // method and biz_content. This one holds only the trade number, amount and subject,
            // with no signature, so it cannot start a real Alipay payment.
            JsonObject zfb = new JsonObject();
            zfb.addProperty("orderInfo", "out_trade_no=" + orderid + "&total_amount=" + amount + "&subject=health");
            data.add("zfb_data", zfb);
        } else {
            JsonObject wx = new JsonObject();
            // In WeChat Pay, the prepayid comes from WeChat's own order API, and the sign is
            // computed over these fields with the merchant key. Here appid, partnerid and the
            // package value are fixed, the prepay id is built from the order id, and sign is the
            // literal "unsigned".
            wx.addProperty("appid", "wx_app");
            wx.addProperty("partnerid", "partner");
            wx.addProperty("prepayid", "prepay" + orderid);
            wx.addProperty("noncestr", server.newId());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("wxpackage", "Sign=WXPay");
            wx.addProperty("sign", "unsigned");
            data.add("wx_data", wx);
        }
        JsonObject reply = ok(data);
        reply.addProperty("message", "");
        return reply;
    }

    // ---- J32 my service orders. Status: 0 unpaid, 1 paid, 2 accepted, 3 dispatched, 4 served, 5 rated, 6 refund asked, 7 refunded.

    private static void registerOrders(final HealthServer server) {
        server.onLogin("tborder/getOrderServiceList", r -> {
            JsonObject member = r.get("userid", "").isEmpty() ? r.member() : boundMember(server, r.member(), r.get("userid"));
            return member == null ? fail("E00021", "对方未与您绑定") : ok(reversed(array(member, "serviceOrders")));
        });
        server.onLogin("tborder/againPay", r -> {
            JsonObject order = find(array(r.member(), "serviceOrders"), "orderid", r.get("id", ""));
            if (order == null || !"0".equals(str(order, "orderStatus"))) {
                return fail("E00040", "该订单无需支付");
            }
            order.addProperty("paymethod", r.get("paymethod", ""));
            return payReply(server, r.get("paymethod", ""), "4", str(order, "orderid"), str(order, "amount"));
        });
        server.onLogin("tborder/applyRefund", r -> {
            JsonObject order = find(array(r.member(), "serviceOrders"), "orderid", r.get("id", ""));
            if (order == null || !"1".equals(str(order, "orderStatus")) && !"2".equals(str(order, "orderStatus"))) {
                return fail("E00041", "该订单不能退订");
            }
            order.addProperty("orderStatus", "6");
            JsonObject reply = ok(null);
            reply.addProperty("message", "退订申请已提交");
            return reply;
        });
        // Cancels an unpaid order or deletes a finished one (served, rated or refunded).
        server.onLogin("tborder/delete", r -> {
            JsonArray orders = array(r.member(), "serviceOrders");
            JsonObject order = find(orders, "orderid", r.get("id", ""));
            if (order == null || !"0457".contains(str(order, "orderStatus"))) {
                return fail("E00042", "该订单不能删除");
            }
            orders.remove(order);
            JsonObject reply = ok(null);
            reply.addProperty("message", "0".equals(str(order, "orderStatus")) ? "订单已取消" : "订单已删除");
            return reply;
        });
        server.onLogin("tbserviceitem/getComment", r -> {
            JsonObject order = find(array(r.member(), "serviceOrders"), "orderdetailid", r.get("orderdetailid", ""));
            return order == null || !order.has("comment") ? fail("E00043", "暂无评价") : ok(order.get("comment"));
        });
        // Rates a served order, or changes the rating of a rated one.
        server.onLogin("tbserviceitem/addComment", r -> {
            JsonObject order = find(array(r.member(), "serviceOrders"), "orderdetailid", r.get("orderdetailid", ""));
            if (order == null || !"4".equals(str(order, "orderStatus")) && !"5".equals(str(order, "orderStatus"))) {
                return fail("E00044", "服务完成后才能评价");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("serviceitemid", str(order, "serviceitemid"));
            comment.addProperty("username", r.member().get("nickname").getAsString());
            comment.addProperty("picture", str(r.member(), "picture"));
            comment.addProperty("createdate", now());
            comment.addProperty("content", r.get("content", ""));
            comment.addProperty("star", r.getInt("star", 0));
            comment.addProperty("commentcls", r.get("commentcls", "1"));
            comment.addProperty("flag", r.get("microid", ""));
            order.add("comment", comment);
            order.addProperty("orderStatus", "5");
            return ok(null);
        });
        // The services a member received (served or rated orders), latest first.
        server.onLogin("member/getServiceRecordList", r -> {
            JsonObject member = boundMember(server, r.member(), r.get("userid", str(r.member(), "userId")));
            if (member == null) {
                return fail("E00021", "对方未与您绑定");
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : reversed(array(member, "serviceOrders"))) {
                JsonObject order = e.getAsJsonObject();
                if ("4".equals(str(order, "orderStatus")) || "5".equals(str(order, "orderStatus"))) {
                    JsonObject record = new JsonObject();
                    record.addProperty("commentcls", order.has("comment") ? "1" : "0");
                    record.addProperty("employeeName", str(order, "employeeName"));
                    record.addProperty("organizationName", str(order, "organizationName"));
                    record.addProperty("serviceTime", str(order, "preservictime"));
                    record.addProperty("serviceitemName", str(order, "serviceitemname"));
                    record.addProperty("amount", str(order, "amount"));
                    record.addProperty("serviceitemid", str(order, "serviceitemid"));
                    record.addProperty("orderdetailid", str(order, "orderdetailid"));
                    records.add(record);
                }
            }
            return ok(page(records, r.getInt("page", 1), r.getInt("rows", 20)));
        });
    }

    // ---- J33 top up a relative's care card.

    private static void registerRecharge(final HealthServer server) {
        server.onLogin("tbcustomer/getCustomer", r -> {
            JsonObject card = find(server.catalogue("careCards"), "cardnumber", r.get("cardnumber", "").trim());
            return card == null ? fail("E00050", "未找到该卡号") : ok(card);
        });
        // paymethod 1 is Alipay, 2 WeChat.
        server.onLogin("tbcustomer/recharge", r -> {
            JsonObject card = find(server.catalogue("careCards"), "cardnumber", r.get("cardnumber", ""));
            if (card == null) {
                return fail("E00050", "未找到该卡号");
            }
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                return fail("E00051", "请输入正确的充值金额");
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("id", server.newId());
            recharge.addProperty("cardnumber", str(card, "cardnumber"));
            recharge.addProperty("username", str(card, "username"));
            recharge.addProperty("amount", String.format("%.2f", amount));
            recharge.addProperty("recordtime", now());
            recharge.addProperty("paid", false);
            array(r.member(), "recharges").add(recharge);
            return payReply(server, r.get("paymethod", ""), "1", str(recharge, "id"), str(recharge, "amount"));
        });
        // The member's paid top-ups, latest first.
        server.onLogin("tbcustomer/rechargeList", r -> {
            List<JsonObject> paid = new ArrayList<>();
            for (JsonElement e : reversed(array(r.member(), "recharges"))) {
                if (e.getAsJsonObject().get("paid").getAsBoolean()) {
                    paid.add(e.getAsJsonObject());
                }
            }
            return ok(page(paid, r.getInt("page", 1), r.getInt("rows", 10)));
        });
    }

    // ---- J34 activity sign-ups: the member's "enrollments" {id, taskid, conversationid, form fields, reviewcls, onoffcls}.
    // An activity (careTasks) is announced by a community conversation of the same conversationid.

    private static void registerTasks(final HealthServer server) {
        final String[] fields = {"username", "sex", "idcard", "skill", "mobilenum", "webchatid", "qqid", "employer"};
        server.onLogin("Taskenroll/add", r -> {
            JsonObject task = find(server.catalogue("careTasks"), "conversationid", r.get("conversationid", ""));
            if (task == null) {
                return fail("E00060", "活动不存在");
            }
            if (find(array(r.member(), "enrollments"), "conversationid", str(task, "conversationid")) != null) {
                return fail("E00061", "您已报名该活动");
            }
            JsonObject enrollment = new JsonObject();
            enrollment.addProperty("id", server.newId());
            enrollment.addProperty("taskid", str(task, "id"));
            enrollment.addProperty("conversationid", str(task, "conversationid"));
            for (String field : fields) {
                enrollment.addProperty(field, r.get(field, ""));
            }
            enrollment.addProperty("reviewcls", "0");
            enrollment.addProperty("reviewback", "");
            enrollment.addProperty("onoffcls", "1");
            array(r.member(), "enrollments").add(enrollment);
            return message(ok(null), "报名成功");
        });
        server.onLogin("Taskenroll/get", r -> {
            JsonObject enrollment = find(array(r.member(), "enrollments"), "conversationid", r.get("conversationid", ""));
            return enrollment == null ? fail("E00062", "未报名该活动") : ok(enrollment);
        });
        server.onLogin("Taskenroll/modify", r -> {
            JsonObject enrollment = find(array(r.member(), "enrollments"), "id", r.get("id", ""));
            if (enrollment == null || !"0".equals(str(enrollment, "reviewcls"))) {
                return fail("E00063", "报名已审核，不能修改");
            }
            for (String field : fields) {
                enrollment.addProperty(field, r.get(field, ""));
            }
            return message(ok(null), "修改成功");
        });
        server.onLogin("Taskenroll/delete", r -> {
            JsonArray enrollments = array(r.member(), "enrollments");
            JsonObject enrollment = find(enrollments, "id", r.get("id", ""));
            if (enrollment == null || !"0".equals(str(enrollment, "reviewcls"))) {
                return fail("E00064", "报名已审核，不能取消");
            }
            enrollments.remove(enrollment);
            return message(ok(null), "已取消报名");
        });
        server.onLogin("Taskenroll/getEnrollTaskList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : reversed(array(r.member(), "enrollments"))) {
                JsonObject enrollment = e.getAsJsonObject();
                JsonObject row = find(server.catalogue("careTasks"), "id", str(enrollment, "taskid")).deepCopy();
                row.addProperty("onoffcls", str(enrollment, "onoffcls"));
                list.add(row);
            }
            return ok(list);
        });
        // Sign in (onposition1) then sign out (offposition1) at an activity one signed up for.
        server.onLogin("Taskenroll/taskSign", r -> {
            JsonObject enrollment = find(array(r.member(), "enrollments"), "taskid", r.get("taskid", ""));
            if (enrollment == null) {
                return fail("E00065", "您未报名该活动");
            }
            String state = str(enrollment, "onoffcls");
            if ("1".equals(state) && !r.get("onposition1", "").isEmpty()) {
                enrollment.addProperty("onposition1", r.get("onposition1"));
                enrollment.addProperty("ontime", now());
                enrollment.addProperty("onoffcls", "2");
                return message(ok(null), "签到成功");
            }
            if ("2".equals(state) && !r.get("offposition1", "").isEmpty()) {
                enrollment.addProperty("offposition1", r.get("offposition1"));
                enrollment.addProperty("offtime", now());
                enrollment.addProperty("onoffcls", "0");
                return message(ok(null), "签退成功");
            }
            return fail("E00066", "1".equals(state) ? "请先签到" : "已签退");
        });
    }

    // ---- helpers

    private static JsonObject message(JsonObject reply, String message) {
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject memberById(HealthServer server, String userId) {
        for (JsonObject member : server.members.values()) {
            if (userId.equals(str(member, "userId"))) {
                return member;
            }
        }
        return null;
    }

    private static JsonArray reversed(JsonArray array) {
        JsonArray reversed = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) {
            reversed.add(array.get(i));
        }
        return reversed;
    }

    /** Page (from 1) of rows rows. */
    private static JsonArray page(List<JsonObject> list, int page, int rows) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, (page - 1) * rows); i < Math.min(list.size(), page * rows); i++) {
            result.add(list.get(i));
        }
        return result;
    }
}
