// Part of the server stand-in (see HealthServer): the store, products, cart, checkout, orders and addresses (J22-J24, J26-J27).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.array;

/**
 * Catalogue: storeBanners, storeCatalogs (three levels), storeProducts (with specs, params and html), storeSellers
 * (shipping rules), storeComments. A member's own state: "cart", "favorites" (product ids), "addresses", "orders",
 * "orderToken"; coupons are MeApi's (MeApi.coupons: id, amount, servicerate, status "0" usable, "2" used).
 * Order status: 0 to pay, 1 to ship, 2 shipped, 3 to review, 4 closed (reviewed or cancelled).
 */
public class StoreApi {

    static void register(final HealthServer server) {
        final JsonArray comments = server.catalogue("storeComments").deepCopy();
        for (JsonElement p : server.catalogue("storeProducts")) {
            JsonObject product = p.getAsJsonObject();
            server.files.put("store/product/" + product.get("id").getAsString() + ".html",
                    product.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
        }

        // The store front and the product lists.
        server.on("shopping/indexBannerList", r -> ok(server.catalogue("storeBanners")));
        server.on("shopping/loadCatalogs", r -> {
            JsonArray catalogs = new JsonArray();
            for (JsonElement c : server.catalogue("storeCatalogs")) {
                if (r.get("showInNav") == null || r.get("showInNav").equals(c.getAsJsonObject().get("showInNav").getAsString())) {
                    catalogs.add(c);
                }
            }
            return ok(catalogs);
        });
        // One logo per catalogue shown in the navigation grid, in its order, then the cell of all categories.
        server.on("shopping/recommendProductsLogos", r -> {
            JsonArray logos = new JsonArray();
            for (JsonElement c : server.catalogue("storeCatalogs")) {
                JsonObject catalog = c.getAsJsonObject();
                if ("y".equals(catalog.get("showInNav").getAsString())) {
                    JsonObject logo = new JsonObject();
                    logo.add("id", catalog.get("id"));
                    logo.add("name", catalog.get("name"));
                    logo.add("logo", catalog.get("logo"));
                    logos.add(logo);
                }
            }
            logos.add(server.data.get("storeAllLogo"));
            return ok(logos);
        });
        server.on("shopping/activityProductList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : products(server)) {
                if (product.has("activtyKeyword")) {
                    found.add(product);
                }
            }
            return page(r, found);
        });
        server.on("shopping/productList", r -> {
            String code = r.get("catalogCode", "");
            String name = r.get("name", "");
            String under = catalogCode(server, r.get("searchproductId", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : products(server)) {
                String catalog = product.get("catalogID").getAsString();
                if (catalog.startsWith(code) && catalog.startsWith(under) && product.get("name").getAsString().contains(name)) {
                    found.add(product);
                }
            }
            int orderBy = r.getInt("orderBy", 1);
            if (orderBy == 4) {
                found.sort(Comparator.comparingInt((JsonObject p) -> p.get("sellcount").getAsInt()).reversed());
            } else if (orderBy == 2) {
                found.sort(Comparator.comparingDouble((JsonObject p) -> p.get("nowPrice").getAsDouble()).reversed());
            } else if (orderBy == 6) {
                found.sort(Comparator.comparingDouble((JsonObject p) -> p.get("nowPrice").getAsDouble()));
            }
            return page(r, found);
        });

        // A product: detail, specs, parameters, comments, favourite.
        server.on("shopping/productDetail", r -> {
            JsonObject product = product(server, r.get("id", ""));
            if (product == null) {
                return fail("E00101", "商品不存在");
            }
            JsonObject detail = listed(product);
            detail.addProperty("images", product.has("images") ? product.get("images").getAsString() : product.get("picture").getAsString());
            detail.addProperty("p_productHTML", server.address() + "store/product/" + product.get("id").getAsString() + ".html");
            JsonObject member = r.member();
            detail.addProperty("isFavorite", member != null && member.has("favorites")
                    && member.getAsJsonArray("favorites").contains(product.get("id")) ? "y" : "n");
            return ok(detail);
        });
        server.on("shopping/productSpecList", r -> {
            JsonObject product = product(server, r.get("productID", ""));
            return product == null ? fail("E00101", "商品不存在") : ok(product.get("specs"));
        });
        server.on("shopping/productParamterList", r -> {
            JsonObject product = product(server, r.get("id", ""));
            return product == null ? fail("E00101", "商品不存在") : ok(product.get("params"));
        });
        // Comments by stars: good 4-5, medium 2-3, negative 1.
        server.on("shopping/commentList", r -> {
            int[] counts = new int[3];
            List<JsonObject> found = new ArrayList<>();
            List<String> types = Arrays.asList("negative", "medium", "good");
            int wanted = types.indexOf(r.get("starType", "good"));
            for (JsonElement c : comments) {
                JsonObject comment = c.getAsJsonObject();
                if (comment.get("productID").getAsString().equals(r.get("productID"))) {
                    int star = comment.get("star").getAsInt();
                    int type = star >= 4 ? 2 : star >= 2 ? 1 : 0;
                    counts[type]++;
                    if (type == wanted) {
                        found.add(comment);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("goodCount", counts[2]);
            data.addProperty("mediumCount", counts[1]);
            data.addProperty("negativeCount", counts[0]);
            data.add("commentList", page(r, found).get("data"));
            return ok(data);
        });
        server.onLogin("shch/product/andOrCancelFavorite", r -> {
            JsonObject product = product(server, r.get("productID", ""));
            if (product == null) {
                return fail("E00101", "商品不存在");
            }
            JsonArray favorites = array(r.member(), "favorites");
            boolean removed = favorites.remove(product.get("id"));
            if (!removed) {
                favorites.add(product.get("id"));
            }
            return message(removed ? "已取消收藏" : "收藏成功");
        });
        server.onLogin("shch/product/favoriteList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement id : array(r.member(), "favorites")) {
                JsonObject product = product(server, id.getAsString());
                if (!product.get("name").getAsString().contains(r.get("productName", ""))) {
                    continue;
                }
                JsonObject favorite = new JsonObject();
                favorite.add("productId", product.get("id"));
                favorite.add("productPicture", product.get("picture"));
                favorite.add("productName", product.get("name"));
                favorite.add("productNowprice", product.get("nowPrice"));
                favorite.add("productPrice", product.get("price"));
                for (String key : new String[]{"couponPrint", "activtystr", "giftID", "unit"}) {
                    favorite.add(key, product.get(key));
                }
                found.add(favorite);
            }
            return page(r, found);
        });

        // The cart: rows of a product spec and a count.
        server.onLogin("appCart/addInCart", r -> {
            JsonObject product = product(server, r.get("productID", ""));
            if (product == null) {
                return fail("E00101", "商品不存在");
            }
            JsonObject spec = spec(product, r.get("id", ""));
            int count = r.getInt("buyCount", 1);
            JsonArray cart = array(r.member(), "cart");
            JsonObject row = null;
            for (JsonElement e : cart) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("productId").equals(product.get("id")) && line.get("specId").equals(spec.get("id"))) {
                    row = line;
                }
            }
            int total = count + (row == null ? 0 : row.get("buyCount").getAsInt());
            if (count < 1 || total > spec.get("specStock").getAsInt()) {
                return fail("E00102", "库存量不足");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", server.newId());
                row.add("productId", product.get("id"));
                row.add("specId", spec.get("id"));
                cart.add(row);
            }
            row.addProperty("buyCount", total);
            return message("加入购物车成功");
        });
        server.onLogin("appCart/cartProductCount", r -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", array(r.member(), "cart").size());
            return ok(count);
        });
        server.onLogin("appCart/cartProductList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : array(r.member(), "cart")) {
                rows.add(cartRow(server, e.getAsJsonObject()));
            }
            return page(r, rows);
        });
        server.onLogin("appCart/modifyCartProduct", r -> {
            JsonObject row = byId(array(r.member(), "cart"), r.get("id", ""));
            int count = r.getInt("buyCount", 0);
            if (row == null) {
                return fail("E00103", "购物车中没有该商品");
            }
            JsonObject spec = spec(product(server, row.get("productId").getAsString()), row.get("specId").getAsString());
            if (count < 1 || count > spec.get("specStock").getAsInt()) {
                return fail("E00102", "库存量不足");
            }
            row.addProperty("buyCount", count);
            return message("修改成功");
        });
        server.onLogin("appCart/deleteCartProduct", r -> {
            JsonArray cart = array(r.member(), "cart");
            for (String id : r.get("id", "").split(",")) {
                JsonObject row = byId(cart, id);
                if (row != null) {
                    cart.remove(row);
                }
            }
            return message("删除成功");
        });

        // Shipping addresses; the default one comes first.
        server.onLogin("shch/product/addressList", r -> {
            JsonArray addresses = new JsonArray();
            for (JsonElement a : array(r.member(), "addresses")) {
                if ("y".equals(a.getAsJsonObject().get("isdefault").getAsString())) {
                    addresses.add(a);
                }
            }
            for (JsonElement a : array(r.member(), "addresses")) {
                if (!addresses.contains(a)) {
                    addresses.add(a);
                }
            }
            return ok(addresses);
        });
        server.onLogin("shch/product/saveAddress", r -> {
            JsonArray addresses = array(r.member(), "addresses");
            JsonObject address = byId(addresses, r.get("id", ""));
            if (address == null) {
                if (r.get("name", "").isEmpty() || r.get("mobile", "").isEmpty() || r.get("address", "").isEmpty()) {
                    return fail("E00104", "请填写完整的收货地址");
                }
                address = new JsonObject();
                address.addProperty("id", server.newId());
                address.addProperty("isdefault", addresses.size() == 0 ? "y" : "n");
                addresses.add(address);
            }
            address.addProperty("name", r.get("name", string(address, "name")));
            address.addProperty("mobile", r.get("mobile", string(address, "mobile")));
            address.addProperty("addrass", r.get("address", string(address, "addrass")));
            address.addProperty("pcadetail", r.get("pcadetail", string(address, "pcadetail")));
            if ("y".equals(r.get("isdefault"))) {
                for (JsonElement a : addresses) {
                    a.getAsJsonObject().addProperty("isdefault", a == address ? "y" : "n");
                }
            }
            return message("保存成功");
        });
        server.onLogin("shch/product/deleteAddress", r -> {
            JsonArray addresses = array(r.member(), "addresses");
            JsonObject address = byId(addresses, r.get("id", ""));
            if (address == null) {
                return fail("E00105", "地址不存在");
            }
            addresses.remove(address);
            if ("y".equals(address.get("isdefault").getAsString()) && addresses.size() > 0) {
                addresses.get(0).getAsJsonObject().addProperty("isdefault", "y");
            }
            return message("删除成功");
        });

        // Shipping fee of one seller's goods to a province (the first two characters of the address).
        server.on("shch/product/getExpress2", r -> ok(express(server, r.get("sellerId", "1"), r.get("addr", ""),
                Double.parseDouble(r.get("totalPrice", "0")), Double.parseDouble(r.get("weight", "0")))));
        server.on("shch/product/getExpress", r -> ok(express(server, r.get("sellerId", "1"), r.get("addr", ""),
                Double.parseDouble(r.get("totalPrice", "0")), Double.parseDouble(r.get("weight", "0")))));

        // Checkout and orders.
        server.onLogin("shch/order/getToken", r -> {
            r.member().addProperty("orderToken", server.newId());
            JsonObject token = new JsonObject();
            token.add("token", r.member().get("orderToken"));
            return ok(token);
        });
        server.onLogin("shch/order/canPay", r -> {
            int unpaid = 0;
            for (JsonElement o : array(r.member(), "orders")) {
                unpaid += "0".equals(o.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
            }
            JsonObject state = new JsonObject();
            state.addProperty("state", unpaid < 10 ? "1" : "0");
            state.addProperty("memo", unpaid < 10 ? "" : "您的待付款订单过多，请先处理");
            return ok(state);
        });
        server.onLogin("shch/order/pay", r -> {
            JsonObject member = r.member();
            JsonArray orders = array(member, "orders");
            for (JsonElement o : orders) {
                if (r.get("token", "").equals(string(o.getAsJsonObject(), "token"))) {
                    JsonObject order = o.getAsJsonObject();
                    return "0".equals(order.get("status").getAsString()) ? payment(server, order, r.get("type", "2"))
                            : fail("E00106", "订单不能重复提交");
                }
            }
            if (!r.get("token", "").equals(string(member, "orderToken"))) {
                return fail("E00107", "订单已失效，请重新下单");
            }
            // A virtual good (a sport video) is bought with no address (selectAddressID -1) and ships free.
            boolean virtual = "-1".equals(r.get("selectAddressID"));
            JsonObject address = byId(array(member, "addresses"), r.get("selectAddressID", ""));
            if (address == null && !virtual) {
                return fail("E00104", "请选择收货地址");
            }
            // The goods: the chosen cart rows, or one product bought at once.
            List<JsonObject> lines = new ArrayList<>();
            JsonArray cart = array(member, "cart");
            if (r.get("cartids") != null) {
                for (String id : r.get("cartids").split(",")) {
                    JsonObject row = byId(cart, id);
                    if (row != null) {
                        lines.add(row);
                    }
                }
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("productId", r.get("productID", ""));
                row.addProperty("specId", r.get("specID", ""));
                row.addProperty("buyCount", r.getInt("buyCount", 1));
                if (product(server, r.get("productID", "")) != null) {
                    lines.add(row);
                }
            }
            if (lines.isEmpty()) {
                return fail("E00108", "请选择您要购买的商品");
            }
            // Totals per seller: goods, goods paid by coupons, weight.
            Map<String, double[]> sellers = new LinkedHashMap<>();
            JsonArray details = new JsonArray();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (JsonObject line : lines) {
                JsonObject product = product(server, line.get("productId").getAsString());
                JsonObject spec = spec(product, line.get("specId").getAsString());
                int count = line.get("buyCount").getAsInt();
                if (count > spec.get("specStock").getAsInt()) {
                    return fail("E00102", "库存量不足(" + product.get("name").getAsString() + ")");
                }
                double[] seller = sellers.computeIfAbsent(product.get("sellerId").getAsString(), k -> new double[3]);
                seller[product.has("giftID") ? 1 : 0] += spec.get("specPrice").getAsDouble() * count;
                seller[2] += product.get("expressweight").getAsDouble() * count;
                JsonObject detail = new JsonObject();
                detail.addProperty("productID", product.get("id").getAsInt());
                detail.add("picture", product.get("picture"));
                detail.add("productName", product.get("name"));
                detail.addProperty("productNumber", String.valueOf(count));
                detail.add("unit", product.get("unit"));
                detail.add("price", spec.get("specPrice"));
                detail.add("specInfo", spec.get("specSize"));
                detail.addProperty("createdate", now);
                detail.add("specId", spec.get("id"));
                details.add(detail);
            }
            // Coupons pay for the coupon goods, less their service rate.
            JsonArray used = new JsonArray();
            double couponMoney = 0;
            double servicerate = 1;
            for (String id : r.get("couponids", "").split(",")) {
                JsonObject coupon = byId(MeApi.coupons(server, member), id);
                if (coupon != null && "0".equals(string(coupon, "status"))) {
                    if (used.size() == 0) {
                        servicerate = Double.parseDouble(string(coupon, "servicerate").isEmpty() ? "0" : string(coupon, "servicerate"));
                    }
                    couponMoney += Double.parseDouble(string(coupon, "amount"));
                    used.add(coupon.get("id"));
                } else if (!id.isEmpty()) {
                    return fail("E00109", "卡券不可用");
                }
            }
            double amount = 0;
            double giftGoods = 0;
            for (Map.Entry<String, double[]> seller : sellers.entrySet()) {
                double[] sums = seller.getValue();
                giftGoods += sums[1];
                String province = virtual ? "" : string(address, "pcadetail");
                double fee = virtual ? 0 : Double.parseDouble(express(server, seller.getKey(), province.substring(0, Math.min(2, province.length())),
                        sums[0] + sums[1], sums[2]).get("fee").getAsString());
                amount += sums[0] + (used.size() > 0 ? sums[1] * servicerate : sums[1]) + fee;
            }
            if (used.size() > 0 && couponMoney < giftGoods) {
                return fail("E00110", "卡券金额不足,请重新选择");
            }
            for (JsonElement id : used) {
                byId(MeApi.coupons(server, member), id.getAsString()).addProperty("status", "2");
            }
            for (JsonObject line : lines) {
                cart.remove(line);
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", server.newId());
            order.add("token", member.get("orderToken"));
            order.addProperty("status", "0");
            order.addProperty("amount", String.format("%.2f", amount));
            order.addProperty("paymethod189", "0");
            order.add("orderdetail", details);
            order.add("address", virtual ? new JsonObject() : address.deepCopy());
            order.add("coupons", used);
            order.addProperty("createdate", now);
            orders.add(order);
            return payment(server, order, r.get("type", "2"));
        });
        server.onLogin("shch/order/toPay", r -> {
            JsonObject order = byId(array(r.member(), "orders"), r.get("id", ""));
            if (order == null || !"0".equals(order.get("status").getAsString())) {
                return fail("E00111", "订单状态已改变，请刷新");
            }
            return payment(server, order, r.get("type", "2"));
        });
        server.onLogin("shch/order/getOrderList", r -> {
            List<JsonObject> found = new ArrayList<>();
            JsonArray orders = array(r.member(), "orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (r.get("statusType", "").isEmpty() || r.get("statusType").equals(order.get("status").getAsString())) {
                    found.add(order);
                }
            }
            return page(r, found);
        });
        server.onLogin("shch/order/orderCount", r -> {
            int[] counts = new int[5];
            for (JsonElement o : array(r.member(), "orders")) {
                counts[o.getAsJsonObject().get("status").getAsInt()]++;
            }
            JsonObject count = new JsonObject();
            count.addProperty("waitPayCount", counts[0]);
            count.addProperty("waitSendCount", counts[1]);
            count.addProperty("waitSignCount", counts[2]);
            count.addProperty("waitCommentCount", counts[3]);
            return ok(count);
        });
        server.onLogin("shch/order/cancelOrder", r -> {
            JsonObject order = byId(array(r.member(), "orders"), r.get("id", ""));
            if (order == null || !"0".equals(order.get("status").getAsString())) {
                return fail("E00111", "只能取消待付款的订单");
            }
            for (JsonElement id : order.getAsJsonArray("coupons")) {
                byId(MeApi.coupons(server, r.member()), id.getAsString()).addProperty("status", "0");
            }
            order.addProperty("status", "4");
            return message("订单已取消");
        });
        server.onLogin("shch/order/deleteOrder", r -> {
            JsonArray orders = array(r.member(), "orders");
            JsonObject order = byId(orders, r.get("id", ""));
            if (order == null || order.get("status").getAsInt() < 3) {
                return fail("E00111", "该订单不能删除");
            }
            orders.remove(order);
            return message("删除成功");
        });
        // The stand-in seller ships an order when reminded.
        server.onLogin("shch/order/remindDelivery", r -> {
            JsonObject order = byId(array(r.member(), "orders"), r.get("orderId", ""));
            if (order == null || !"1".equals(order.get("status").getAsString())) {
                return fail("E00111", "订单状态已改变，请刷新");
            }
            order.addProperty("status", "2");
            order.addProperty("shipdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("trackNo", "SF" + order.get("id").getAsString());
            return message("已提醒卖家发货");
        });
        server.onLogin("shch/order/confirmSign", r -> {
            JsonObject order = byId(array(r.member(), "orders"), r.get("orderId", ""));
            if (order == null || !"2".equals(order.get("status").getAsString())) {
                return fail("E00111", "订单状态已改变，请刷新");
            }
            order.addProperty("status", "3");
            return message("已确认收货");
        });
        server.onLogin("shch/order/commentOrder", r -> {
            JsonObject order = byId(array(r.member(), "orders"), r.get("orderID", ""));
            if (order == null || !"3".equals(order.get("status").getAsString())) {
                return fail("E00111", "该订单不能评价");
            }
            String mobile = r.member().get("mobilenum").getAsString();
            for (JsonElement d : order.getAsJsonArray("orderdetail")) {
                String id = d.getAsJsonObject().get("productID").getAsString();
                JsonObject comment = new JsonObject();
                comment.addProperty("productID", id);
                comment.addProperty("account", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                comment.addProperty("content", r.get("content_" + id, "好评"));
                comment.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                comment.addProperty("star", r.getInt("star_" + id, 5));
                comments.add(comment);
            }
            order.addProperty("status", "4");
            return message("评价成功");
        });
        // The tracking page of an order, a web page that the app's web view opens by the order's id.
        server.on("shch/order/lookKdniaoTrack", r -> {
            JsonObject order = null;
            for (JsonObject member : server.members.values()) {
                order = order != null || !member.has("orders") ? order : byId(member.getAsJsonArray("orders"), r.get("orderId", ""));
            }
            if (order == null || !order.has("trackNo")) {
                return "<html><body><p>暂无物流信息</p></body></html>";
            }
            JsonObject address = order.getAsJsonObject("address");
            return "<html><body><h3>运单号 " + order.get("trackNo").getAsString() + "</h3><ul>"
                    + "<li>" + order.get("shipdate").getAsString() + " 卖家已发货</li>"
                    + "<li>正在送往 " + address.get("pcadetail").getAsString() + address.get("addrass").getAsString() + "</li>"
                    + ("3".equals(order.get("status").getAsString()) || "4".equals(order.get("status").getAsString())
                    ? "<li>已签收</li>" : "") + "</ul></body></html>";
        });
    }

    /** The reply of a payment: a zero amount is paid at once; else the data the chosen channel needs, still unpaid. */
    private static JsonObject payment(HealthServer server, JsonObject order, String type) {
        if (Double.parseDouble(order.get("amount").getAsString()) == 0) {
            order.addProperty("status", "1");
            JsonObject reply = ok(null);
            reply.addProperty("message", "支付成功");
            return reply;
        }
        String id = order.get("id").getAsString();
        JsonObject data = new JsonObject();
        JsonObject channel = new JsonObject();
        if (!"3".equals(type)) {
            // Type 1 is the telecom link; the cart's checkout sends 2 for both the telecom link and Alipay.
            JsonObject link = new JsonObject();
            link.addProperty("url", server.address() + "shch/order/telecomPay?orderId=" + id);
            data.add("dx_data", link);
        }
        if ("1".equals(type)) {
            // the link alone
        } else if ("3".equals(type)) {
            channel.addProperty("appid", "YOUR_WX_APP_ID");
            channel.addProperty("prepayid", "wx" + id);
            channel.addProperty("partnerid", "1");
            channel.addProperty("noncestr", id);
            channel.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            channel.addProperty("wxpackage", "Sign=WXPay");
            // The sign is only the hex hash code of the order id, so unlike a server that signs
            // with a WeChat Pay merchant key, this reply carries no signature the WeChat Pay SDK
            // can check.
            channel.addProperty("sign", Integer.toHexString(id.hashCode()));
            data.add("wx_data", channel);
        } else {
            // The order string carries only the trade number and amount, with no app id, method or
            // signature, so unlike the signed order string an Alipay server hands out, the Alipay
            // SDK cannot use it to pay.
            channel.addProperty("orderInfo", "out_trade_no=" + id + "&total_amount=" + order.get("amount").getAsString());
            data.add("zfb_data", channel);
        }
        JsonObject reply = ok(data);
        reply.addProperty("message", "");
        return reply;
    }

    private static JsonObject express(HealthServer server, String sellerId, String province, double totalPrice, double weight) {
        JsonObject seller = byId(server.catalogue("storeSellers"), sellerId);
        JsonObject fee = new JsonObject();
        if (seller == null) {
            return fee;
        }
        double freeOver = seller.get("freeOver").getAsDouble();
        double money = seller.get("baseFee").getAsDouble() + Math.ceil(Math.max(0, weight - 1)) * seller.get("perKg").getAsDouble();
        boolean remote = false;
        for (JsonElement p : seller.getAsJsonArray("remote")) {
            remote |= province.startsWith(p.getAsString());
        }
        if (remote) {
            money += seller.get("remoteFee").getAsDouble();
        } else if (totalPrice >= freeOver) {
            money = 0;
        }
        fee.addProperty("fee", String.format("%.2f", money));
        fee.addProperty("remark", money == 0 ? "包邮" : "");
        fee.addProperty("remark2", seller.get("name").getAsString() + " 满" + (int) freeOver + "元包邮（偏远地区除外）");
        return fee;
    }

    /** A cart row as the cart and the checkout read it. */
    private static JsonObject cartRow(HealthServer server, JsonObject row) {
        JsonObject product = product(server, row.get("productId").getAsString());
        JsonObject spec = spec(product, row.get("specId").getAsString());
        JsonObject line = listed(product);
        line.add("id", row.get("id"));
        line.add("productId", product.get("id"));
        line.add("buyCount", row.get("buyCount"));
        line.add("nowPrice", spec.get("specPrice"));
        line.add("productName", product.get("name"));
        line.add("productPicture", product.get("picture"));
        line.add("specdesc", spec.get("specSize"));
        return line;
    }

    /** The products the store lists: a product in no catalogue (a sport video) is sold from its own screen only. */
    private static List<JsonObject> products(HealthServer server) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement p : server.catalogue("storeProducts")) {
            if (!p.getAsJsonObject().get("catalogID").getAsString().isEmpty()) {
                products.add(listed(p.getAsJsonObject()));
            }
        }
        return products;
    }

    /** A product as the lists show it: without its specs, parameters and page. */
    private static JsonObject listed(JsonObject product) {
        JsonObject copy = product.deepCopy();
        copy.remove("specs");
        copy.remove("params");
        copy.remove("html");
        return copy;
    }

    private static JsonObject product(HealthServer server, String id) {
        return byId(server.catalogue("storeProducts"), id);
    }

    /** The chosen spec of a product, or its first. */
    private static JsonObject spec(JsonObject product, String id) {
        JsonObject spec = byId(product.getAsJsonArray("specs"), id);
        return spec != null ? spec : product.getAsJsonArray("specs").get(0).getAsJsonObject();
    }

    /** The code of the catalogue with the given id, or "" for none. */
    private static String catalogCode(HealthServer server, String id) {
        JsonObject catalog = byId(server.catalogue("storeCatalogs"), id);
        return catalog == null ? "" : catalog.get("code").getAsString();
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static JsonObject message(String text) {
        JsonObject reply = ok(null);
        reply.addProperty("message", text);
        return reply;
    }

    /** One page of a list, with its total, from the page and rows the app sends. */
    private static JsonObject page(Request r, List<JsonObject> list) {
        int rows = r.getInt("rows", 20);
        int from = Math.min(list.size(), (r.getInt("page", 1) - 1) * rows);
        JsonArray data = new JsonArray();
        for (JsonObject item : list.subList(from, Math.min(list.size(), from + rows))) {
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("total", list.size());
        return reply;
    }
}
