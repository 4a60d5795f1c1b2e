/*
 * Part of the server stand-in (AppServer.java): lesson paths on the "node" host, from lessons.json beside it
 * (teachers, ratings, the search hints, the plan's share poster; no purchase code is issued) and from what the
 * app's writes change (a rating written or replied to changes the lesson's stars and its list of ratings); the
 * "dict" host's word lookup from the same file's small word list; the plain images the seeds' image URLs name
 * ("media" host).
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


final class LessonRoutes {

    private final JsonObject seed = AppServer.load("lessons.json");
    private final AppServer server;
    /** Each lesson's ratings (by task id), the newest first: the seed's and those the app's users write. */
    private final Map<String, JsonArray> ratings = new HashMap<>();
    private int nextId = 1;

    LessonRoutes(AppServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("ratings").entrySet()) {
            ratings.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
        String task = "/api/v1/tasks/([^/]+)";
        // node: a lesson's ratings
        server.route("GET", "node", task + "/ratingsv2", false, c -> AppServer.page(c, ratingsOf(c.m.group(1))));
        server.route("POST", "node", task + "/ratingsv2", true, c -> rate(c, c.m.group(1)));
        server.route("POST", "node", task + "/ratingsv2/reply", true, c -> reply(c, c.m.group(1)));
        server.route("GET", "node", "/api/v1/me/tasks/([^/]+)/ratings", true, c -> {
            JsonObject mine = ratingBy(c.m.group(1), c.user.id);
            return mine == null ? JsonNull.INSTANCE : mine;
        });
        server.route("GET", "node", "/api/v1/ratingsv2/([^/,]+),([^/]+)", false, c -> {
            JsonObject rating = ratingBy(c.m.group(1), c.m.group(2));
            if (rating == null) {
                throw new AppServer.Failure(AppServer.UNKNOWN, "no rating by " + c.m.group(2));
            }
            return rating;
        });
        // The app writes the task id upper-cased into this path (LessonAPI's "%S").
        server.route("GET", "node", task + "/ratingTags", false, c -> {
            JsonObject tags = new JsonObject();
            tags.add("tags", server.seed.get("ratingTags"));
            return tags;
        });
        // node: teachers, their lessons, the search page's hints
        server.route("GET", "node", "/api/v1/teachers", false, c -> {
            String keyword = c.param("keyword", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement t : seed.getAsJsonArray("teachers")) {
                if (t.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(t);
                }
            }
            return AppServer.page(c, found);
        });
        server.route("GET", "node", "/api/v1/teachers/([^/]+)", false, c -> teacher(c.m.group(1)));
        server.route("GET", "node", "/api/v1/teachers/([^/]+)/tasks/?", false, c -> {
            long id = teacher(c.m.group(1)).get("hujiangid").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement t : server.seed.getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().getAsJsonObject("creator").get("hujiangid").getAsLong() == id) {
                    list.add(server.taskFor(c, t.getAsJsonObject().get("id").getAsString(), ""));
                }
            }
            return AppServer.page(c, list);
        });
        server.route("GET", "node", "/api/v1/configs/search", false, c -> seed.get("search"));
        // node: which of a lesson's subtasks the user may study (free ones; nothing is ever bought here)
        server.route("GET", "node", task + "/groups", true, c -> {
            List<String> asked = Arrays.asList(c.param("subtaskIds", "").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement s : server.task(c.m.group(1)).getAsJsonArray("sections")) {
                for (JsonElement g : s.getAsJsonObject().getAsJsonArray("groups")) {
                    JsonObject group = g.getAsJsonObject();
                    if (asked.contains(group.get("subtask_id").getAsString())) {
                        JsonObject paid = new JsonObject();
                        paid.add("id", group.get("subtask_id"));
                        paid.addProperty("is_paid", group.get("price").getAsDouble() == 0);
                        list.add(paid);
                    }
                }
            }
            return list;
        });
        // node: a lesson's groups bought with a purchase code, from the JSON body {taskId, groupIds, code}: no code is
        // issued here, so every code is unknown (the app's -40986, an invalid purchase code) and nothing is unlocked
        server.route("POST", "node", "/api/v1/transactions", true, c -> {
            server.task(JsonParser.parseString(c.params.getOrDefault("body", "{}")).getAsJsonObject().get("taskId").getAsString());
            throw new AppServer.Failure(-40986, "invalid purchase code");
        });
        // node: the poster the study plan's share shows
        server.route("GET", "node", "/api/v1/me/config/planShare", true, c -> seed.get("planShare"));
        // dict: a word looked up in the small word list, as the word-search view parses it
        server.route("GET", "dict", "/v3/quick/([^/]+)/([^/]+)/([^/]+)", false, c -> lookup(c.m.group(1), URLDecoder.decode(c.m.group(3), StandardCharsets.UTF_8)));
        // media: a plain image for any image URL of the seeds
        server.raw("/media/images/", exchange -> {
            byte[] png = AppServer.png(16, 16, exchange.getRequestURI().getPath().hashCode() | 0x808080);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            AppServer.reply(exchange, 200, png);
        });
    }

    private JsonArray ratingsOf(String taskId) {
        server.task(taskId);
        return ratings.computeIfAbsent(taskId, k -> new JsonArray());
    }

    private JsonObject ratingBy(String taskId, String userId) {
        for (JsonElement r : ratingsOf(taskId)) {
            if (r.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Writes or rewrites the caller's rating of a lesson from the JSON body {comment, star, tags: [tag ids]}; the
     * lesson's average stars and rating count follow.
     */
    private JsonObject rate(AppServer.Call c, String taskId) {
        JsonObject body = JsonParser.parseString(c.params.getOrDefault("body", "{}")).getAsJsonObject();
        JsonObject task = server.task(taskId);
        long times = task.get("rating_times").getAsLong();
        float sum = task.get("star").getAsFloat() * times;
        JsonObject rating = ratingBy(taskId, c.user.id);
        if (rating != null) {
            sum -= rating.get("star").getAsFloat();
        } else {
            times++;
            rating = new JsonObject();
            rating.addProperty("id", "r-" + nextId++);
            rating.addProperty("user_id", c.user.id);
            rating.addProperty("user_name", c.user.name);
            rating.addProperty("avatar", "");
            rating.add("replies", new JsonArray());
        }
        rating.addProperty("star", body.get("star").getAsFloat());
        sum += body.get("star").getAsFloat();
        rating.addProperty("comment", body.has("comment") ? body.get("comment").getAsString() : "");
        rating.addProperty("created_at", AppServer.now());
        JsonArray tags = new JsonArray();
        for (JsonElement id : body.has("tags") ? body.getAsJsonArray("tags") : new JsonArray()) {
            for (JsonElement tag : server.seed.getAsJsonArray("ratingTags")) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                    tags.add(tag);
                }
            }
        }
        rating.add("tags", tags);
        // The newest first.
        JsonArray ordered = new JsonArray();
        ordered.add(rating);
        for (JsonElement r : ratingsOf(taskId)) {
            if (r != rating) {
                ordered.add(r);
            }
        }
        ratings.put(taskId, ordered);
        task.addProperty("star", sum / times);
        task.addProperty("star_count", sum / times);
        task.addProperty("rating_times", times);
        return rating;
    }

    /** A reply ("reply") to the rating of the user "to". */
    private JsonObject reply(AppServer.Call c, String taskId) {
        JsonObject rating = ratingBy(taskId, c.param("to", ""));
        if (rating == null) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "no rating by " + c.param("to", ""));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "rp-" + nextId++);
        reply.addProperty("content", c.param("reply", ""));
        reply.addProperty("user_id", c.user.id);
        reply.addProperty("user_name", c.user.name);
        reply.add("to", rating.get("user_id"));
        reply.addProperty("created_at", AppServer.now());
        rating.getAsJsonArray("replies").add(reply);
        return rating;
    }

    private JsonObject teacher(String id) {
        for (JsonElement t : seed.getAsJsonArray("teachers")) {
            if (t.getAsJsonObject().get("hujiangid").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no teacher " + id);
    }

    /** A word of the list in the word search's form: one sub-entry with its phonetic and one part of speech. */
    private JsonObject lookup(String lang, String word) {
        JsonArray words = seed.getAsJsonObject("dictionary").getAsJsonArray(lang);
        for (JsonElement w : words == null ? new JsonArray() : words) {
            JsonObject entry = w.getAsJsonObject();
            if (entry.get("word").getAsString().equalsIgnoreCase(word)) {
                JsonObject pronounce = new JsonObject();
                pronounce.addProperty("type", 1);
                pronounce.add("value", entry.get("phonetic"));
                pronounce.addProperty("audioUrl", "");
                JsonArray pronounces = new JsonArray();
                pronounces.add(pronounce);
                JsonArray definitions = new JsonArray();
                for (JsonElement d : entry.getAsJsonArray("definitions")) {
                    JsonObject definition = new JsonObject();
                    definition.add("value", d);
                    definitions.add(definition);
                }
                JsonObject part = new JsonObject();
                part.add("typeString", entry.get("type"));
                part.addProperty("type", 1);
                part.add("definitions", definitions);
                JsonArray parts = new JsonArray();
                parts.add(part);
                JsonObject sub = new JsonObject();
                sub.add("partOfSpeeches", parts);
                sub.add("pronounces", pronounces);
                sub.add("queryWord", entry.get("word"));
                JsonArray subs = new JsonArray();
                subs.add(sub);
                JsonObject result = new JsonObject();
                result.add("wordId", entry.get("word"));
                result.add("headword", entry.get("word"));
                result.addProperty("fromLang", lang);
                result.addProperty("toLang", "cn");
                result.add("subEntries", subs);
                result.add("redirections", new JsonArray());
                return result;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no word " + word);
    }

}
