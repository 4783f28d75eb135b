// Part of the server stand-in (see HealthServer): the start, registering, logging in and passwords (J01-J03).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;

public class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final HealthServer server) {
        final JsonArray channelVisits = new JsonArray();
        server.on("channelStatistics", r -> {
            JsonObject visit = new JsonObject();
            visit.addProperty("channelname", r.get("channelname"));
            visit.addProperty("channeldate", r.get("channeldate"));
            visit.addProperty("processcls", r.get("processcls"));
            channelVisits.add(visit);
            return ok(null);
        });
        server.on("getAppStartAdvert", r -> advert(server, "app_start_advert"));
        server.on("shopping/getAdvert", r -> advert(server, r.get("code", "")));
        // The newest version, with its download address, when it is newer than the one sent; else no data.
        server.on("doG020503o", r -> {
            JsonObject version = server.data.getAsJsonObject("version").deepCopy();
            if (version.get("version").getAsString().compareTo(r.get("version", "")) <= 0) {
                return ok(null);
            }
            version.addProperty("download", server.address() + version.get("download").getAsString());
            return ok(version);
        });
        server.on("viewPageDesc", r -> {
            JsonObject page = new JsonObject();
            page.addProperty("url", server.address() + "page/" + r.get("type2") + ".html");
            return server.files.containsKey("page/" + r.get("type2") + ".html") ? ok(page) : fail("E00001", "暂无说明");
        });

        // SMS codes: for a new number (register) or a known one (forgotten password).
        server.on("doG010101i", r -> {
            if (server.members.containsKey(r.get("mobilenum", ""))) {
                return fail("E00002", "该手机号已注册");
            }
            return sendCode(server, r.get("mobilenum"));
        });
        server.on("doG010202i", r -> {
            if (!server.members.containsKey(r.get("mobilenum", ""))) {
                return fail("E00003", "该手机号未注册");
            }
            return sendCode(server, r.get("mobilenum"));
        });
        server.on("doG010206i", r -> codeMatches(server, r) ? ok(null) : fail("E00004", "验证码错误"));

        server.on("new_register", r -> {
            byte[] key = Crypto.aesKey(server.keys.getPrivate(), r.get("key"));
            String mobile = Crypto.decrypt(key, r.get("mobilenum"));
            if (!r.get("verifyCode", "").equals(server.smsCodes.get(mobile))) {
                return fail("E00004", "验证码错误");
            }
            if (server.members.containsKey(mobile)) {
                return fail("E00002", "该手机号已注册");
            }
            server.smsCodes.remove(mobile);
            server.passwords.put(mobile, Crypto.decrypt(key, r.get("password")));
            server.members.put(mobile, newMember(server, mobile));
            return ok(server.members.get(mobile));
        });
        server.on("new_login", r -> {
            byte[] key = Crypto.aesKey(server.keys.getPrivate(), r.get("key"));
            return login(server, r, Crypto.decrypt(key, r.get("username")), Crypto.decrypt(key, r.get("password")));
        });
        // The auto-login of a stored number and password.
        server.on("doG010201i", r -> login(server, r, r.get("username", ""), r.get("password", "")));
        server.on("doG010203i", r -> {
            if (!codeMatches(server, r)) {
                return fail("E00004", "验证码错误");
            }
            server.smsCodes.remove(r.get("mobilenum"));
            server.passwords.put(r.get("mobilenum"), r.get("password"));
            return ok(null);
        });

        server.onLogin("member/messageCount", r -> {
            int[] counts = new int[4];
            for (JsonElement message : r.member().getAsJsonArray("messages")) {
                JsonObject m = message.getAsJsonObject();
                if (!m.get("read").getAsBoolean()) {
                    counts[m.get("kind").getAsInt()]++;
                    counts[0]++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("allCount", counts[0]);
            count.addProperty("myCount", counts[1]);
            count.addProperty("systemCount", counts[2]);
            count.addProperty("healthCount", counts[3]);
            return ok(count);
        });
    }

    private static JsonObject advert(HealthServer server, String code) {
        JsonElement advert = server.data.getAsJsonObject("adverts").get(code);
        return advert == null ? fail("E00001", "暂无广告") : ok(advert);
    }

    private static JsonObject sendCode(HealthServer server, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.smsCodes.put(mobile, code);
        System.out.println("stub server: SMS to " + mobile + ": " + code);
        return ok(null);
    }

    private static boolean codeMatches(HealthServer server, Request r) {
        return r.get("verifyCode", "").equals(server.smsCodes.get(r.get("mobilenum", "")));
    }

    private static JsonObject login(HealthServer server, Request r, String mobile, String password) {
        if (!server.members.containsKey(mobile)) {
            return fail("E00003", "该手机号未注册");
        }
        if (!password.equals(server.passwords.get(mobile))) {
            return fail("E00005", "密码错误");
        }
        server.login(r, mobile);
        return ok(server.members.get(mobile));
    }

    static JsonObject newMember(HealthServer server, String mobile) {
        JsonObject member = server.data.getAsJsonObject("newMember").deepCopy();
        member.addProperty("userId", server.newId());
        member.addProperty("userLogonId", mobile);
        member.addProperty("username", mobile);
        member.addProperty("mobilenum", mobile);
        member.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        member.addProperty("registertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray messages = new JsonArray();
        for (JsonElement welcome : server.catalogue("welcomeMessages")) {
            JsonObject message = welcome.getAsJsonObject().deepCopy();
            message.addProperty("id", server.newId());
            message.addProperty("read", false);
            messages.add(message);
        }
        member.add("messages", messages);
        return member;
    }
}
