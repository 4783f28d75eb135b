// Part of the server stand-in (see HealthServer): news, circles, posts, classrooms, my posts and follows (J17-J20, J29-J30).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.HealthServer.fail;
import static stubserver.HealthServer.ok;
import static stubserver.HealthServer.array;
import static stubserver.HealthServer.now;
import static stubserver.HealthServer.str;
import static stubserver.HealthServer.find;

/**
 * State: "contentComments", "posts" (conversations; type 1 topic, 4 circle or classroom post, 6 short video) and
 * "postComments" start from the catalogue and grow; who praised, reported or collected an item is kept on the item
 * ("praisedBy", "informedBy") or in the member's "collections" (MeApi's). A member's circles are their "usergroupIds",
 * and joining one also records a follow of matchcls A (circle) or D (classroom) in their collections.
 */
public class CommunityApi {

    static void register(final HealthServer server) {
        final JsonArray pages = server.catalogue("contentPages").deepCopy();
        final JsonArray contentComments = server.catalogue("contentComments").deepCopy();
        final JsonArray posts = server.catalogue("conversations").deepCopy();
        final JsonArray postComments = server.catalogue("postComments").deepCopy();
        MeApi.SOURCES.put("C", id -> {
            JsonObject post = find(posts, "id", id);
            if (post == null) {
                return null;
            }
            JsonObject item = post.deepCopy();
            JsonObject author = person(server, str(post, "userId"));
            item.addProperty("subname", str(post, "title").isEmpty() ? str(post, "information") : str(post, "title"));
            item.addProperty("memberId", str(post, "userId"));
            item.addProperty("memberName", str(author, "nickname"));
            item.addProperty("conPicture", str(post, "picture"));
            item.addProperty("picture", str(author, "picture"));
            return item;
        });

        // Follows of people: registered members and the catalogue's experts (searchType 2) and talents (searchType 1).
        MeApi.SOURCES.put("6", id -> {
            JsonObject person = person(server, id);
            if (person == null) {
                return null;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"userId", "nickname", "picture", "membertypecls", "isHot", "searchType"}) {
                if (person.has(key)) {
                    item.add(key, person.get(key));
                }
            }
            item.addProperty("memberId", id);
            item.addProperty("memberName", str(person, "nickname"));
            return item;
        });

