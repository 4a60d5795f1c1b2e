/*
 * Part of the server stand-in (AppServer.java): the league's topics and the magazine, on the "default" and
 * "society" hosts and the two comment upload hosts, from topics.json (each topic names its circle, LeagueRoutes'
 * league.json) and from what the app's writes change: a new topic is listed in its circle, a reply becomes a floor
 * or goes under one and counts, likes, favourites, reports and removals are kept. A user's feed holds the topics
 * of the circles joined (LeagueRoutes), whose searches find the topics here by their words. Posted text turns
 * "[face]" emoticons into the EMOTION tags the app's rich text reads, and uploaded pictures and voice into IMG and
 * AUDIO tags, as the app's parser expects them; the uploaded files are kept and served at the urls answered. A
 * topic's share link is this server's /default/share/topic/{id}. A magazine's card is also one of AppServer's
 * tasks under its ID, so the app subscribes it as a lesson and it is listed in the user's tasks.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TopicRoutes {

    private static final Pattern FACE = Pattern.compile("\\[(\\w+)]");

    private final JsonObject seed = AppServer.load("topics.json");
    private final LeagueRoutes league;
    /** The start of a topic's share link (the web page a share opens), this server's address. */
    private final String shareBase;
    /** The topics, newest first, and each topic's floors (a main comment, its floor and the replies under it). */
    private final List<JsonObject> topics = new ArrayList<>();
    private final Map<Long, List<JsonObject>> floors = new HashMap<>();
    /** What each user (by id) likes ("type:id") and keeps as favourites; the reports sent. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<>();
    private final JsonArray reports = new JsonArray();
    /** The pictures and voices uploaded, by the address answered for each ("http://.../host/files/N.jpg"). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final String base;
    private long nextId = 90000;

    TopicRoutes(AppServer server, LeagueRoutes league) {
        this.league = league;
        base = server.base();
        shareBase = base + "/default/share/topic/";
        league.topics = this;
        for (JsonElement t : seed.getAsJsonArray("topics")) {
            topics.add(t.getAsJsonObject().deepCopy());
        }
        topics.sort(Comparator.comparingLong((JsonObject t) -> t.get("createTime").getAsLong()).reversed());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject floor = new JsonObject();
            floor.add("comment", e.getAsJsonObject().get("comment").deepCopy());
            floor.add("gradCommentList", e.getAsJsonObject().get("replies").deepCopy());
            floors.computeIfAbsent(e.getAsJsonObject().get("topicId").getAsLong(), id -> new ArrayList<>()).add(floor);
        }
        // each card is one of the server's tasks under its ID (the magazine menu subscribes it), from its own fields
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject(), task = new JsonObject();
            task.addProperty("id", card.get("ID").getAsString());
            task.add("title", card.get("name"));
            task.add("digest", card.get("summary"));
            task.add("subscribeCount", card.get("subscribeCount"));
            task.add("sections", new JsonArray());
            server.tasks.put(card.get("ID").getAsString(), task);
        }
        // default: the feed of the joined circles, a circle's topics, one topic, its floors and replies
        server.route("GET", "default", "/User/Circle/Topic", true, c -> {
            JsonArray feed = new JsonArray();
            for (JsonObject circle : league.circles(false)) {
                if (league.joined(c).contains(circle.get("ID").getAsString())) {
                    for (JsonObject topic : topics) {
                        if (topic.get("circleId").equals(circle.get("ID")) && !isIssue(topic)) {
                            feed.add(topicFor(c, topic));
                        }
                    }
                }
            }
            return AppServer.page(c, feed);
        });
        server.route("GET", "default", "/Circle/TopicList", false, this::circleTopics);
        server.route("GET", "default", "/Circle/Topic/Detail", false, c -> topicFor(c, topic(c.param("topicId", ""))));
        server.route("GET", "default", "/Circle/Topic/UGC", false, c -> ugc(c, topic(c.param("topicId", ""))));
        server.route("GET", "default", "/Circle/Topic/CommentList", false, c -> {
            JsonObject topic = topic(c.param("topicId", ""));
            JsonArray list = new JsonArray();
            List<JsonObject> all = floorsOf(topic);
            for (int i = 0; i < all.size(); i++) {
                int at = c.intParam("orderType", 0) == 1 ? all.size() - 1 - i : i;
                list.add(floorFor(c, all.get(at), at + 1, c.intParam("gradeLimit", 3)));
            }
            return AppServer.rows(c, list);
        });
        server.route("GET", "default", "/Circle/Topic/Comment/Detail", false, c -> {
            JsonObject topic = topic(c.param("topicId", ""));
            JsonObject floor = floor(topic, c.param("commentID", ""));
            JsonObject item = floorFor(c, floor, floorsOf(topic).indexOf(floor) + 1, c.intParam("gradeLimit", 10));
            item.add("relationTopic", topicFor(c, topic));
            return item;
        });
        server.route("GET", "default", "/Circle/Topic/GradeCommentList", false, c -> {
            JsonArray replies = new JsonArray();
            for (JsonElement reply : floor(topic(c.param("topicId", "")), c.param("parentId", "")).getAsJsonArray("gradCommentList")) {
                replies.add(commentFor(c, reply.getAsJsonObject(), "topicComment"));
            }
            return AppServer.page(c, replies);
        });
        // default: the user's writes on topics
        server.route("PATCH", "default", "/Circle/Topic/Add", true, this::addTopic);
        server.route("PATCH", "default", "/User/Topic/Comment/add", true, this::addComment);
        server.route("PATCH", "default", "/User/Topic/Comment/remove", true, this::removeComment);
        server.route("PATCH", "default", "/Circle/Topic/Remove", true, c -> {
            JsonObject topic = topic(c.param("topicId", ""));
            mine(c, topic.getAsJsonObject("poster"));
            topics.remove(topic);
            return new JsonPrimitive(true);
        });
        server.route("PATCH", "default", "/User/Like/add", true, c -> like(c, true));
        server.route("PATCH", "default", "/User/Like/remove", true, c -> like(c, false));
        server.route("PATCH", "default", "/User/Favorite/add", true, c -> {
            JsonObject topic = topic(c.param("itemId", ""));
            List<JsonObject> mine = favorites.computeIfAbsent(c.user.id, id -> new ArrayList<>());
            mine.removeIf(f -> f.get("itemId").equals(topic.get("ID")));
            JsonObject favorite = new JsonObject();
            favorite.add("itemId", topic.get("ID"));
            favorite.addProperty("type", c.param("type", "circleTopic"));
            favorite.addProperty("time", seconds());
            mine.add(0, favorite);
            return new JsonPrimitive(true);
        });
        server.route("PATCH", "default", "/User/Favorite/remove", true, c -> new JsonPrimitive(
                favorites.computeIfAbsent(c.user.id, id -> new ArrayList<>()).removeIf(f -> f.get("itemId").getAsString().equals(c.param("itemId", "")))));
        server.route("GET", "default", "/User/Favorite", true, this::favoriteList);
        server.route("POST", "default", "/Circle/Topic/Tag", true, c -> {
            // a new post's categories: the circle's boards (league.json's tags) other than its magazine (typeID 2)
            JsonArray categories = new JsonArray();
            for (JsonObject circle : league.circles(false)) {
                if (circle.get("ID").getAsString().equals(c.param("circleId", "")) && circle.has("tags")) {
                    for (JsonElement tag : circle.getAsJsonArray("tags")) {
                        if (tag.getAsJsonObject().get("typeID").getAsInt() != 2) {
                            JsonObject category = new JsonObject();
                            category.add("id", tag.getAsJsonObject().get("boardID"));
                            category.add("name", tag.getAsJsonObject().get("title"));
                            categories.add(category);
                        }
                    }
                }
            }
            return categories;
        });
        server.route("PATCH", "default", "/Circle/Topic/Report", true, c -> {
            String id = c.param("contentID", "");
            if ("topicComment".equals(c.param("type", ""))) {
                comment(id);
            } else {
                topic(id);
            }
            JsonObject report = new JsonObject();
            report.addProperty("userId", c.user.id);
            report.addProperty("type", c.param("type", ""));
            report.addProperty("contentID", id);
            report.addProperty("reportType", c.param("reportType", ""));
            report.addProperty("reason", c.param("reason", ""));
            reports.add(report);
            return new JsonPrimitive(true);
        });
        // the upload hosts: a picture or a voice the app sends before a post names it by the answered url
        server.route("PATCH", "comment_upload_image", "/?", true, c -> upload(c, "comment_upload_image", ".jpg"));
        server.route("PATCH", "comment_upload_audio", "/?", true, c -> upload(c, "comment_upload_audio", ".amr"));
        server.route("GET", "comment_upload_image", "/files/[^/]+", false, c -> uploaded(c, "image/jpeg"));
        server.route("GET", "comment_upload_audio", "/files/[^/]+", false, c -> uploaded(c, "audio/amr"));
        // default: the user's own posts and replies, replies to them and mentions of the user
        server.route("GET", "default", "/User/Topic", true, c -> {
            JsonArray mine = new JsonArray();
            for (JsonObject topic : topics) {
                if (isBy(c, topic.getAsJsonObject("poster"))) {
                    mine.add(topicFor(c, topic));
                }
            }
            return AppServer.page(c, mine);
        });
        server.route("GET", "default", "/User/Reply", true, c -> relations(c, Relation.MINE));
        server.route("GET", "default", "/User/ReplyToMe", true, c -> relations(c, Relation.TO_ME));
        server.route("GET", "default", "/User/AtTopic", true, c -> relations(c, Relation.AT_ME));
        // the magazine: its card, a circle's magazines, a magazine's issues and the issues around one
        server.route("GET", "default", "/Card/Detail", false, c -> {
            JsonArray cards = new JsonArray();
            for (String id : c.param("cardIds", "").split(",")) {
                for (JsonElement card : seed.getAsJsonArray("cards")) {
                    if (card.getAsJsonObject().get("ID").getAsString().equals(id.trim())) {
                        // its subscribers are counted on its task
                        JsonObject copy = card.getAsJsonObject().deepCopy();
                        copy.add("subscribeCount", server.task(id.trim()).get("subscribeCount"));
                        cards.add(copy);
                    }
                }
            }
            return cards;
        });
        server.route("GET", "society", "/v1/league/([^/]+)/magazine", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement m : seed.getAsJsonArray("magazines")) {
                if (m.getAsJsonObject().get("circleId").getAsString().equals(c.m.group(1))) {
                    JsonObject magazine = m.getAsJsonObject().deepCopy();
                    magazine.addProperty("totalCount", issues(magazine.get("longMagazineID").getAsString()).size());
                    list.add(magazine);
                }
            }
            return AppServer.rows(c, list);
        });
        server.route("GET", "society", "/v1/magazine/([^/]+)/submagazine", false, c -> {
            List<JsonObject> all = issues(c.m.group(1));
            JsonArray list = new JsonArray();
            for (int i = 0; i < all.size(); i++) {
                // order 2 is the first issue first; otherwise the latest first
                list.add(all.get(c.intParam("order", 1) == 2 ? i : all.size() - 1 - i));
            }
            return AppServer.rows(c, list);
        });
        server.route("GET", "society", "/v1/magazine/([^/]+)/page", false, c -> {
            List<JsonObject> all = issues(c.m.group(1));
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                at = all.get(i).get("subMagazineID").getAsString().equals(c.param("submagazineid", "")) ? i : at;
            }
            if (at < 0) {
                throw new AppServer.Failure(AppServer.UNKNOWN, "no issue " + c.param("submagazineid", ""));
            }
            int limit = c.intParam("limit", 5);
            JsonObject page = new JsonObject();
            page.add("preItemList", array(all.subList(Math.max(0, at - limit), at)));
            page.add("nextItemList", array(all.subList(at + 1, Math.min(all.size(), at + 1 + limit))));
            return page;
        });
    }

    // ---- Topics ----

    private JsonObject topic(String id) {
        for (JsonObject topic : topics) {
            if (topic.get("ID").getAsString().equals(id)) {
                return topic;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no topic " + id);
    }

    /** The topics whose title or text holds "keyword" (no magazine issues), as the caller sees them: a search's. */
    JsonArray found(AppServer.Call c) {
        String keyword = c.param("keyword", "").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject topic : topics) {
            if (!isIssue(topic) && (topic.get("title").getAsString() + " " + plain(topic.get("content").getAsString()))
                    .toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(topicFor(c, topic));
            }
        }
        return list;
    }

    private JsonObject circle(JsonObject topic) {
        for (JsonObject circle : league.circles(false)) {
            if (circle.get("ID").equals(topic.get("circleId"))) {
                return circle;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no circle " + topic.get("circleId"));
    }

    /** A topic as the caller sees it: its circle, its counts, the caller's like, its latest two floors and share link. */
    private JsonObject topicFor(AppServer.Call c, JsonObject topic) {
        JsonObject copy = topic.deepCopy();
        copy.addProperty("shareLink", shareBase + topic.get("ID").getAsString());
        copy.add("source", circle(topic));
        copy.addProperty("replyCount", replyCount(topic));
        copy.addProperty("isLike", liked(c, "circleTopic", topic));
        JsonArray latest = new JsonArray();
        List<JsonObject> all = floorsOf(topic);
        for (int i = Math.max(0, all.size() - 2); i < all.size(); i++) {
            latest.add(commentFor(c, all.get(i).getAsJsonObject("comment"), "topicComment"));
        }
        copy.add("commentList", latest);
        return copy;
    }

    private JsonObject ugc(AppServer.Call c, JsonObject topic) {
        JsonObject ugc = new JsonObject();
        ugc.add("likeCount", topic.get("likeCount"));
        ugc.addProperty("replyCount", replyCount(topic));
        ugc.addProperty("isLike", liked(c, "circleTopic", topic));
        boolean favorite = false;
        boolean replied = false;
        if (c.user != null) {
            for (JsonObject f : favorites.getOrDefault(c.user.id, new ArrayList<>())) {
                favorite |= f.get("itemId").equals(topic.get("ID"));
            }
            for (JsonObject floor : floorsOf(topic)) {
                replied |= isBy(c, floor.getAsJsonObject("comment").getAsJsonObject("user"));
            }
        }
        ugc.addProperty("isFavorite", favorite);
        ugc.addProperty("isReply", replied);
        return ugc;
    }

    /** A circle's topics for a board ("tagID": 0 all, -9 the best, else the board's): its pinned ones apart, no magazine issues. */
    private JsonObject circleTopics(AppServer.Call c) {
        int tag = c.intParam("tagID", 0);
        JsonArray pinned = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject topic : topics) {
            if (!topic.get("circleId").getAsString().equals(c.param("circleId", "")) || isIssue(topic)) {
                continue;
            }
            if (tag == 0 && flag(topic, "isTop")) {
                pinned.add(topicFor(c, topic));
            } else if (tag == 0 || tag == -9 && flag(topic, "isBest") || topic.has("tagID") && topic.get("tagID").getAsInt() == tag) {
                list.add(topicFor(c, topic));
            }
        }
        JsonObject result = new JsonObject();
        result.add("topicList", AppServer.rows(c, list));
        result.add("topTopicList", pinned);
        return result;
    }

    /** Posts a topic in a circle: title, text with emoticons, a voice ("url,seconds") and pictures. */
    private JsonObject addTopic(AppServer.Call c) {
        JsonObject circle = null;
        for (JsonObject each : league.circles(false)) {
            circle = each.get("ID").getAsString().equals(c.param("circleId", "")) ? each : circle;
        }
        if (circle == null) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "no circle " + c.param("circleId", ""));
        }
        JsonObject topic = rich(c, c.param("content", ""));
        topic.addProperty("ID", nextId++);
        topic.add("circleId", circle.get("ID"));
        topic.addProperty("title", c.param("title", ""));
        topic.add("poster", poster(c));
        topic.addProperty("likeCount", 0);
        topic.addProperty("tagID", c.intParam("tagID", 0));
        topic.addProperty("createTime", seconds());
        topic.addProperty("lastReplyTime", seconds());
        topics.add(0, topic);
        circle.addProperty("topicCount", circle.get("topicCount").getAsInt() + 1);
        return topicFor(c, topic);
    }

    // ---- Floors and replies ----

    private List<JsonObject> floorsOf(JsonObject topic) {
        return floors.computeIfAbsent(topic.get("ID").getAsLong(), id -> new ArrayList<>());
    }

    private JsonObject floor(JsonObject topic, String commentId) {
        for (JsonObject floor : floorsOf(topic)) {
            if (floor.getAsJsonObject("comment").get("ID").getAsString().equals(commentId)) {
                return floor;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no comment " + commentId);
    }

    /** A floor as the caller sees it: its number and the first replies under it (up to "limit"). */
    private JsonObject floorFor(AppServer.Call c, JsonObject floor, int number, int limit) {
        JsonObject item = new JsonObject();
        JsonObject main = commentFor(c, floor.getAsJsonObject("comment"), "topicComment");
        JsonArray replies = floor.getAsJsonArray("gradCommentList");
        main.addProperty("replyCount", replies.size());
        item.add("comment", main);
        item.addProperty("floor", number);
        JsonArray shown = new JsonArray();
        for (int i = 0; i < replies.size() && i < limit; i++) {
            shown.add(commentFor(c, replies.get(i).getAsJsonObject(), "topicComment"));
        }
        item.add("gradCommentList", shown);
        return item;
    }

    private JsonObject commentFor(AppServer.Call c, JsonObject comment, String type) {
        JsonObject copy = comment.deepCopy();
        if (!copy.has("likeCount")) {
            copy.addProperty("likeCount", 0);
        }
        copy.addProperty("isLike", liked(c, type, comment));
        return copy;
    }

    /** The comment (a floor's or a reply) with this id, anywhere, with its topic and floor: {topic, floor, comment}. */
    private JsonObject[] comment(String id) {
        for (JsonObject topic : topics) {
            for (JsonObject floor : floorsOf(topic)) {
                if (floor.getAsJsonObject("comment").get("ID").getAsString().equals(id)) {
                    return new JsonObject[]{topic, floor, floor.getAsJsonObject("comment")};
                }
                for (JsonElement reply : floor.getAsJsonArray("gradCommentList")) {
                    if (reply.getAsJsonObject().get("ID").getAsString().equals(id)) {
                        return new JsonObject[]{topic, floor, reply.getAsJsonObject()};
                    }
                }
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no comment " + id);
    }

    /**
     * A reply: a new floor of the topic ("commentID" 0), or a reply under the floor "commentID" (to one of its
     * replies when "parentId" names it). Answers the new comment.
     */
    private JsonObject addComment(AppServer.Call c) {
        JsonObject topic = topic(c.param("topicId", ""));
        JsonObject comment = rich(c, c.param("content", ""));
        comment.addProperty("ID", nextId++);
        comment.add("user", poster(c));
        comment.addProperty("time", seconds());
        comment.addProperty("likeCount", 0);
        comment.addProperty("visibility", Boolean.parseBoolean(c.param("visibility", "false")) ? 1 : 0);
        String floorId = c.param("commentID", "0");
        if ("0".equals(floorId)) {
            JsonObject floor = new JsonObject();
            floor.add("comment", comment);
            floor.add("gradCommentList", new JsonArray());
            floorsOf(topic).add(floor);
        } else {
            floor(topic, floorId).getAsJsonArray("gradCommentList").add(comment);
            if (!"0".equals(c.param("parentId", "0"))) {
                comment.add("replyTo", comment(c.param("parentId", ""))[2].getAsJsonObject("user"));
            }
        }
        topic.addProperty("lastReplyTime", seconds());
        return commentFor(c, comment, "topicComment");
    }

    /** Removes the caller's own floor ("type" 1, with its replies) or reply (2). */
    private JsonElement removeComment(AppServer.Call c) {
        JsonObject[] found = comment(c.param("commentID", ""));
        mine(c, found[2].getAsJsonObject("user"));
        if (found[1].getAsJsonObject("comment") == found[2]) {
            floorsOf(found[0]).remove(found[1]);
        } else {
            found[1].getAsJsonArray("gradCommentList").remove(found[2]);
        }
        return new JsonPrimitive(true);
    }

    private int replyCount(JsonObject topic) {
        int count = 0;
        for (JsonObject floor : floorsOf(topic)) {
            count += 1 + floor.getAsJsonArray("gradCommentList").size();
        }
        return count;
    }

    // ---- Likes, favourites, the user's lists ----

    private JsonElement like(AppServer.Call c, boolean add) {
        String type = c.param("type", "");
        JsonObject item = "topicComment".equals(type) ? comment(c.param("itemId", ""))[2] : topic(c.param("itemId", ""));
        Set<String> mine = likes.computeIfAbsent(c.user.id, id -> new LinkedHashSet<>());
        String key = type + ":" + item.get("ID").getAsString();
        if (add ? mine.add(key) : mine.remove(key)) {
            int count = item.has("likeCount") ? item.get("likeCount").getAsInt() : 0;
            item.addProperty("likeCount", count + (add ? 1 : -1));
        }
        return new JsonPrimitive(true);
    }

    private boolean liked(AppServer.Call c, String type, JsonObject item) {
        return c.user != null && likes.getOrDefault(c.user.id, Set.of()).contains(type + ":" + item.get("ID").getAsString());
    }

    /** The caller's favourites of a type: the topic's title and poster, or isDelete once the topic is gone. */
    private JsonObject favoriteList(AppServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject favorite : favorites.getOrDefault(c.user.id, new ArrayList<>())) {
            if (!favorite.get("type").getAsString().equals(c.param("type", "circleTopic"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("type", favorite.get("type"));
            item.add("ID", favorite.get("itemId"));
            item.add("time", favorite.get("time"));
            JsonObject topic = null;
            for (JsonObject each : topics) {
                topic = each.get("ID").equals(favorite.get("itemId")) ? each : topic;
            }
            item.addProperty("isDelete", topic == null);
            item.addProperty("title", topic == null ? "" : topic.get("title").getAsString());
            JsonObject poster = new JsonObject();
            poster.addProperty("name", "poster");
            poster.addProperty("value", topic == null ? "" : topic.get("poster").toString());
            JsonArray ext = new JsonArray();
            ext.add(poster);
            item.add("extProperty", ext);
            list.add(item);
        }
        return AppServer.page(c, list);
    }

    private enum Relation { MINE, TO_ME, AT_ME }

    /**
     * The caller's replies (MINE), the others' replies to the caller's topics and floors (TO_ME), or the others'
     * topics and replies that name "@" the caller (AT_ME), newest first, as the relations the app lists.
     */
    private JsonObject relations(AppServer.Call c, Relation kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject[] r : related(c, kind)) {
            found.add(relation(r[0], r[1], r[2], r[2] == null || r[1] == r[2] ? 1 : 2));
        }
        found.sort(Comparator.comparingLong((JsonObject r) -> r.get("time").getAsLong()).reversed());
        return AppServer.page(c, array(found));
    }

    /** The ids of the others' replies to the caller (replies) or of what names her (else): her circle messages. */
    List<String> messages(AppServer.Call c, boolean replies) {
        List<String> ids = new ArrayList<>();
        for (JsonObject[] r : related(c, replies ? Relation.TO_ME : Relation.AT_ME)) {
            ids.add(r[1].get("ID").getAsString());
        }
        return ids;
    }

    /** The writings of a relation to the caller, each with its topic and its floor's main comment: {topic, written, main}. */
    private List<JsonObject[]> related(AppServer.Call c, Relation kind) {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject topic : topics) {
            if (kind == Relation.AT_ME && !isBy(c, topic.getAsJsonObject("poster")) && mentions(c, topic)) {
                found.add(new JsonObject[]{topic, topic, null});
            }
            for (JsonObject floor : floorsOf(topic)) {
                JsonObject main = floor.getAsJsonObject("comment");
                boolean others = !isBy(c, main.getAsJsonObject("user"));
                if (kind == Relation.MINE ? !others : others && (kind == Relation.TO_ME ? isBy(c, topic.getAsJsonObject("poster")) : mentions(c, main))) {
                    found.add(new JsonObject[]{topic, main, main});
                }
                for (JsonElement r : floor.getAsJsonArray("gradCommentList")) {
                    JsonObject reply = r.getAsJsonObject();
                    others = !isBy(c, reply.getAsJsonObject("user"));
                    JsonObject to = reply.has("replyTo") ? reply.getAsJsonObject("replyTo") : main.getAsJsonObject("user");
                    if (kind == Relation.MINE ? !others : others && (kind == Relation.TO_ME ? isBy(c, to) : mentions(c, reply))) {
                        found.add(new JsonObject[]{topic, reply, main});
                    }
                }
            }
        }
        return found;
    }

    /** What a reply (or a topic naming the user) was written on: targetType 1 a topic, 2 a floor. */
    private JsonObject relation(JsonObject topic, JsonObject written, JsonObject main, int targetType) {
        JsonObject relation = new JsonObject();
        relation.add("user", written.has("user") ? written.get("user") : written.get("poster"));
        relation.addProperty("content", plain(written.get("content").getAsString()));
        relation.add("time", written.has("time") ? written.get("time") : written.get("createTime"));
        relation.add("topicID", topic.get("ID"));
        relation.add("commentID", main == null ? topic.get("ID") : main.get("ID"));
        relation.addProperty("targetType", targetType);
        relation.add("targetTitle", topic.get("title"));
        relation.addProperty("targetContent", plain((targetType == 1 ? topic : main).get("content").getAsString()));
        relation.add("circleName", circle(topic).get("name"));
        return relation;
    }

    // ---- Posted text and media ----

    /**
     * The content and its extensions as the app's rich text reads them: each "[face]" becomes an EMOTION tag
     * with the face's picture, each uploaded picture ("imageUrl", comma-joined) an IMG tag after the text, and
     * the voice ("audioUrl" = "url,seconds") an AUDIO tag; a tag's number is its place in its list, from 0.
     */
    private JsonObject rich(AppServer.Call c, String text) {
        JsonObject post = new JsonObject();
        JsonObject ext = new JsonObject();
        JsonArray emotions = new JsonArray();
        StringBuffer content = new StringBuffer();
        Matcher face = FACE.matcher(text);
        while (face.find()) {
            String ref = "[!--EMOTION#" + emotions.size() + "--]";
            emotions.add(media(ref, "/default/emoticons/" + face.group(1) + ".png", 24, 24));
            face.appendReplacement(content, Matcher.quoteReplacement(ref));
        }
        face.appendTail(content);
        JsonArray images = new JsonArray();
        JsonArray imageUrls = new JsonArray();
        for (String url : c.param("imageUrl", "").split(",")) {
            if (!url.isEmpty()) {
                String ref = "[!--IMG#" + images.size() + "--]";
                images.add(media(ref, url, 320, 240));
                imageUrls.add(url);
                content.append('\n').append(ref);
            }
        }
        JsonArray audios = new JsonArray();
        String audio = c.param("audioUrl", "");
        if (!audio.isEmpty()) {
            int comma = audio.lastIndexOf(',');
            JsonObject voice = new JsonObject();
            voice.addProperty("ref", "[!--AUDIO#0--]");
            voice.addProperty("src", comma < 0 ? audio : audio.substring(0, comma));
            voice.addProperty("time", comma < 0 ? 0 : Integer.parseInt(audio.substring(comma + 1).trim()));
            audios.add(voice);
            content.append('\n').append("[!--AUDIO#0--]");
        }
        post.addProperty("audioPath", audio);
        ext.add("emotion", emotions);
        ext.add("img", images);
        ext.add("audio", audios);
        post.addProperty("content", content.toString());
        post.add("contentExt", ext);
        post.add("imageList", imageUrls);
        post.add("thumbImageList", imageUrls);
        return post;
    }

    private static JsonObject media(String ref, String src, int width, int height) {
        JsonObject media = new JsonObject();
        media.addProperty("ref", ref);
        media.addProperty("src", src);
        media.addProperty("width", width);
        media.addProperty("height", height);
        return media;
    }

    /** An uploaded picture or voice (the multipart form's file): kept, and the url a post names it by, where it is served. */
    private JsonObject upload(AppServer.Call c, String host, String suffix) {
        byte[] file = AppServer.multipart(c.body, c.headers.getFirst("Content-Type")).values().stream().findFirst().orElse(new byte[0]);
        if (file.length == 0) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "no file");
        }
        String url = base + "/" + host + "/files/" + (nextId++) + suffix;
        uploads.put(url, file);
        JsonObject uploaded = new JsonObject();
        uploaded.addProperty("url", url);
        return uploaded;
    }

    /** An uploaded file, at the url its upload answered. */
    private JsonElement uploaded(AppServer.Call c, String type) {
        byte[] file = uploads.get(base + "/" + c.host + c.path);
        if (file == null) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "no file " + c.path);
        }
        c.raw = file;
        c.rawType = type;
        return JsonNull.INSTANCE;
    }

    // ---- Magazine ----

    /** A magazine's issues, the first first. */
    private List<JsonObject> issues(String magazineId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement issue : seed.getAsJsonArray("submagazines")) {
            if (issue.getAsJsonObject().get("longMagazineID").getAsString().equals(magazineId)) {
                list.add(issue.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt(i -> i.get("stage").getAsInt()));
        return list;
    }

    /** A magazine's issue is read in the magazine, not listed with its circle's topics. */
    private boolean isIssue(JsonObject topic) {
        for (JsonElement issue : seed.getAsJsonArray("submagazines")) {
            if (issue.getAsJsonObject().get("longTopicID").equals(topic.get("ID"))) {
                return true;
            }
        }
        return false;
    }

    // ---- Helpers ----

    /** The user as a poster: id and name. */
    private static JsonObject poster(AppServer.Call c) {
        JsonObject user = new JsonObject();
        user.addProperty("ID", Long.parseLong(c.user.id));
        user.addProperty("name", c.user.name);
        return user;
    }

    private static boolean isBy(AppServer.Call c, JsonObject user) {
        return c.user != null && user != null && user.get("ID").getAsString().equals(c.user.id);
    }

    /** Only the author may remove a topic or a comment. */
    private static void mine(AppServer.Call c, JsonObject user) {
        if (!isBy(c, user)) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "not yours");
        }
    }

    private static boolean mentions(AppServer.Call c, JsonObject written) {
        return written.get("content").getAsString().contains("@" + c.user.name);
    }

    private static boolean flag(JsonObject topic, String name) {
        return topic.has(name) && topic.get(name).getAsBoolean();
    }

    /** The text without the rich-text tags. */
    private static String plain(String content) {
        return content.replaceAll("\\[!--\\w+#\\d*--]", "").trim();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000;
    }
}
