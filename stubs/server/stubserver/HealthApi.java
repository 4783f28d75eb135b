// Part of the server stand-in (see HealthServer): the health tab, readings, reports, prescriptions, steps, weather and the food library (J06-J08, J12, J15-J16, J21).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.array;
import static stubserver.HealthServer.now;

/**
 * A member keeps "plans" (one Programmemember per service, made from the catalogue's programme on the
 * first request), "readings" (servicecls, value1-3, valueType1, inserttime) and "steps" (one record a day).
 * The measured values also go into the member's own fields, as the app reads them after a login.
 */
public class HealthApi {

    static void register(final HealthServer server) {
        server.onLogin("health/doG020101o", r -> {
            JsonArray list = new JsonArray();
            list.add(plan(server, r.member(), r.get("servicecls", "")));
            return list.get(0).isJsonNull() ? ok(new JsonArray()) : ok(list);
        });
        server.onLogin("health/doG020201i", r -> record(server, r));
        server.onLogin("health/getMemberKetone", r -> {
            // A reply with a message asks for a ketone test: none recorded today.
            JsonObject reply = ok(null);
            JsonObject weighed = latest(r.member(), "0402", today());
            boolean tested = latest(r.member(), "0602", today()) != null || (weighed != null && !weighed.get("value3").getAsString().isEmpty());
            reply.addProperty("message", tested ? "" : "请测试尿酮");
            return reply;
        });
        server.onLogin("health/getMaxValue2List", r -> {
            JsonArray rows = new JsonArray();
            String from = r.get("inserttimeStart", "0000-00-00"), to = r.get("inserttimeEnd", "9999-99-99") + " 99";
            for (JsonElement e : array(r.member(), "readings")) {
                JsonObject reading = e.getAsJsonObject();
                String time = reading.get("inserttime").getAsString();
                if (reading.get("servicecls").getAsString().equals(r.get("servicecls", "")) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    JsonArray row = new JsonArray();
                    row.add(time);
                    row.add(reading.get("value1").getAsString());
                    row.add(reading.get("value2").getAsString());
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        // Catalogue lists of advice and food classes by id: ADVICE, FOODCLS1, FOODCLS2, ...
        server.on("doG020501o", r -> {
            JsonElement list = server.data.getAsJsonObject("suggestions").get(r.get("id", ""));
            return list == null ? fail("E00001", "暂无数据") : ok(list);
        });

        // J08: foods, prescriptions and meals.
        server.on("G020601o", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.catalogue("foods")) {
                JsonObject food = e.getAsJsonObject();
                if (food.get("foodname").getAsString().contains(r.get("name", "").replace("%", ""))
                        && matches(food, "food1", r.get("food1")) && matches(food, "type", r.get("type"))) {
                    found.add(food);
                }
            }
            return page(found, r.getInt("page", 1), r.getInt("rows", 20));
        });
        server.on("G020602o", r -> {
            for (JsonElement e : server.catalogue("foods")) {
                if (e.getAsJsonObject().get("foodid").getAsString().equals(r.get("id", ""))) {
                    JsonObject food = e.getAsJsonObject().deepCopy();
                    food.addProperty("hasCollection", collected(r.member(), r.get("id")) ? "1" : "0");
                    return ok(food);
                }
            }
            return fail("E00001", "食物不存在");
        });
        server.onLogin("health/addProgrammeitem", r -> {
            // Replaces the foods of one meal (matchcls, mealcls) of the plan's stage with the foods of
            // the ids "a,b,", and the meal's calories with their sum.
            JsonObject plan = planById(r.member(), r.get("programmeid", ""));
            if (plan == null) {
                return fail("E00001", "方案不存在");
            }
            String matchcls = r.get("matchcls", "1"), mealcls = r.get("mealcls", "1");
            JsonArray items = plan.getAsJsonObject("programmestage").getAsJsonArray("programmeitemList");
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (item.get("matchcls").getAsString().equals(matchcls) && item.get("mealcls").getAsString().equals(mealcls)) {
                    items.remove(i);
                }
            }
            double calories = 0;
            for (String id : r.get("id", "").split(",")) {
                for (JsonElement e : server.catalogue("foods")) {
                    JsonObject food = e.getAsJsonObject();
                    if (food.get("foodid").getAsString().equals(id)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", server.newId());
                        item.addProperty("subid", id);
                        item.addProperty("subname", food.get("foodname").getAsString());
                        item.addProperty("picture", food.get("picture").getAsString());
                        item.addProperty("calorie", food.get("calorie").getAsString());
                        item.addProperty("matchcls", matchcls);
                        item.addProperty("mealcls", mealcls);
                        item.addProperty("number", 1);
                        items.add(item);
                        calories += food.get("calorie").getAsDouble();
                    }
                }
            }
            if (calories == 0) {
                return fail("E00001", "请选择食物");
            }
            String[] meals = {"", "calorieBreakfast", "calorieLunch", "calorieDinner"};
            if ("1".equals(matchcls) && mealcls.matches("[123]")) {
                plan.getAsJsonObject("programmestage").getAsJsonObject("programmeexecute").addProperty(meals[Integer.parseInt(mealcls)], calories);
            }
            JsonArray list = new JsonArray();
            list.add(plan);
            return ok(list);
        });
        server.onLogin("member/getRecipeCodes", r -> {
            // The diet notes for the member's latest readings: one note per service measured.
            JsonArray notes = new JsonArray();
            for (JsonElement e : server.catalogue("recipeNotes")) {
                JsonObject note = e.getAsJsonObject();
                if (latest(r.member(), note.get("servicecls").getAsString(), "") != null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("content", note.get("content").getAsString());
                    notes.add(data);
                }
            }
            return ok(notes);
        });
        server.on("health/getWeightManagementPlan", r -> {
            JsonElement plan = server.data.getAsJsonObject("weightPlans").get(r.get("type", ""));
            return plan == null ? fail("E00001", "暂无方案") : ok(plan);
        });
        server.on("health/getWeightServiceProduct", r -> {
            // The product id travels in the message.
            JsonElement id = server.data.getAsJsonObject("weightProducts").get(r.get("type", ""));
            if (id == null) {
                return fail("E00001", "暂无商品");
            }
            JsonObject reply = ok(null);
            reply.addProperty("message", id.getAsString());
            return reply;
        });
        server.on("exerciseprescription/index", r -> {
            JsonObject data = server.data.getAsJsonObject("exercise").deepCopy();
            JsonObject member = r.member();
            if (member != null && member.has("birthdate") && member.get("birthdate").getAsString().length() >= 4) {
                int age = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()))
                        - Integer.parseInt(member.get("birthdate").getAsString().substring(0, 4));
                data.addProperty("maxHeartRate", String.valueOf(220 - age));
                data.addProperty("exerciseHeartRate", (int) ((220 - age) * 0.6) + "-" + (int) ((220 - age) * 0.8));
            }
            return ok(data);
        });