        // J17: news, its praises, comments and replies.
        server.on("listContentPages", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : pages) {
                JsonObject page = e.getAsJsonObject();
                if (matches(page, "type2cls", r.get("type2cls", "")) && (r.get("labelId", "").isEmpty() || hasLabel(page, r.get("labelId")))) {
                    found.add(contentPage(page, r.member(), contentComments));
                }
            }
            return list(page(found, r), found.size());
        });
        server.on("viewContentPages", r -> {
            JsonObject page = find(pages, "id", r.get("id", ""));
            return page == null ? fail("E00070", "内容不存在") : ok(contentPage(page, r.member(), contentComments));
        });
        server.onLogin("contentpage/praiseContentpage", r -> {
            JsonObject page = find(pages, "id", r.get("id", ""));
            if (page == null) {
                return fail("E00070", "内容不存在");
            }
            return praise(page, r.member()) ? ok(null) : fail("E00071", "已点赞");
        });
        server.on("commentListContentPages", r -> {
            String id = r.get("id", "");
            boolean ofPage = find(pages, "id", id) != null;
            JsonArray found = new JsonArray();
            for (JsonElement e : contentComments) {
                JsonObject comment = e.getAsJsonObject();
                if (ofPage ? id.equals(str(comment, "pageid")) && str(comment, "parentid").isEmpty() : id.equals(str(comment, "parentid"))) {
                    found.add(withAuthor(server, comment, r.member(), contentComments));
                }
            }
            // Comments of an article newest first; the replies of a comment in the order they were written.
            return list(page(ofPage ? reversed(found) : found, r), found.size());
        });
        server.onLogin("content/commentContentPages", r -> {
            if (find(pages, "id", r.get("id", "")) == null) {
                return fail("E00070", "内容不存在");
            }
            if (r.get("information", "").trim().isEmpty()) {
                return fail("E00072", "请输入内容");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", server.newId());
            comment.addProperty("pageid", r.get("id"));
            if (!r.get("parentId", "").isEmpty()) {
                comment.addProperty("parentid", r.get("parentId"));
            }
            comment.addProperty("userId", str(r.member(), "userId"));
            comment.addProperty("information", r.get("information"));
            comment.addProperty("sendtime", sendtime());
            contentComments.add(comment);
            // The app keeps the reply's message as the new comment's id.
            JsonObject reply = ok(null);
            reply.addProperty("message", str(comment, "id"));
            return reply;
        });
        server.onLogin("commentRemoveContentPages", r -> {
            JsonObject comment = find(contentComments, "id", r.get("id", ""));
            if (comment == null || !str(comment, "userId").equals(str(r.member(), "userId"))) {
                return fail("E00073", "只能删除自己的评论");
            }
            for (int i = contentComments.size() - 1; i >= 0; i--) {
                JsonObject c = contentComments.get(i).getAsJsonObject();
                if (c == comment || str(comment, "id").equals(str(c, "parentid"))) {
                    contentComments.remove(i);
                }
            }
            return ok(null);
        });

        // J18, J20: circles and classrooms, joining and leaving them, their members.
        server.on("getCommunityGroupList", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.catalogue("communityGroups")) {
                if (r.get("type", "1").equals(str(e.getAsJsonObject(), "type"))) {
                    found.add(group(server, e.getAsJsonObject(), r.member(), false));
                }
            }
            return list(page(found, r), found.size());
        });
        server.on("getCommunityGroup", r -> {
            JsonObject group = find(server.catalogue("communityGroups"), "id", r.get("groupId", ""));
            return group == null ? fail("E00074", "圈子不存在") : ok(group(server, group, r.member(), true));
        });
        server.on("getCommunityGroupMembers", r -> {
            JsonObject group = find(server.catalogue("communityGroups"), "id", r.get("groupId", ""));
            if (group == null) {
                return fail("E00074", "圈子不存在");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : groupMembers(server, group)) {
                found.add(summary(server, e.getAsJsonObject(), r.member()));
            }
            return list(page(found, r), found.size());
        });
        server.onLogin("community/postCommunityGroup", r -> {
            JsonObject group = find(server.catalogue("communityGroups"), "id", r.get("groupId", ""));
            if (group == null) {
                return fail("E00074", "圈子不存在");
            }
            List<String> ids = groupIds(r.member());
            if (ids.contains(str(group, "id"))) {
                return fail("E00075", "您已加入该圈子");
            }
            ids.add(str(group, "id"));
            r.member().addProperty("usergroupIds", String.join(",", ids));
            JsonObject follow = new JsonObject();
            follow.addProperty("id", server.newId());
            follow.addProperty("type", "2");
            follow.addProperty("subid", str(group, "id"));
            follow.addProperty("matchcls", "2".equals(str(group, "type")) ? "D" : "A");
            follow.addProperty("subname", str(group, "name"));
            follow.addProperty("picture", str(group, "picture"));
            follow.addProperty("feature", str(group, "comment"));
            follow.addProperty("hasCollection", "1");
            follow.addProperty("inserttime", now());
            array(r.member(), "collections").add(follow);
            return ok(null);
        });
        server.onLogin("community/deleteCommunityGroup", r -> {
            List<String> ids = groupIds(r.member());
            if (!ids.remove(r.get("groupId", ""))) {
                return fail("E00076", "您未加入该圈子");
            }
            r.member().addProperty("usergroupIds", String.join(",", ids));
            JsonArray collections = array(r.member(), "collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JsonObject c = collections.get(i).getAsJsonObject();
                if (r.get("groupId").equals(str(c, "subid")) && ("A".equals(str(c, "matchcls")) || "D".equals(str(c, "matchcls")))) {
                    collections.remove(i);
                }
            }
            return ok(null);
        });
        server.on("getSysconfigure", r -> {
            JsonObject values = new JsonObject();
            for (String key : r.get("sysid", "").split(",")) {
                JsonElement value = server.data.getAsJsonObject("sysconfigure").get(key);
                if (value != null) {
                    values.add(key, value);
                }
            }
            return ok(values);
        });

        // J18-J20, J29: posts, short videos, their comments, praises and reports.
        server.on("getConversationList", r -> {
            List<String> types = Arrays.asList(r.get("type", "").split(","));
            JsonArray found = new JsonArray();
            for (int i = posts.size() - 1; i >= 0; i--) {
                JsonObject post = posts.get(i).getAsJsonObject();
                if ((types.contains("") || types.contains(str(post, "type"))) && matches(post, "groupId", r.get("groupId", ""))
                        && matches(post, "userId", r.get("member.userId", ""))) {
                    found.add(post(server, post, r.member(), postComments));
                }
            }
            found = sorted(found);
            return list(page(found, r), found.size());
        });
        server.onLogin("community/getConversationList", r -> {
            List<String> types = Arrays.asList(r.get("type", "").split(","));
            JsonArray found = new JsonArray();
            for (JsonElement e : posts) {
                JsonObject post = e.getAsJsonObject();
                if ((types.contains("") || types.contains(str(post, "type"))) && str(post, "userId").equals(str(r.member(), "userId"))) {
                    found.add(post(server, post, r.member(), postComments));
                }
            }
            found = sorted(found);
            return list(page(found, r), found.size());
        });
        server.on("getConversation", r -> {
            JsonObject post = find(posts, "id", r.get("id", ""));
            if (post == null) {
                return fail("E00077", "帖子不存在");
            }
            JsonArray one = new JsonArray();
            one.add(post(server, post, r.member(), postComments));
            return list(one, 1);
        });
        server.onLogin("community/addConversation", r -> {
            if (r.get("information", "").trim().isEmpty() && !r.files.containsKey("videoFileUpload")) {
                return fail("E00078", "请输入内容");
            }
            if (!r.get("groupId", "").isEmpty() && !groupIds(r.member()).contains(r.get("groupId"))) {
                return fail("E00079", "对不起，您还尚未加入圈子");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", server.newId());
            post.addProperty("type", r.get("type", "1"));
            if (!r.get("groupId", "").isEmpty()) {
                post.addProperty("groupId", r.get("groupId"));
            }
            post.addProperty("userId", str(r.member(), "userId"));
            post.addProperty("title", r.get("title", ""));
            post.addProperty("information", r.get("information", ""));
            post.addProperty("sendtime", sendtime());
            if (r.files.containsKey("upload")) {
                post.addProperty("picture", r.files.get("upload"));
            }
            if (r.files.containsKey("audioFileUpload")) {
                JsonObject audio = new JsonObject();
                audio.addProperty("audioTitle", r.get("title", ""));
                audio.addProperty("audioId", r.files.get("audioFileUpload"));
                audio.addProperty("tokinaga", r.getInt("tokinaga", 0));
                post.add("audioList", one(audio));
                post.addProperty("audioFile", r.files.get("audioFileUpload"));
                post.addProperty("tokinaga", r.getInt("tokinaga", 0));
            }
            if (r.files.containsKey("videoFileUpload")) {
                String cover = r.files.containsKey("videoPictureUpload") ? r.files.get("videoPictureUpload") : r.files.get("upload");
                JsonObject video = new JsonObject();
                video.addProperty("vedioTitle", r.get("title", ""));
                video.addProperty("fileinfoId", r.files.get("videoFileUpload"));
                video.addProperty("vedioPcture", cover);
                post.add("vedioList", one(video));
                post.addProperty("videoFile", r.files.get("videoFileUpload"));
                post.addProperty("videoPicture", cover);
            }
            posts.add(post);
            return ok(null);
        });
        server.onLogin("community/removeConversation", r -> {
            int removed = 0;
            for (String id : r.get("id", "").split(",")) {
                JsonObject post = find(posts, "id", id);
                if (post != null && str(post, "userId").equals(str(r.member(), "userId"))) {
                    posts.remove(post);
                    removed++;
                }
            }
            return removed > 0 ? ok(null) : fail("E00080", "只能删除自己的帖子");
        });
        server.onLogin("community/praiseConversation", r -> {
            JsonObject post = find(posts, "id", r.get("id", ""));
            if (post == null) {
                return fail("E00077", "帖子不存在");
            }
            return praise(post, r.member()) ? ok(null) : fail("E00071", "已点赞");
        });
        server.onLogin("community/informConversation", r -> {
            JsonObject post = find(posts, "id", r.get("id", ""));
            if (post == null) {
                return fail("E00077", "帖子不存在");
            }
            JsonArray informedBy = array(post, "informedBy");
            if (contains(informedBy, str(r.member(), "userId"))) {
                return fail("E00081", "您已举报过");
            }
            informedBy.add(str(r.member(), "userId"));
            return ok(null);
        });
        server.on("getCommentList", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : postComments) {
                if (r.get("id", "").equals(str(e.getAsJsonObject(), "parentid"))) {
                    found.add(withAuthor(server, e.getAsJsonObject(), r.member(), null));
                }
            }
            found = reversed(found);
            return list(page(found, r), found.size());
        });
        server.onLogin("community/commentConversation", r -> {
            if (find(posts, "id", r.get("parentid", "")) == null) {
                return fail("E00077", "帖子不存在");
            }
            String audio = r.files.containsKey("audioFileUpload") ? r.files.get("audioFileUpload") : r.get("audioFile", "");
            if (r.get("information", "").trim().isEmpty() && audio.isEmpty()) {
                return fail("E00082", "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", server.newId());
            comment.addProperty("type", r.get("type", "1"));
            comment.addProperty("parentid", r.get("parentid"));
            comment.addProperty("originid", r.get("originid", r.get("parentid")));
            comment.addProperty("userId", str(r.member(), "userId"));
            comment.addProperty("information", r.get("information", ""));
            if (!audio.isEmpty()) {
                comment.addProperty("audioFile", audio);
                comment.addProperty("tokinaga", r.getInt("tokinaga", 0));
            }
            comment.addProperty("sendtime", sendtime());
            postComments.add(comment);
            return ok(null);
        });

        // J20, J30: a member's page and fans.
        server.on("getMemberInfo", r -> {
            JsonObject person = person(server, r.get("userId", ""));
            if (person == null) {
                return fail("E00083", "用户不存在");
            }
            JsonObject info = summary(server, person, r.member());
            for (String key : new String[]{"city", "birthdate", "height", "membertypecls", "isHot"}) {
                if (person.has(key)) {
                    info.add(key, person.get(key));
                }
            }
            if (person.has("sex")) {
                info.add("sex", person.get("sex"));
            } else {
                JsonObject sex = new JsonObject();
                sex.addProperty("content", "1".equals(str(person, "sexcls")) ? "男" : "2".equals(str(person, "sexcls")) ? "女" : "");
                info.add("sex", sex);
            }
            return ok(info);
        });
        server.on("getFansList", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject fan : fans(server, r.get("subid", ""))) {
                found.add(summary(server, fan, r.member()));
            }
            return list(page(found, r), found.size());
        });
    }

    // ---- the shapes the app reads

    private static JsonObject contentPage(JsonObject page, JsonObject viewer, JsonArray comments) {
        JsonObject shown = page.deepCopy();
        shown.remove("praisedBy");
        shown.addProperty("praiseCount", praises(page));
        if (viewer != null && contains(array(page, "praisedBy"), str(viewer, "userId"))) {
            shown.addProperty("hasPraise", "1");
        }
        shown.addProperty("hasCollection", MeApi.collected(viewer, str(page, "id")) ? "1" : "0");
        int count = 0;
        for (JsonElement e : comments) {
            count += str(page, "id").equals(str(e.getAsJsonObject(), "pageid")) ? 1 : 0;
        }
        shown.addProperty("commentCount", count);
        return shown;
    }

    private static JsonObject group(HealthServer server, JsonObject group, JsonObject viewer, boolean withPeople) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "name", "picture", "comment", "certificationLevel", "type"}) {
            shown.addProperty(key, str(group, key));
        }
        JsonArray people = groupMembers(server, group);
        shown.addProperty("membertotal", people.size());
        shown.addProperty("attentiontotal", people.size());
        shown.addProperty("hasAttention", viewer != null && groupIds(viewer).contains(str(group, "id")) ? "1" : "0");
        if (withPeople) {
            JsonArray owners = new JsonArray();
            JsonArray members = new JsonArray();
            for (JsonElement e : people) {
                JsonObject person = summary(server, e.getAsJsonObject(), viewer);
                (contains(array(group, "owners"), str(person, "userId")) ? owners : members).add(person);
            }
            shown.add("owerList", owners);
            shown.add("memberList", members);
        }
        return shown;
    }

    /** The group's owners, its catalogue members and the registered members who joined it. */
    private static JsonArray groupMembers(HealthServer server, JsonObject group) {
        JsonArray people = new JsonArray();
        for (String key : new String[]{"owners", "members"}) {
            for (JsonElement id : array(group, key)) {
                people.add(person(server, id.getAsString()));
            }
        }
        for (JsonObject member : server.members.values()) {
            if (groupIds(member).contains(str(group, "id"))) {
                people.add(member);
            }
        }
        return people;
    }

    private static JsonObject post(HealthServer server, JsonObject post, JsonObject viewer, JsonArray comments) {
        JsonObject shown = post.deepCopy();
        shown.remove("praisedBy");
        shown.remove("informedBy");
        shown.addProperty("originid", str(post, "id"));
        shown.addProperty("praisetotal", praises(post));
        shown.addProperty("praisecls", viewer != null && contains(array(post, "praisedBy"), str(viewer, "userId")) ? "1" : "0");
        shown.addProperty("hasInform", viewer != null && contains(array(post, "informedBy"), str(viewer, "userId")) ? "1" : "0");
        shown.addProperty("hasCollection", MeApi.collected(viewer, str(post, "id")) ? "1" : "0");
        int collectors = 0;
        for (JsonObject member : server.members.values()) {
            collectors += MeApi.collected(member, str(post, "id")) ? 1 : 0;
        }
        shown.addProperty("collectiontotal", collectors);
        int count = 0;
        for (JsonElement e : comments) {
            count += str(post, "id").equals(str(e.getAsJsonObject(), "parentid")) ? 1 : 0;
        }
        shown.addProperty("commenttotal", count);
        shown.add("member", summary(server, person(server, str(post, "userId")), viewer));
        // A task event: the viewer's sign-up (CareApi's "enrollments") gives its review and sign-in state.
        if ("1".equals(str(post, "linkcls")) && viewer != null) {
            JsonObject enrollment = find(array(viewer, "enrollments"), "conversationid", str(post, "id"));
            if (enrollment != null) {
                shown.addProperty("enrollReviewcls", str(enrollment, "reviewcls"));
                shown.addProperty("onoffcls", str(enrollment, "onoffcls"));
            }
        }
        return shown;
    }

    private static JsonObject withAuthor(HealthServer server, JsonObject comment, JsonObject viewer, JsonArray replies) {
        JsonObject shown = comment.deepCopy();
        shown.add("member", summary(server, person(server, str(comment, "userId")), viewer));
        if (replies != null) {
            int count = 0;
            for (JsonElement e : replies) {
                count += str(comment, "id").equals(str(e.getAsJsonObject(), "parentid")) ? 1 : 0;
            }
            shown.addProperty("commenttotal", count);
        }
        return shown;
    }

    /** What the app shows of a person: a registered member or a catalogue user. */
    private static JsonObject summary(HealthServer server, JsonObject person, JsonObject viewer) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"userId", "nickname", "username", "picture", "membertypecls"}) {
            shown.addProperty(key, str(person, key));
        }
        int fans = fans(server, str(person, "userId")).size();
        shown.addProperty("attentiontotal", fans);
        shown.addProperty("fanstotal", fans);
        shown.addProperty("hasAttention", MeApi.collected(viewer, str(person, "userId")) ? "1" : "0");
        return shown;
    }

    private static JsonObject person(HealthServer server, String userId) {
        for (JsonObject member : server.members.values()) {
            if (userId.equals(str(member, "userId"))) {
                return member;
            }
        }
        return find(server.catalogue("communityUsers"), "userId", userId);
    }

    /** The catalogue's fans of a user and the members who follow them. */
    private static List<JsonObject> fans(HealthServer server, String userId) {
        List<JsonObject> fans = new java.util.ArrayList<>();
        JsonObject user = find(server.catalogue("communityUsers"), "userId", userId);
        for (JsonElement id : user != null && user.has("fans") ? user.getAsJsonArray("fans") : new JsonArray()) {
            fans.add(person(server, id.getAsString()));
        }
        for (JsonObject member : server.members.values()) {
            for (JsonElement e : array(member, "collections")) {
                if ("6".equals(str(e.getAsJsonObject(), "matchcls")) && userId.equals(str(e.getAsJsonObject(), "subid"))) {
                    fans.add(member);
                    break;
                }
            }
        }
        return fans;
    }

    // ---- helpers

    private static boolean praise(JsonObject item, JsonObject member) {
        JsonArray praisedBy = array(item, "praisedBy");
        if (contains(praisedBy, str(member, "userId"))) {
            return false;
        }
        praisedBy.add(str(member, "userId"));
        return true;
    }

    private static int praises(JsonObject item) {
        int base = item.has("praiseCount") ? item.get("praiseCount").getAsInt() : item.has("praisetotal") ? item.get("praisetotal").getAsInt() : 0;
        return base + array(item, "praisedBy").size();
    }

    private static boolean hasLabel(JsonObject page, String labelId) {
        return page.has("contentLables") && find(page.getAsJsonArray("contentLables"), "id", labelId) != null;
    }

    private static List<String> groupIds(JsonObject member) {
        List<String> ids = new java.util.ArrayList<>();
        for (String id : str(member, "usergroupIds").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static boolean matches(JsonObject item, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(str(item, key));
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    /** Newest first by send time. */
    private static JsonArray sorted(JsonArray posts) {
        List<JsonElement> list = new java.util.ArrayList<>();
        posts.forEach(list::add);
        list.sort((a, b) -> str(b.getAsJsonObject(), "sendtime").compareTo(str(a.getAsJsonObject(), "sendtime")));
        JsonArray result = new JsonArray();
        list.forEach(result::add);
        return result;
    }

    private static JsonArray reversed(JsonArray array) {
        JsonArray reversed = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) {
            reversed.add(array.get(i));
        }
        return reversed;
    }

    /** The page the request asks for: page from 1, rows per page (all when not given). */
    private static JsonArray page(JsonArray all, Request r) {
        int rows = Math.max(1, r.getInt("rows", Math.max(1, all.size())));
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + rows); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject list(JsonArray data, int total) {
        JsonObject reply = ok(data);
        reply.addProperty("total", total);
        return reply;
    }

    /** The time of a post or comment as the app's beans read it (they cut the last seven characters). */
    private static String sendtime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
