// Part of the server stand-in (see HealthServer): the Me tab counts, messages, collections, wallet and sport videos (J25, J28, J31, J35).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.array;
import static stubserver.HealthServer.now;

/**
 * A member's state kept here, in their JsonObject: "messages" (shared with AccountApi's member/messageCount),
 * "collections" (collections and follows), "coupons" (status 0 usable, 2 used, 3 given away, 9 expired; see coupons()),
 * "pointRecords" with "point", and "sportsDone". Product favourites are StoreApi's, read from FAVOURITES.
 */
public class MeApi {

    /** The member's array of product favourites, which StoreApi keeps. */
    public static final String FAVOURITES = "favorites";
    /** The message kind (1 my, 2 system, 3 health) of each infotypecls the message tabs send: 1 push, 2 warning, 3 platform. */
    private static final String[] KIND_OF_INFOTYPE = {"", "1", "3", "2"};
    /** Where a collected item of a matchcls is looked up, for areas whose items are not in the catalogue (matchcls -> subid -> item or null). */
    public static final Map<String, Function<String, JsonObject>> SOURCES = new HashMap<>();

    static void register(final HealthServer server) {
        final JsonObject me = server.data.getAsJsonObject("me");
        server.files.put("page/pointDesc.html", me.get("pointDesc").getAsString().getBytes(StandardCharsets.UTF_8));

        // J25: the counts on the Me tab and my messages in three kinds.
        server.onLogin("member/indexCollect", r -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("productCount", r.member().has(FAVOURITES) ? r.member().getAsJsonArray(FAVOURITES).size() : 0);
            counts.addProperty("commentCount", collections(r.member(), "1", "5,C", "", "").size());
            counts.addProperty("prescriptionCount", collections(r.member(), "1", "1", "", "").size());
            return ok(counts);
        });
        server.onLogin("member/doG020107o", r -> {
            String infotype = r.get("infotypecls", "1");
            String kind = infotype.matches("[123]") ? KIND_OF_INFOTYPE[Integer.parseInt(infotype)] : "";
            JsonArray found = new JsonArray();
            JsonArray messages = r.member().getAsJsonArray("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                if (message.get("kind").getAsString().equals(kind)) {
                    found.add(message);
                }
            }
            JsonArray page = page(found, r, 20);
            JsonArray shown = new JsonArray();
            for (JsonElement element : page) {
                JsonObject message = element.getAsJsonObject();
                message.addProperty("read", true);
                JsonObject row = message.deepCopy();
                row.addProperty("infotypecls", infotype);
                String time = row.has("inserttime") ? row.get("inserttime").getAsString() : r.member().get("registertime").getAsString();
                // The time with microseconds: the app cuts its last 7 characters.
                row.addProperty("inserttime", time + ".000000");
                shown.add(row);
            }
            return list(shown, found.size());
        });
        server.onLogin("member/doG020108i", r -> removeById(r.member().getAsJsonArray("messages"), r.get("id", ""))
                ? ok(null) : fail("E00001", "消息不存在"));

        // J28 and the follows of other jobs: type 1 collections, type 2 follows; matchcls the kind of item.
        server.onLogin("member/addCollection", r -> {
            String subid = r.get("subid", "");
            String matchcls = r.get("matchcls", "");
            if (subid.isEmpty() || matchcls.isEmpty()) {
                return fail("E00001", "参数错误");
            }
            JsonArray collections = array(r.member(), "collections");
            for (JsonElement element : collections) {
                JsonObject c = element.getAsJsonObject();
                if (c.get("subid").getAsString().equals(subid) && c.get("matchcls").getAsString().equals(matchcls)) {
                    return fail("E00001", "已收藏过了");
                }
            }
            String type = r.get("type", "6".equals(matchcls) ? "2" : "1");
            JsonObject record = new JsonObject();
            JsonObject item = item(server, matchcls, subid, "2".equals(type));
            if (item != null) {
                for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                    if (field.getValue().isJsonPrimitive()) {
                        record.add(field.getKey(), field.getValue());
                    }
                }
            }
            record.addProperty("id", server.newId());
            record.addProperty("type", type);
            record.addProperty("subid", subid);
            record.addProperty("matchcls", matchcls);
            record.addProperty("subname", r.get("subname", first(item, "subname", "title", "name", "foodname", "sportName", "nickname", "groupName", "productName")));
            record.addProperty("picture", r.get("picture", first(item, "picture", "pic", "image", "logo")));
            record.addProperty("feature", first(item, "feature", "summary", "description", "content"));
            record.addProperty("hasCollection", "1");
            record.addProperty("inserttime", now());
            collections.add(record);
            return ok(record);
        });
        server.onLogin("member/removeCollection", r -> {
            JsonArray collections = array(r.member(), "collections");
            int before = collections.size();
            for (int i = collections.size() - 1; i >= 0; i--) {
                if (collections.get(i).getAsJsonObject().get("subid").getAsString().equals(r.get("subid", ""))) {
                    collections.remove(i);
                }
            }
            return collections.size() < before ? ok(null) : fail("E00001", "未收藏");
        });
        server.onLogin("member/getCollectionList", r -> {
            JsonArray found = collections(r.member(), r.get("type", ""), r.get("matchcls", ""), r.get("searchType", ""), r.get("subname", ""));
            return list(page(found, r, 20), found.size());
        });

        // J31: coupons, giving one away, the spending towards the next coupon, points and their rules.
        server.onLogin("shch/coupon/getCouponList", r -> {
            List<String> statuses = Arrays.asList(r.get("status", "0").split(","));
            String seller = r.get("sellerId", "");
            JsonArray found = new JsonArray();
            for (JsonElement element : coupons(server, r.member())) {
                JsonObject coupon = element.getAsJsonObject();
                String couponSeller = coupon.has("sellerId") ? coupon.get("sellerId").getAsString() : "";
                if (statuses.contains(coupon.get("status").getAsString()) && (seller.isEmpty() || couponSeller.isEmpty() || couponSeller.equals(seller))) {
                    found.add(coupon);
                }
            }
            return list(page(found, r, 10), found.size());
        });
        server.onLogin("shch/coupon/giveCoupon", r -> {
            JsonObject to = server.members.get(r.get("account", ""));
            if (to == null) {
                return fail("E00003", "该手机号未注册");
            }
            if (to == r.member()) {
                return fail("E00006", "不能赠送给自己");
            }
            for (JsonElement element : coupons(server, r.member())) {
                JsonObject coupon = element.getAsJsonObject();
                if (coupon.get("id").getAsString().equals(r.get("id", "")) && "0".equals(coupon.get("status").getAsString())) {
                    coupon.addProperty("status", "3");
                    JsonObject given = coupon.deepCopy();
                    given.addProperty("id", server.newId());
                    given.addProperty("status", "0");
                    coupons(server, to).add(given);
                    server.leaveMessage(to, 1, "收到优惠券", r.member().get("nickname").getAsString() + "赠送给您一张" + coupon.get("couponname").getAsString());
                    JsonObject reply = ok(null);
                    reply.addProperty("message", "赠送成功");
                    return reply;
                }
            }
            return fail("E00001", "该卡券不可赠送");
        });
        server.onLogin("shch/coupon/getConsumeRemain", r -> {
            int step = me.get("consumeStep").getAsInt();
            int consumed = r.member().has("consume") ? r.member().get("consume").getAsInt() : 0;
            JsonObject remain = new JsonObject();
            remain.addProperty("remain", consumed % step);
            remain.addProperty("showStr", "再消费" + (step - consumed % step) + "元可获得一张优惠券");
            return ok(remain);
        });
        server.onLogin("member/pointList", r -> {
            JsonArray records = pointRecords(server, r.member());
            JsonArray newestFirst = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                newestFirst.add(records.get(i));
            }
            JsonObject reply = list(page(newestFirst, r, 20), records.size());
            reply.addProperty("totalPoint", r.member().get("point").getAsString());
            return reply;
        });
        server.on("viewPointDesc", r -> {
            JsonObject page = new JsonObject();
            page.addProperty("url", server.address() + "page/pointDesc.html");
            return ok(page);
        });

        // J35: a sport video played to the end, and the key points of a sport.
        server.onLogin("exerciseprescription/modify", r -> {
            if (r.get("sportid", "").isEmpty()) {
                return fail("E00001", "参数错误");
            }
            JsonObject done = new JsonObject();
            done.addProperty("sportid", r.get("sportid"));
            done.addProperty("inserttime", now());
            array(r.member(), "sportsDone").add(done);
            return ok(null);
        });
        server.on("exerciseprescription/mainPoints", r -> {
            JsonElement points = me.getAsJsonObject("mainPoints").get(r.get("mainPointsCode", ""));
            return points == null ? fail("E00001", "暂无运动要领") : ok(points);
        });
    }

    /** The member's coupons, given the catalogue's starting coupons the first time; a usable coupon past its end time turns expired (9). */
    public static JsonArray coupons(HealthServer server, JsonObject member) {
        if (!member.has("coupons")) {
            JsonArray coupons = new JsonArray();
            for (JsonElement start : server.data.getAsJsonObject("me").getAsJsonArray("newMemberCoupons")) {
                JsonObject coupon = start.getAsJsonObject().deepCopy();
                long day = 24L * 3600 * 1000;
                coupon.addProperty("id", server.newId());
                coupon.addProperty("starttime", day(System.currentTimeMillis() + coupon.remove("startDays").getAsInt() * day));
                coupon.addProperty("endtime", day(System.currentTimeMillis() + coupon.remove("endDays").getAsInt() * day));
                coupon.addProperty("status", "0");
                coupons.add(coupon);
            }
            member.add("coupons", coupons);
        }
        String today = day(System.currentTimeMillis());
        for (JsonElement element : member.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if ("0".equals(coupon.get("status").getAsString()) && coupon.get("endtime").getAsString().compareTo(today) < 0) {
                coupon.addProperty("status", "9");
            }
        }
        return member.getAsJsonArray("coupons");
    }

    /** The member's point records, the catalogue's starting ones the first time, with "point" their sum. */
    public static JsonArray pointRecords(HealthServer server, JsonObject member) {
        if (!member.has("pointRecords")) {
            JsonArray records = new JsonArray();
            int point = member.has("point") ? member.get("point").getAsInt() : 0;
            for (JsonElement start : server.data.getAsJsonObject("me").getAsJsonArray("newMemberPoints")) {
                JsonObject record = start.getAsJsonObject().deepCopy();
                record.addProperty("inserttime", member.get("registertime").getAsString());
                point += record.get("tradevalue").getAsInt();
                records.add(record);
            }
            member.add("pointRecords", records);
            member.addProperty("point", point);
        }
        return member.getAsJsonArray("pointRecords");
    }

    /** Whether the member has collected or follows the item of this subid (for the hasCollection/hasAttention of other areas). */
    public static boolean collected(JsonObject member, String subid) {
        if (member != null && member.has("collections")) {
            for (JsonElement element : member.getAsJsonArray("collections")) {
                if (element.getAsJsonObject().get("subid").getAsString().equals(subid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray collections(JsonObject member, String type, String matchcls, String searchType, String subname) {
        List<String> kinds = Arrays.asList(matchcls.split(","));
        JsonArray found = new JsonArray();
        JsonArray collections = array(member, "collections");
        for (int i = collections.size() - 1; i >= 0; i--) {
            JsonObject c = collections.get(i).getAsJsonObject();
            if ((type.isEmpty() || type.equals(c.get("type").getAsString()))
                    && (matchcls.isEmpty() || kinds.contains(c.get("matchcls").getAsString()))
                    && (searchType.isEmpty() || c.has("searchType") && searchType.equals(c.get("searchType").getAsString()))
                    && c.get("subname").getAsString().toLowerCase().contains(subname.toLowerCase())) {
                found.add(c);
            }
        }
        return found;
    }

    /** The collected item: from SOURCES, a member (for follows) or the first catalogue object carrying this id. */
    private static JsonObject item(HealthServer server, String matchcls, String subid, boolean person) {
        if (SOURCES.containsKey(matchcls)) {
            return SOURCES.get(matchcls).apply(subid);
        }
        if (person) {
            for (JsonObject member : server.members.values()) {
                if (subid.equals(member.get("userId").getAsString())) {
                    JsonObject item = member.deepCopy();
                    item.addProperty("memberId", subid);
                    item.addProperty("memberName", member.get("nickname").getAsString());
                    return item;
                }
            }
        }
        return find(server.data, subid);
    }

    private static JsonObject find(JsonElement element, String subid) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new String[]{"id", "foodid", "userId", "sportid", "productId"}) {
                if (object.has(key) && object.get(key).isJsonPrimitive() && subid.equals(object.get(key).getAsString())) {
                    return object;
                }
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                JsonObject found = find(field.getValue(), subid);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                JsonObject found = find(child, subid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String first(JsonObject item, String... names) {
        for (String name : names) {
            if (item != null && item.has(name) && item.get(name).isJsonPrimitive()) {
                return item.get(name).getAsString();
            }
        }
        return "";
    }

    private static boolean removeById(JsonArray array, String id) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The page the request asks for (page from 1, rows per page). */
    private static JsonArray page(JsonArray all, Request r, int rows) {
        int size = Math.max(1, r.getInt("rows", rows));
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject list(JsonArray data, int total) {
        JsonObject reply = ok(data);
        reply.addProperty("total", total);
        return reply;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