        // J12: the health archive.
        server.onLogin("member/getHealthLatestRecord", r -> {
            JsonArray records = new JsonArray();
            JsonObject member = r.member();
            for (JsonElement e : server.catalogue("normalValues")) {
                JsonObject normal = e.getAsJsonObject();
                String servicecls = normal.get("servicecls").getAsString();
                JsonObject record = normal.deepCopy();
                record.addProperty("listcls", "1");
                if ("0102".equals(servicecls) && latest(member, "0102", "") != null) {
                    record.addProperty("testvalue1", measured(member, "systolicpressure", "mmHg"));
                    record.addProperty("testvalue2", measured(member, "diastolicpressure", "mmHg"));
                } else if ("0202".equals(servicecls) && latest(member, "0202", "") != null) {
                    record.addProperty("testvalue1", measured(member, "glucose", "mmol/L"));
                } else if ("0302".equals(servicecls) && latest(member, "0302", "") != null) {
                    record.addProperty("testvalue1", measured(member, "cholesterol", "mmol/L"));
                    record.addProperty("testvalue2", measured(member, "triglyceride", "mmol/L"));
                    record.addProperty("testvalue3", measured(member, "lowDensityLipoprotein", "mmol/L"));
                    record.addProperty("testvalue4", measured(member, "highDensityLipoprotein", "mmol/L"));
                } else {
                    continue;
                }
                records.add(record);
            }
            if (latest(member, "0402", "") != null) {
                double bmi = member.get("bmi").getAsDouble();
                JsonObject record = new JsonObject();
                record.addProperty("listcls", "2");
                record.addProperty("servicecls", "4");
                record.addProperty("normalvalue1", bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
                record.addProperty("testvalue1", number(member, "weight"));
                record.addProperty("testvalue2", number(member, "bmi"));
                records.add(record);
            }
            // The latest assessment by a care organisation.
            JsonElement archive = server.data.getAsJsonObject("archives").get(member.get("mobilenum").getAsString());
            JsonArray evaluations = archive == null ? new JsonArray() : archive.getAsJsonObject().getAsJsonArray("evaluations");
            if (evaluations.size() > 0) {
                JsonObject last = evaluations.get(evaluations.size() - 1).getAsJsonObject();
                JsonObject record = new JsonObject();
                record.addProperty("listcls", "3");
                record.addProperty("servicecls", "1");
                record.addProperty("testvalue1", last.get("result").getAsString());
                record.addProperty("testvalue2", last.get("evaltime").getAsString());
                records.add(record);
            }
            return ok(records);
        });
        server.onLogin("tbcustomer/displayInformation", r -> {
            JsonElement archive = server.data.getAsJsonObject("archives").get(r.member().get("mobilenum").getAsString());
            return ok(archive == null ? null : archive.getAsJsonObject().get("information"));
        });
        server.onLogin("tbcustomer/examineList", r -> {
            JsonElement archive = server.data.getAsJsonObject("archives").get(r.member().get("mobilenum").getAsString());
            JsonElement exams = archive == null ? null : archive.getAsJsonObject().getAsJsonObject("examines").get(r.get("groupId", ""));
            return ok(exams == null ? new JsonArray() : exams);
        });
        server.onLogin("member/getElderevalList", r -> {
            JsonElement archive = server.data.getAsJsonObject("archives").get(r.member().get("mobilenum").getAsString());
            return ok(archive == null ? new JsonArray() : archive.getAsJsonObject().get("evaluations"));
        });
        server.on("getElderevalH5", r -> {
            for (java.util.Map.Entry<String, JsonElement> archive : server.data.getAsJsonObject("archives").entrySet()) {
                for (JsonElement e : archive.getValue().getAsJsonObject().getAsJsonArray("evaluations")) {
                    JsonObject eval = e.getAsJsonObject();
                    if (eval.get("id").getAsString().equals(r.get("id", ""))) {
                        return "<html><body><h1>" + eval.get("organizationname").getAsString() + "</h1><p>"
                                + eval.get("evaltime").getAsString() + " " + eval.get("result").getAsString() + "</p></body></html>";
                    }
                }
            }
            return fail("E00001", "报告不存在");
        });

        // J15: steps, one record a day.
        server.onLogin("baseLibrary/addStep", r -> {
            JsonObject day = stepDay(server, r.member(), today());
            day.addProperty("stepAmount", day.get("stepAmount").getAsInt() + r.getInt("stepNum", 0));
            day.addProperty("distanceAmount", round(day.get("distanceAmount").getAsDouble() + Double.parseDouble(r.get("distance", "0"))));
            day.addProperty("energyAmount", round(day.get("energyAmount").getAsDouble() + Double.parseDouble(r.get("energy", "0"))));
            return ok(day);
        });
        server.onLogin("baseLibrary/getStepAmount", r -> ok(stepDay(server, r.member(), today())));
        server.onLogin("baseLibrary/getStepAmountList", r -> {
            JsonArray days = new JsonArray();
            JsonArray steps = array(r.member(), "steps");
            for (int i = steps.size() - 1; i >= 0; i--) {
                days.add(steps.get(i));
            }
            return ok(days);
        });

        // J16: the weather web API's stand-in, answered in its own form (no error/data envelope).
        server.on("weather", r -> {
            JsonElement weather = server.data.getAsJsonObject("weather").get(r.get("area", "").replaceAll("市$", ""));
            JsonObject reply = new JsonObject();
            reply.addProperty("showapi_res_code", weather == null ? -1 : 0);
            reply.addProperty("showapi_res_error", weather == null ? "没有该地区的天气" : "");
            if (weather != null) {
                JsonObject body = weather.getAsJsonObject().deepCopy();
                JsonObject now = body.getAsJsonObject("now");
                now.addProperty("weather_pic", server.address() + now.get("weather_pic").getAsString());
                if (!"1".equals(r.get("needIndex"))) {
                    body.getAsJsonObject("f1").remove("index");
                }
                reply.add("showapi_res_body", body);
            }
            return reply;
        });

        // J21: the food-as-medicine library's banner.
        server.on("repositoryList", r -> ok(server.catalogue("repository")));
    }

