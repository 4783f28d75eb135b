// Part of the server stand-in (see HealthServer): fitness self-tests, dementia evaluation and skin beauty (J09-J11),
// and a plain stand-in for the outside face-analysis web API (facepp/v3/detect, reached through the "health.face" setting).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.now;

public class FitnessApi {

    static void register(final HealthServer server) {
        final JsonObject tests = server.data.getAsJsonObject("fitnessTests");
        final JsonObject skin = server.data.getAsJsonObject("skincareRules");

        // The demo of a self-test: its description and pictures, and the category's training levels.
        server.on("baseLibrary/getFiveMatter", r -> {
            JsonObject test = tests.getAsJsonObject(r.get("category", ""));
            if (test == null) {
                return fail("E00001", "没有该测试项目");
            }
            JsonObject training = server.data.getAsJsonObject("fitnessTraining");
            JsonObject reply = ok(null);
            reply.addProperty("describe", test.get("describe").getAsString());
            reply.addProperty("picture", test.get("picture").getAsString());
            reply.add("testList", test.get("testList"));
            for (Map.Entry<String, JsonElement> cover : training.getAsJsonObject("covers").entrySet()) {
                reply.add(cover.getKey(), cover.getValue());
            }
            reply.add("strongList", test.get("levels"));
            return reply;
        });
        // A test's score: graded by the category's rules, kept as the member's latest result of that category.
        server.onLogin("baseLibrary/getTestModuleByScore", r -> {
            JsonObject test = tests.getAsJsonObject(r.get("category", ""));
            if (test == null) {
                return fail("E00001", "没有该测试项目");
            }
            double value;
            try {
                // The score's field; the report screen sends every category's last score as "time".
                value = Double.parseDouble(r.get(test.get("field").getAsString(), r.get("time", "")).trim());
            } catch (NumberFormatException e) {
                return fail("E00005", "成绩格式错误");
            }
            if (test.has("bmi")) {
                double height = r.member().get("height").getAsDouble() / 100;
                if (height <= 0) {
                    return fail("E00006", "请先设置身高");
                }
                value = Math.round(value / height / height * 10) / 10.0;
            }
            JsonObject grade = null;
            for (JsonElement g : test.getAsJsonArray("grades")) {
                JsonObject candidate = g.getAsJsonObject();
                if ((!candidate.has("from") || value >= candidate.get("from").getAsDouble())
                        && (!candidate.has("upTo") || value <= candidate.get("upTo").getAsDouble())) {
                    grade = candidate;
                    break;
                }
            }
            JsonObject prescription = new JsonObject();
            for (String field : new String[]{"result", "describe", "damage", "suggestion"}) {
                prescription.add(field, grade.get(field));
            }
            JsonObject score = new JsonObject();
            score.addProperty("category", r.get("category"));
            score.add("result", grade.get("result"));
            score.add("normal", grade.get("normal"));
            score.addProperty("score", value);
            score.addProperty("inserttime", now());
            if (!r.member().has("fitnessScores")) {
                r.member().add("fitnessScores", new JsonObject());
            }
            r.member().getAsJsonObject("fitnessScores").add(r.get("category"), score);
            return ok(prescription);
        });
        server.onLogin("baseLibrary/getPersonTestScore", r -> {
            JsonArray results = new JsonArray();
            if (r.member().has("fitnessScores")) {
                for (Map.Entry<String, JsonElement> score : r.member().getAsJsonObject("fitnessScores").entrySet()) {
                    results.add(score.getValue());
                }
            }
            JsonObject reply = ok(null);
            reply.addProperty("picture", server.data.getAsJsonObject("fitnessTraining").getAsJsonObject("covers").get("primaryCoverPic").getAsString());
            reply.add("resultList", results);
            return reply;
        });

        // Dementia self-evaluation: the templet tree, a scored answer, and the member's history.
        final JsonArray templets = dementiaTemplets(server);
        server.on("dementiaeval/dementiaevaltempletList", r -> ok(templets));
        server.onLogin("dementiaeval/addDementiaeval", r -> {
            JsonObject answers = JsonParser.parseString(r.get("dementiaevalstr", "{}")).getAsJsonObject();
            int score = 0;
            for (JsonElement part : server.data.getAsJsonArray("dementiaTemplets")) {
                for (JsonElement item : part.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject question = item.getAsJsonObject();
                    if (!question.get("textcode").getAsString().startsWith("b")) {
                        continue;
                    }
                    JsonElement answer = answers.get(question.get("textcode").getAsString());
                    JsonObject option = answer == null ? null : find(question.getAsJsonArray("options"), "textcode", answer.getAsString());
                    if (option == null) {
                        return fail("E00007", "请回答：" + question.get("textvalue").getAsString());
                    }
                    score += option.get("score").getAsInt();
                }
            }
            String resultname = "";
            for (JsonElement level : server.data.getAsJsonArray("dementiaResults")) {
                if (score >= level.getAsJsonObject().get("min").getAsInt()) {
                    resultname = level.getAsJsonObject().get("resultname").getAsString();
                    break;
                }
            }
            JsonObject eval = new JsonObject();
            eval.addProperty("score", String.valueOf(score));
            eval.addProperty("resultname", resultname);
            eval.addProperty("a02", answers.has("a02") ? answers.get("a02").getAsString() : "");
            eval.addProperty("inserttime", now() + ".0");
            list(r.member(), "dementiaevals").add(eval);
            return ok(eval);
        });
        server.onLogin("dementiaeval/dementiaevalList", r -> ok(page(newestFirst(list(r.member(), "dementiaevals")), r, "rows", 20)));

        // Skin beauty: a member's score grows with each mask session; members with sessions are ranked by score.
        server.onLogin("skincare/skincareIndex", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("mypicture", r.member().get("picture").getAsString());
            data.addProperty("mynikename", r.member().get("nickname").getAsString());
            data.addProperty("myscore", String.valueOf(skinScore(r.member(), skin)));
            int rank = rank(server, r.member(), skin);
            data.addProperty("myrankstr", rank == 0 ? skin.get("noRank").getAsString() : "第" + rank + "名");
            JsonArray top = new JsonArray();
            for (JsonObject entry : ranking(server, skin)) {
                if (top.size() < skin.get("topCount").getAsInt()) {
                    top.add(entry);
                }
            }
            data.add("ranklist", top);
            return ok(data);
        });
        server.on("skincare/getRankinglist", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject entry : ranking(server, skin)) {
                all.add(entry);
            }
            return ok(page(all, r, "rows", 10));
        });
        server.onLogin("skincare/startSkincareTest", r -> {
            if (r.get("ETKId", "").isEmpty()) {
                return fail("E00008", "请先连接设备");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", server.newId());
            record.addProperty("ETKId", r.get("ETKId"));
            record.addProperty("skincaretime", now());
            record.addProperty("intension", 0);
            list(r.member(), "skincareRecords").add(record);
            scoreRecord(server, r.member(), record, skin);
            JsonObject data = new JsonObject();
            data.addProperty("id", record.get("id").getAsString());
            return ok(data);
        });
        server.onLogin("skincare/modifySkincarerecordIntension", r -> {
            JsonObject record = find(list(r.member(), "skincareRecords"), "id", r.get("id", ""));
            if (record == null) {
                return fail("E00009", "没有该护肤记录");
            }
            record.addProperty("intension", r.getInt("intension", 0));
            scoreRecord(server, r.member(), record, skin);
            return ok(null);
        });
        server.onLogin("skincare/skincareReport", r -> {
            JsonArray records = list(r.member(), "skincareRecords");
            Set<String> days = new HashSet<>();
            for (JsonElement record : records) {
                days.add(record.getAsJsonObject().get("skincaretime").getAsString().substring(0, 10));
            }
            int rank = rank(server, r.member(), skin);
            JsonObject data = new JsonObject();
            data.addProperty("mynikename", r.member().get("nickname").getAsString());
            data.addProperty("mypicture", r.member().get("picture").getAsString());
            data.addProperty("usetimes", records.size());
            data.addProperty("score", skinScore(r.member(), skin));
            data.addProperty("currentdays", Math.min(days.size(), skin.get("courseDays").getAsInt()));
            data.addProperty("maxdays", skin.get("courseDays").getAsInt());
            data.addProperty("myrank", rank == 0 ? skin.get("noRank").getAsString() : "第" + rank + "名");
            data.add("recordList", page(newestFirst(records), r, "rows", 10));
            return ok(data);
        });
        final JsonArray tips = new JsonArray();
        for (JsonElement t : server.catalogue("skinTips")) {
            JsonObject tip = t.getAsJsonObject();
            server.files.put("skincare/tips/" + tip.get("id").getAsString() + ".html", tip.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
            tips.add(tip);
        }
        server.on("skincare/tipsList", r -> {
            JsonArray shown = new JsonArray();
            for (JsonElement t : page(tips, r, "", skin.get("tipsPageSize").getAsInt())) {
                JsonObject tip = t.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("t", tip.get("t").getAsString());
                item.addProperty("imgUrl", server.address() + tip.get("img").getAsString());
                item.addProperty("actionUrl", server.address() + "skincare/tips/" + tip.get("id").getAsString() + ".html");
                shown.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("tipslist", shown);
            return ok(data);
        });

        // The products and shop settings that screens look up by key.
        server.on("productDetail", r -> {
            JsonElement product = server.data.getAsJsonObject("productKeys").get(r.get("key", ""));
            return product == null ? fail("E00010", "没有该商品") : ok(product);
        });
        server.on("shopping/getKeyValue", r -> {
            JsonElement value = server.data.getAsJsonObject("keyValues").get(r.get("key", ""));
            return value == null ? fail("E00011", "没有该设置") : ok(value);
        });

        // Stand-in for the face-analysis web API: no face detection, only the photo's exposure. A readable image
        // counts as one face whose quality (0-100) is how near its mean brightness is to mid-grey.
        server.on("facepp/v3/detect", r -> {
            JsonObject reply = new JsonObject();
            byte[] photo = r.files.containsKey("image_file") ? server.files.get(r.files.get("image_file")) : null;
            BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
            // Only api_key is checked here, and only for being present; the public face-analysis
            // API also requires api_secret and answers an unknown key with an authentication
            // error.
            if (r.get("api_key", "").isEmpty() || image == null) {
                reply.addProperty("error_message", image == null ? "INVALID_IMAGE" : "MISSING_ARGUMENTS: api_key");
                return reply;
            }
            double sum = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
                }
            }
            double mean = sum / image.getWidth() / image.getHeight();
            JsonObject quality = new JsonObject();
            // The public API judges face quality from the detected face and returns it only when
            // return_attributes asks for facequality; here it is always returned and rests on
            // exposure alone, so a mean brightness of 51 gives round(1000 * (1 - 76.5 / 127.5)) /
            // 10 = 40.0.
            quality.addProperty("value", Math.round(1000 * (1 - Math.abs(mean - 127.5) / 127.5)) / 10.0);
            JsonObject ethnicity = new JsonObject();
            // Ethnicity is always empty here, while the public API names a group when that
            // attribute is requested.
            ethnicity.addProperty("value", "");
            JsonObject attributes = new JsonObject();
            attributes.add("facequality", quality);
            attributes.add("ethnicity", ethnicity);
            // The face carries only attributes; the public API also gives each detected face a
            // face_token and a face_rectangle.
            JsonObject face = new JsonObject();
            face.add("attributes", attributes);
            JsonArray faces = new JsonArray();
            faces.add(face);
            reply.add("faces", faces);
            return reply;
        });
    }

    /** The catalogue's templets as the app's tree: parts (detailcls 0) holding items (1) holding options (2). */
    private static JsonArray dementiaTemplets(HealthServer server) {
        JsonArray tree = new JsonArray();
        int order = 0;
        for (JsonElement p : server.data.getAsJsonArray("dementiaTemplets")) {
            JsonObject part = templet(server, "0", "", "", p.getAsJsonObject().get("textvalue").getAsString(), ++order);
            JsonArray items = new JsonArray();
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject source = i.getAsJsonObject();
                String code = source.get("textcode").getAsString();
                JsonObject item = templet(server, "1", code, code, source.get("textvalue").getAsString(), ++order);
                item.addProperty("inputcls", source.has("inputcls") ? source.get("inputcls").getAsString() : "1");
                item.addProperty("mustcls", source.has("mustcls") ? source.get("mustcls").getAsString() : "0");
                JsonArray options = new JsonArray();
                if (source.has("options")) {
                    for (JsonElement o : source.getAsJsonArray("options")) {
                        JsonObject option = templet(server, "2", code, o.getAsJsonObject().get("textcode").getAsString(),
                                o.getAsJsonObject().get("textvalue").getAsString(), ++order);
                        option.addProperty("score", o.getAsJsonObject().has("score") ? o.getAsJsonObject().get("score").getAsString() : "0");
                        options.add(option);
                    }
                }
                item.add("dementiaevaltempletParam", options);
                items.add(item);
            }
            part.add("dementiaevaltempletContent", items);
            tree.add(part);
        }
        return tree;
    }

    private static JsonObject templet(HealthServer server, String detailcls, String groupid, String textcode, String textvalue, int order) {
        JsonObject templet = new JsonObject();
        templet.addProperty("id", Integer.parseInt(server.newId()));
        templet.addProperty("detailcls", detailcls);
        templet.addProperty("groupid", groupid);
        templet.addProperty("textcode", textcode);
        templet.addProperty("textvalue", textvalue);
        templet.addProperty("order1", order);
        templet.addProperty("state", "0");
        templet.addProperty("deletecls", "0");
        return templet;
    }

    /** A member's skin score: the start score plus what each session added, at most the maximum. */
    private static int skinScore(JsonObject member, JsonObject skin) {
        int score = skin.get("startScore").getAsInt();
        for (JsonElement record : list(member, "skincareRecords")) {
            score += record.getAsJsonObject().get("scoreadd").getAsInt();
        }
        return Math.min(score, skin.get("maxScore").getAsInt());
    }

    /** A session adds its base score, and one more for every few levels of strength it was run at. */
    private static void scoreRecord(HealthServer server, JsonObject member, JsonObject record, JsonObject skin) {
        int add = skin.get("sessionScore").getAsInt() + record.get("intension").getAsInt() / skin.get("levelsPerExtraScore").getAsInt();
        record.addProperty("scoreadd", add);
        record.addProperty("scoreaddStr", "+" + add);
        int rank = rank(server, member, skin);
        record.addProperty("rank", rank);
        record.addProperty("rankStr", "第" + rank + "名");
        member.addProperty("skinScore", skinScore(member, skin));
    }

    /** Members with at least one session, best score first. */
    private static List<JsonObject> ranked(HealthServer server, JsonObject skin) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject member : server.members.values()) {
            if (list(member, "skincareRecords").size() > 0) {
                members.add(member);
            }
        }
        members.sort((a, b) -> skinScore(b, skin) - skinScore(a, skin));
        return members;
    }

    /** The ranking as the app shows it: place, picture, nickname and score. */
    private static List<JsonObject> ranking(HealthServer server, JsonObject skin) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject member : ranked(server, skin)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", String.valueOf(entries.size() + 1));
            entry.addProperty("picture", member.get("picture").getAsString());
            entry.addProperty("nikename", member.get("nickname").getAsString());
            entry.addProperty("score", String.valueOf(skinScore(member, skin)));
            entries.add(entry);
        }
        return entries;
    }

    /** The member's place in the ranking, 0 when not ranked. */
    private static int rank(HealthServer server, JsonObject member, JsonObject skin) {
        return ranked(server, skin).indexOf(member) + 1;
    }

    private static JsonArray list(JsonObject member, String name) {
        if (!member.has(name)) {
            member.add(name, new JsonArray());
        }
        return member.getAsJsonArray(name);
    }

    private static JsonArray newestFirst(JsonArray items) {
        JsonArray reversed = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            reversed.add(items.get(i));
        }
        return reversed;
    }

    /** One page of the list: "page" from 1, the page size from the given field or the default. */
    private static JsonArray page(JsonArray items, Request r, String sizeField, int size) {
        int rows = sizeField.isEmpty() ? size : r.getInt(sizeField, size);
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + rows); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().has(field) && item.getAsJsonObject().get(field).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
