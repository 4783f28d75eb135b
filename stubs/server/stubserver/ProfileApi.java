// Part of the server stand-in (see HealthServer): my profile and the settings (J04-J05).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.now;

public class ProfileApi {

    static void register(final HealthServer server) {
        final JsonObject rules = server.data.getAsJsonObject("profileRules");
        // The member's fields that the app reads as numbers; the other fields it sends are kept as text.
        final JsonArray numbers = rules.getAsJsonArray("numberFields");

        server.onLogin("member/doG010308o", r -> ok(r.member()));
        // Saves whichever member fields the request carries (the profile wizard, the sex and age dialogs, plans, step target).
        server.onLogin("member/doG010308i", r -> {
            JsonObject member = r.member();
            String birthdate = r.get("birthdate", "").trim();
            if (birthdate.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] ymd = birthdate.split("-");
                r.params.put("birthdate", String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
            }
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                if (numbers.contains(new JsonPrimitive(field.getKey())) && !field.getValue().trim().matches("(-?\\d+(\\.\\d+)?)?")) {
                    return fail("E00012", field.getKey() + "格式错误");
                }
            }
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                if (numbers.contains(new JsonPrimitive(field.getKey()))) {
                    member.addProperty(field.getKey(), new BigDecimal(field.getValue().trim().isEmpty() ? "0" : field.getValue().trim()));
                } else if (!"serviceId".equals(field.getKey())) {
                    member.addProperty(field.getKey(), field.getValue());
                }
            }
            if (r.get("serviceId") != null) {
                JsonArray services = new JsonArray();
                JsonObject service = new JsonObject();
                service.addProperty("id", server.newId());
                service.addProperty("serviceId", r.get("serviceId"));
                service.addProperty("inserttime", now());
                services.add(service);
                member.add("attentservices", services);
            }
            bmi(member);
            member.addProperty("updatetime", now());
            return ok(member);
        });
        // The new avatar: the upload's served path comes back as the message, which the app keeps as the picture.
        server.onLogin("member/doG010309i", r -> {
            String picture = r.files.get("file.upload");
            if (picture == null) {
                return fail("E00013", "请选择图片");
            }
            r.member().addProperty("picture", picture);
            JsonObject reply = ok(r.member());
            reply.addProperty("message", picture);
            return reply;
        });
        server.onLogin("member/doG010310i", r -> {
            String nickname = r.get("nickname", "").trim();
            if (nickname.isEmpty()) {
                return fail("E00014", "请输入昵称");
            }
            if (nickname.length() > rules.get("nicknameMaxLength").getAsInt()) {
                return fail("E00015", "昵称不能超过" + rules.get("nicknameMaxLength").getAsInt() + "个字");
            }
            r.member().addProperty("nickname", nickname);
            return ok(r.member());
        });
        server.onLogin("member/modifyWorkkind", r -> {
            if (!workkindKnown(rules, r.get("workkind", ""))) {
                return fail("E00011", "请选择一项运动类型");
            }
            r.member().addProperty("workkind", r.get("workkind"));
            return ok(r.member());
        });
        server.onLogin("member/modifyHeight", r -> {
            double height = Double.parseDouble(r.get("height", "0"));
            JsonObject range = rules.getAsJsonObject("height");
            if (height < range.get("min").getAsDouble() || height > range.get("max").getAsDouble()) {
                return fail("E00016", "身高应在" + range.get("min").getAsInt() + "-" + range.get("max").getAsInt() + "cm之间");
            }
            r.member().addProperty("height", height);
            bmi(r.member());
            return ok(r.member());
        });
        server.onLogin("member/doG010311i", r -> {
            String mobile = r.member().get("mobilenum").getAsString();
            if (!r.get("oldPassword", "").equals(server.passwords.get(mobile))) {
                return fail("E00005", "原密码错误");
            }
            server.passwords.put(mobile, r.get("newPassword"));
            r.member().addProperty("lastModifyPassword", now());
            return ok(r.member());
        });
        server.on("member/exit", r -> {
            if (r.session != null) {
                server.sessions.remove(r.session);
            }
            return ok(null);
        });

        final JsonArray feedback = new JsonArray();
        server.on("doG020502i", r -> {
            if (r.get("content", "").trim().isEmpty()) {
                return fail("E00017", "请留下您的宝贵建议");
            }
            JsonObject opinion = new JsonObject();
            opinion.addProperty("id", server.newId());
            opinion.addProperty("mobilenum", r.get("mobilenum", ""));
            opinion.addProperty("content", r.get("content"));
            opinion.addProperty("member", r.member() == null ? "" : r.member().get("mobilenum").getAsString());
            opinion.addProperty("inserttime", now());
            feedback.add(opinion);
            return ok(null);
        });
        final JsonArray scores = new JsonArray();
        server.on("appraisePlatform", r -> {
            int score = r.getInt("score", 0);
            if (score < 1 || score > rules.get("maxScore").getAsInt()) {
                return fail("E00018", "请选择评分");
            }
            scores.add(score);
            double total = 0;
            for (JsonElement each : scores) {
                total += each.getAsInt();
            }
            JsonObject appraisal = new JsonObject();
            appraisal.addProperty("count", scores.size());
            appraisal.addProperty("average", total / scores.size());
            return ok(appraisal);
        });
    }

    private static boolean workkindKnown(JsonObject rules, String workkind) {
        return rules.getAsJsonObject("workkinds").has(workkind);
    }

    private static void bmi(JsonObject member) {
        double height = member.get("height").getAsDouble() / 100;
        double weight = member.get("weight").getAsDouble();
        member.addProperty("bmi", height > 0 && weight > 0 ? Math.round(weight / height / height * 10) / 10.0 : 0);
    }
}