    /** The member's plan of a service, made from the catalogue's programme on the first request. */
    private static JsonElement plan(HealthServer server, JsonObject member, String servicecls) {
        JsonArray plans = array(member, "plans");
        for (JsonElement e : plans) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.getAsJsonObject("programme").get("servicecls").getAsString().equals(servicecls)) {
                long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - plan.get("startmillis").getAsLong());
                plan.getAsJsonObject("programmestage").getAsJsonObject("programmeexecute").addProperty("daynumber", days + 1);
                return plan;
            }
        }
        for (JsonElement e : server.catalogue("programmes")) {
            JsonObject programme = e.getAsJsonObject();
            if (!programme.get("servicecls").getAsString().equals(servicecls)) {
                continue;
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("id", server.newId());
            plan.addProperty("validcls", "1");
            plan.addProperty("typecls", "1");
            plan.addProperty("starttime", now());
            plan.addProperty("startmillis", System.currentTimeMillis());
            JsonObject head = programme.deepCopy();
            JsonObject stage = head.remove("stage").getAsJsonObject();
            JsonArray items = head.remove("items").getAsJsonArray();
            JsonObject execute = head.remove("execute").getAsJsonObject();
            plan.add("programme", head);
            for (JsonElement item : items) {
                item.getAsJsonObject().addProperty("id", server.newId());
            }
            stage.add("programmeitemList", items);
            execute.addProperty("id", server.newId());
            execute.addProperty("programmeid", head.get("id").getAsString());
            execute.addProperty("daynumber", 1);
            execute.addProperty("recordday", today());
            execute.addProperty("inserttime", now() + ".0");
            stage.add("programmeexecute", execute);
            plan.add("programmestage", stage);
            plans.add(plan);
            return plan;
        }
        return com.google.gson.JsonNull.INSTANCE;
    }

    private static JsonObject planById(JsonObject member, String id) {
        for (JsonElement e : array(member, "plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("id").getAsString().equals(id) || plan.getAsJsonObject("programme").get("id").getAsString().equals(id)) {
                return plan;
            }
        }
        return null;
    }

    /** A reading (typecls 2) or a meal done (typecls 1); answers the member's plans. */
    private static Object record(HealthServer server, Request r) {
        JsonObject member = r.member();
        String servicecls = r.get("servicecls", "");
        JsonArray plans = array(member, "plans");
        if ("1".equals(r.get("typecls"))) {
            JsonObject plan = planById(member, r.get("programmeid", ""));
            if (plan == null) {
                return fail("E00001", "方案不存在");
            }
            String meal = r.get("valueType1", "");
            if (!meal.matches("[123]")) {
                return fail("E00013", "餐次错误");
            }
            plan.getAsJsonObject("programmestage").getAsJsonObject("programmeexecute").addProperty("finishcls" + (Integer.parseInt(meal) + 1), "1");
            return ok(plans);
        }
        // The values each service needs: weight value1, pressure value1-2, glucose value2, lipid and ketone value1.
        String needed = "0102".equals(servicecls) ? "12" : "0202".equals(servicecls) ? "2" : "1";
        double[] values = new double[4];
        for (int i = 1; i <= 3; i++) {
            String value = r.get("value" + i, "").trim();
            if (value.isEmpty() && needed.contains(String.valueOf(i))) {
                return fail("E00014", "请录入完整的数据");
            }
            if (!value.isEmpty() && !value.matches("\\d+(\\.\\d+)?")) {
                return fail("E00012", "数据格式错误");
            }
            values[i] = value.isEmpty() ? 0 : Double.parseDouble(value);
        }
        String valueType1 = r.get("valueType1", "");
        JsonObject reading = new JsonObject();
        reading.addProperty("servicecls", servicecls);
        reading.addProperty("value1", r.get("value1", "0"));
        reading.addProperty("value2", r.get("value2", "0"));
        reading.addProperty("value3", r.get("value3", ""));
        reading.addProperty("valueType1", valueType1);
        reading.addProperty("inserttime", now());
        JsonObject fields = new JsonObject();
        String warning = null;
        switch (servicecls) {
            case "0402":
                fields.addProperty("weight", values[1]);
                double height = member.get("height").getAsDouble() / 100;
                fields.addProperty("bmi", height > 0 ? round(values[1] / height / height) : 0);
                if (!r.get("value3", "").isEmpty()) {
                    fields.addProperty("ketone", r.get("value3"));
                }
                break;
            case "0102":
                fields.addProperty("systolicpressure", values[1]);
                fields.addProperty("diastolicpressure", values[2]);
                // Advice codes of the grade: 0111.. high, 0121.. low, 0131.. normal.
                String grade = values[1] >= 140 || values[2] >= 90 ? "1" : values[1] <= 90 && values[2] < 60 ? "2" : "3";
                fields.addProperty("describe", "01" + grade + "1");
                fields.addProperty("damage", "01" + grade + "2");
                fields.addProperty("suggestion", "01" + grade + "3");
                if (!"3".equals(grade)) {
                    warning = "您的血压为" + r.get("value1") + "/" + r.get("value2") + "mmHg，" + ("1".equals(grade) ? "高于" : "低于") + "正常范围，请注意休息，必要时就医。";
                }
                break;
            case "0202":
                fields.addProperty("2".equals(valueType1) ? "glucosefull" : "glucose", values[2]);
                fields.addProperty("glucoseentercls", valueType1);
                break;
            case "0302":
                String[] lipids = {"cholesterol", "triglyceride", "lowDensityLipoprotein", "highDensityLipoprotein"};
                if (!valueType1.matches("[1-4]")) {
                    return fail("E00013", "血脂类型错误");
                }
                fields.addProperty(lipids[Integer.parseInt(valueType1) - 1], values[1]);
                break;
            case "0602":
                fields.addProperty("ketone", r.get("value1", ""));
                break;
            default:
                return fail("E00013", "服务类型错误");
        }
        array(member, "readings").add(reading);
        if (warning != null) {
            // A reading out of range leaves the member a health-warning message.
            server.leaveMessage(member, 3, "健康预警", warning);
        }
        for (String name : fields.keySet()) {
            member.add(name, fields.get(name));
        }
        // The plan of the service (or, for weight, every plan) shows the reading and its time.
        for (JsonElement e : plans) {
            JsonObject plan = e.getAsJsonObject();
            if ("0402".equals(servicecls) || plan.getAsJsonObject("programme").get("servicecls").getAsString().equals(servicecls)) {
                JsonObject execute = plan.getAsJsonObject("programmestage").getAsJsonObject("programmeexecute");
                for (String name : fields.keySet()) {
                    execute.add(name, fields.get(name));
                }
                execute.addProperty("updatetime", now() + ".0");
            }
        }
        return ok(plans);
    }

    private static JsonObject latest(JsonObject member, String servicecls, String day) {
        JsonArray readings = array(member, "readings");
        for (int i = readings.size() - 1; i >= 0; i--) {
            JsonObject reading = readings.get(i).getAsJsonObject();
            if (reading.get("servicecls").getAsString().equals(servicecls) && reading.get("inserttime").getAsString().startsWith(day)) {
                return reading;
            }
        }
        return null;
    }

    private static JsonObject stepDay(HealthServer server, JsonObject member, String day) {
        JsonArray steps = array(member, "steps");
        for (JsonElement e : steps) {
            if (e.getAsJsonObject().get("createTime").getAsString().startsWith(day)) {
                e.getAsJsonObject().add("targetNum", member.has("targetNum") ? member.get("targetNum") : server.data.get("stepTarget"));
                return e.getAsJsonObject();
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.newId());
        record.addProperty("stepAmount", 0);
        record.addProperty("distanceAmount", 0.0);
        record.addProperty("energyAmount", 0.0);
        record.addProperty("createTime", day);
        steps.add(record);
        return stepDay(server, member, day);
    }

    private static boolean collected(JsonObject member, String subid) {
        for (JsonElement e : member == null ? new JsonArray() : array(member, "collections")) {
            if (e.getAsJsonObject().get("subid").getAsString().equals(subid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject item, String field, String wanted) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        JsonElement value = item.get(field);
        return value != null && (value.isJsonArray() ? value.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(wanted)) : value.getAsString().equals(wanted));
    }

    /** A page of a list, with its total. */
    static JsonObject page(JsonArray list, int page, int rows) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < list.size() && i < page * rows; i++) {
            part.add(list.get(i));
        }
        JsonObject reply = ok(part);
        reply.addProperty("total", list.size());
        return reply;
    }

    private static String number(JsonObject member, String name) {
        return member.has(name) ? member.get(name).getAsString() : "0";
    }

    /** A measured value with its unit, as the archive cuts it at the unit: 5.3mmol/L, 120mmHg. */
    private static String measured(JsonObject member, String name, String unit) {
        return new BigDecimal(number(member, name)).stripTrailingZeros().toPlainString() + unit;
    }

    private static double round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
