/*
 * Part of the server stand-in (AppServer.java): a lesson's subtasks on the "node" host (details, play lists,
 * records, completion, reading marks, favourites), their media files ("media": each subtask's own tone and a
 * picture, made here) and the speech scorer (the "speech" host the oral evaluation SDK posts the voice to). The
 * subtasks are the seed's (seed.json: title, type.template), their content is subtasks.json's; what the user's
 * writes change (status, favourites, records) is kept per user id here; a task's finished subtasks are its progress.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import cn.yunzhisheng.oralEdu;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SubtaskRoutes {

    private final AppServer server;
    private final JsonObject content;
    private final JsonArray tasks = AppServer.load("seed.json").getAsJsonArray("tasks");
    private final Map<String, byte[]> media = new HashMap<>();
    private final Pattern mediaUrl;
    /** Per user id, by "task/subtask": the subtask's status, when it was favourited, its records (newest last). */
    private final Map<String, Map<String, Integer>> status = new HashMap<>();
    private final Map<String, Map<String, String>> favorites = new HashMap<>();
    private final Map<String, Map<String, JsonArray>> records = new HashMap<>();

    SubtaskRoutes(AppServer server) {
        this.server = server;
        String mediaBase = server.base() + "/media/";
        content = JsonParser.parseString(AppServer.load("subtasks.json").toString()
                .replace("{media}/", mediaBase)).getAsJsonObject().getAsJsonObject("content");
        mediaUrl = Pattern.compile(Pattern.quote(mediaBase) + "([A-Za-z0-9._-]+)");
        // Each subtask's own sound (the media its content names), a tone of its own pitch.
        for (Matcher m = mediaUrl.matcher(content.toString()); m.find(); ) {
            if (m.group(1).endsWith(".wav") && !media.containsKey(m.group(1))) {
                media.put(m.group(1), tone(330 + 55 * media.size(), 3));
            }
        }
        media.put("cover.png", AppServer.png(64, 64, 0x4A90D9));

        String sub = "/api/v1/tasks/([^/]+)/subtasks/([^/]+)";
        server.route("GET", "node", "/api/v1/tasks/([^/]+)/subtasksv2/([^/]+)", false, c -> subtask(c, c.m.group(1), c.m.group(2)));
        server.route("GET", "node", sub, false, c -> detail(c, c.m.group(1), c.m.group(2)));
        server.route("GET", "node", "/api/v1/tasks/([^/]+)/sections/([^/]+)/playlistv2", false, c -> playList(c, c.m.group(1), c.m.group(2)));
        server.route("GET", "node", "/api/v1/me/playlistv2", true, c -> {
            JsonArray list = new JsonArray();
            for (String key : favoritesOf(c).keySet()) {
                JsonObject s = subtask(c, key.split("/")[0], key.split("/")[1]);
                if ("extensive_listening2".equals(template(s))) {
                    list.add(s);
                }
            }
            return list;
        });
        server.route("GET", "node", "/api/v1/me/favorites", true, c -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> f : favoritesOf(c).entrySet()) {
                JsonObject s = subtask(c, f.getKey().split("/")[0], f.getKey().split("/")[1]);
                JsonObject item = new JsonObject();
                item.add("title", s.get("title"));
                item.addProperty("imgUrl", server.base() + "/media/cover.png");
                item.addProperty("createDate", f.getValue());
                item.add("task", s.remove("task"));
                item.add("subtask", s);
                list.add(item);
            }
            return AppServer.page(c, list);
        });
        server.route("GET", "node", sub + "/full_records", true, c -> {
            JsonArray list = recordsOf(c, c.m.group(1), c.m.group(2));
            JsonObject record = new JsonObject();
            record.add("subtask", brief(c.m.group(1), c.m.group(2)));
            record.add("content", list.size() == 0 ? null : list.get(list.size() - 1));
            return record;
        });
        server.route("GET", "node", sub + "/records", true, c -> AppServer.page(c, recordsOf(c, c.m.group(1), c.m.group(2))));
        server.route("POST", "node", sub + "/recordsv2", true, c -> record(c, c.m.group(1), c.m.group(2)));
        for (String method : new String[]{"PATCH", "POST"}) {
            server.route(method, "node", sub + "/completev2", true, c -> {
                brief(c.m.group(1), c.m.group(2));
                statusOf(c).put(c.m.group(1) + "/" + c.m.group(2), 2);
                return server.taskFor(c, c.m.group(1), "");
            });
        }
        server.route("PATCH", "node", sub + "/mark", true, c -> {
            brief(c.m.group(1), c.m.group(2));
            statusOf(c).putIfAbsent(c.m.group(1) + "/" + c.m.group(2), 0);
            return new JsonPrimitive(true);
        });
        server.route("PATCH", "node", sub + "/favorite", true, c -> {
            brief(c.m.group(1), c.m.group(2));
            favoritesOf(c).putIfAbsent(c.m.group(1) + "/" + c.m.group(2), AppServer.now());
            return new JsonPrimitive(true);
        });
        server.route("PATCH", "node", sub + "/unfavorite", true, c ->
                new JsonPrimitive(favoritesOf(c).remove(c.m.group(1) + "/" + c.m.group(2)) != null));
        server.raw("/media/", this::serveMedia);
        server.raw("/speech/eval/opus", this::scoreSpeech);
    }

    /** How many of a task's subtasks the caller has finished. */
    int finished(AppServer.Call c, String taskId) {
        int count = 0;
        for (Map.Entry<String, Integer> s : statusOf(c).entrySet()) {
            count += s.getKey().startsWith(taskId + "/") && s.getValue() == 2 ? 1 : 0;
        }
        return count;
    }

    /** A task's sections with their subtasks as this caller sees them (status, favourite). */
    JsonArray sections(AppServer.Call c, String taskId) {
        JsonArray sections = server.task(taskId).getAsJsonArray("sections").deepCopy();
        for (JsonElement section : sections) {
            for (JsonElement s : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                mine(c, taskId, s.getAsJsonObject());
            }
        }
        return sections;
    }

    /** The seed's entry of a subtask (a copy) with its section's id and title. */
    private JsonObject brief(String taskId, String subtaskId) {
        for (JsonElement section : server.task(taskId).getAsJsonArray("sections")) {
            for (JsonElement s : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(subtaskId)) {
                    JsonObject copy = s.getAsJsonObject().deepCopy();
                    JsonObject owner = new JsonObject();
                    owner.add("id", section.getAsJsonObject().get("id"));
                    owner.add("title", section.getAsJsonObject().get("title"));
                    copy.add("section", owner);
                    return copy;
                }
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no subtask " + taskId + "/" + subtaskId);
    }

    /**
     * The subtask as the caller sees it: its status, whether a favourite, and the score of her last record (a
     * fraction, as recorded), or -1 where none is recorded (a subtask finished unscored: slides, an article).
     */
    private JsonObject mine(AppServer.Call c, String taskId, JsonObject subtask) {
        String key = taskId + "/" + subtask.get("id").getAsString();
        subtask.addProperty("status", c.user == null ? 0 : statusOf(c).getOrDefault(key, 0));
        subtask.addProperty("favorited", c.user != null && favoritesOf(c).containsKey(key));
        JsonArray mine = c.user == null ? new JsonArray() : recordsOf(c, taskId, subtask.get("id").getAsString());
        subtask.add("score", mine.size() == 0 ? new JsonPrimitive(-1) : mine.get(mine.size() - 1).getAsJsonObject().get("score"));
        return subtask;
    }

    /** A subtask in full (subtasksv2): its task, section, content and the media files that content names. */
    private JsonObject subtask(AppServer.Call c, String taskId, String subtaskId) {
        JsonObject subtask = mine(c, taskId, brief(taskId, subtaskId));
        JsonObject own = content.getAsJsonObject(taskId + "/" + subtaskId);
        JsonObject cms = own == null ? new JsonObject() : own.getAsJsonObject("cms_data").deepCopy();
        Set<String> names = new LinkedHashSet<>();
        for (Matcher m = mediaUrl.matcher(cms.toString()); m.find(); ) {
            names.add(m.group(1));
        }
        JsonArray files = new JsonArray();
        for (String name : names) {
            JsonObject file = new JsonObject();
            file.addProperty("url", server.base() + "/media/" + name);
            file.addProperty("size", media.get(name).length);
            files.add(file);
        }
        subtask.add("cms_data", cms);
        subtask.add("cmsMedia", files);
        subtask.add("task", server.taskFor(c, taskId, ""));
        return subtask;
    }

    /** A subtask's page (subtasks/{id}): the subtask, its task and the other lessons in the task's language. */
    private JsonObject detail(AppServer.Call c, String taskId, String subtaskId) {
        JsonObject subtask = subtask(c, taskId, subtaskId);
        JsonObject detail = new JsonObject();
        detail.add("task", subtask.remove("task"));
        detail.add("subtask", subtask);
        JsonArray recommend = new JsonArray();
        JsonElement lang = server.task(taskId).getAsJsonObject("language").get("id");
        for (JsonElement other : tasks) {
            JsonObject task = other.getAsJsonObject();
            if (!task.get("id").getAsString().equals(taskId) && task.getAsJsonObject("language").get("id").equals(lang)) {
                recommend.add(server.taskFor(c, task.get("id").getAsString(), ""));
            }
        }
        detail.add("recommendTasks", recommend);
        return detail;
    }

    /** A section's play list: its extensive listening subtasks in full. */
    private JsonArray playList(AppServer.Call c, String taskId, String sectionId) {
        JsonArray list = new JsonArray();
        for (JsonElement section : server.task(taskId).getAsJsonArray("sections")) {
            if (section.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                for (JsonElement s : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                    JsonObject full = subtask(c, taskId, s.getAsJsonObject().get("id").getAsString());
                    if ("extensive_listening2".equals(template(full))) {
                        list.add(full);
                    }
                }
                return list;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no section " + sectionId);
    }

    /**
     * A finished exercise: a dictation's form (version, results, duration, score as a fraction) is kept as sent;
     * a quiz's JSON answers ({"results": [{"itemID", "optionID", "isCorrect"}]}) are scored here, a choice by the
     * option the content marks correct, a spoken answer by the scorer's verdict the app passes on. The subtask is
     * complete; the answer is the task with the score (a fraction, 1 for all right, as a dictation's).
     */
    private JsonObject record(AppServer.Call c, String taskId, String subtaskId) {
        brief(taskId, subtaskId);
        JsonObject record = new JsonObject();
        double score;
        String body = c.params.get("body");
        if (body != null && body.trim().startsWith("{")) {
            JsonObject answers = JsonParser.parseString(body).getAsJsonObject();
            JsonObject cms = content.getAsJsonObject(taskId + "/" + subtaskId).getAsJsonObject("cms_data");
            int right = 0;
            for (JsonElement a : answers.getAsJsonArray("results")) {
                JsonObject answer = a.getAsJsonObject();
                right += isRight(cms, answer) ? 1 : 0;
            }
            score = (double) right / Math.max(1, cms.get("questionCount").getAsInt());
            record.add("results", answers.get("results"));
            record.add("duration", answers.get("duration"));
        } else {
            score = Double.parseDouble(c.param("score", "0"));
            record.addProperty("version", c.intParam("version", 0));
            record.addProperty("results", c.param("results", ""));
            record.addProperty("duration", c.intParam("duration", 0));
            JsonObject own = content.getAsJsonObject(taskId + "/" + subtaskId);
            record.add("content", own.getAsJsonObject("cms_data").get("content"));
        }
        record.addProperty("score", score);
        recordsOf(c, taskId, subtaskId).add(record);
        statusOf(c).put(taskId + "/" + subtaskId, 2);
        JsonObject task = server.taskFor(c, taskId, "");
        task.addProperty("score", score);
        return task;
    }

    private static boolean isRight(JsonObject cms, JsonObject answer) {
        for (JsonElement q : cms.getAsJsonArray("questionItems")) {
            JsonObject question = q.getAsJsonObject();
            if (question.get("itemID").getAsInt() != answer.get("itemID").getAsInt()) {
                continue;
            }
            if ("SPOKEN".equals(question.get("questionType").getAsString())) {
                return answer.has("isCorrect") && answer.get("isCorrect").getAsBoolean();
            }
            for (JsonElement o : question.getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("optionID").getAsInt() == answer.get("optionID").getAsInt()) {
                    return o.getAsJsonObject().get("isCorrect").getAsBoolean();
                }
            }
        }
        return false;
    }

    private static String template(JsonObject subtask) {
        return subtask.getAsJsonObject("type").get("template").getAsString();
    }

    private Map<String, Integer> statusOf(AppServer.Call c) {
        return status.computeIfAbsent(c.user.id, id -> new HashMap<>());
    }

    private Map<String, String> favoritesOf(AppServer.Call c) {
        return favorites.computeIfAbsent(c.user.id, id -> new LinkedHashMap<>());
    }

    private JsonArray recordsOf(AppServer.Call c, String taskId, String subtaskId) {
        brief(taskId, subtaskId);
        return records.computeIfAbsent(c.user.id, id -> new HashMap<>())
                .computeIfAbsent(taskId + "/" + subtaskId, k -> new JsonArray());
    }

    // ---- media and the speech scorer ----

    private void serveMedia(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        byte[] file = media.get(name);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav" : "image/png");
        AppServer.reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    /**
     * The oral evaluation SDK's HTTP scorer: a multipart form with the reference "text" and the "voice"
     * (16-bit mono samples), scored as the offline engine's stand-in scores (cn.yunzhisheng.oralEdu.score: each
     * word by the loudness of its equal slice of the voice). The reply is the result JSON the SDK hands to its
     * caller ({"lines": [{"sample", "usertext", "score", "words"}]}).
     */
    private void scoreSpeech(HttpExchange exchange) throws IOException {
        byte[] body = AppServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = AppServer.multipart(body, type);
        String text = parts.containsKey("text") ? new String(parts.get("text"), StandardCharsets.UTF_8).trim() : "";
        byte[] voice = parts.getOrDefault("voice", new byte[0]);
        if (text.isEmpty()) {
            AppServer.reply(exchange, 400, "no text".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String result;
        try {
            result = oralEdu.score(text, voice);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("session-id", String.valueOf(exchange.getRequestHeaders().getFirst("session-id")));
        AppServer.reply(exchange, 200, result.getBytes(StandardCharsets.UTF_8));
    }

    /** A sine tone as a WAV file: 8 kHz, 16-bit mono. */
    private static byte[] tone(int hertz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(out, (int) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
