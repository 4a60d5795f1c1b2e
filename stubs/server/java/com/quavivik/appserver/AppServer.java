/*
 * A stand-in for the app's own servers (the hosts "default", "node", "society", "account", "mall", "pay", ...),
 * which can't be had here. One plain JDK HTTP server on a loopback port serves the paths the app's start and
 * its main jobs call, from the seed data in seed.json beside this file and from state kept in memory that the
 * app's writes change (a subscribed task shows up in the user's task list, a posted comment is listed).
 * The first path segment names the host, as the alpha-dev entries of res/values/*_urls.xml give it
 * (http://127.0.0.1:PORT/node/...). Served here: "node" (config, lesson store, lessons and their cards, my
 * lessons, subscribe (a lesson or a magazine's card), messages, plan, comments, guide, discover shelf) and
 * "default" (daily sentence); each area has its own paths and data beside this file: SubtaskRoutes (subtasks,
 * subtasks.json; their media on "media" and the speech scorer on "speech"), LessonRoutes, LeagueRoutes (circles, league.json),
 * TopicRoutes (topics, topics.json), AccountRoutes (account host, account.json), ShellRoutes (check-in and the
 * shell's other hosts, shell.json). Any other path answers a failure, so nothing is ever bought or paid here.
 * A signed-in user is the token the app sends in "pragma-token". A test starts it; Android has no com.sun.net.httpserver, so it lives in the test build only.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AppServer {

    /** Body codes the app knows (assets/status_code.json): 0 ok, -1 unknown, -8195 sign in first. */
    static final int OK = 0, UNKNOWN = -1, NEED_LOGIN = -8195;

    /** What one request carries: method, host, the path after the host, query and form fields, JSON body, token. */
    static final class Call {
        String method, host, path, token;
        final Map<String, String> params = new HashMap<>();
        JsonElement json;
        Matcher m;
        User user;
        /** The request's headers and body bytes, for hosts that read more than the token and the form. */
        Headers headers;
        byte[] body;
        /** A reply written as it is (a page, a file, a host's own JSON form) in place of {"data","status","message"}. */
        byte[] raw;
        String rawType;

        String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A reply that is not a success: a body code and message. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(Call call);
    }

    private static final class Route {
        final String method, host;
        final Pattern pattern;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String host, String pattern, boolean needsUser, Handler handler) {
            this.method = method;
            this.host = host;
            this.pattern = Pattern.compile(pattern);
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    /** One signed-in user's state, made on the first request with a new token. */
    static final class User {
        String id, name;
        final List<String> tasks = new ArrayList<>();
        final List<String> completed = new ArrayList<>();
        final JsonArray messages = new JsonArray();
        final JsonObject plan = new JsonObject();
        String planDay;
    }

    private final HttpServer server;
    final JsonObject seed;
    /** The tasks by id: seed.json's, and the magazine cards (TopicRoutes), which the app subscribes as tasks. */
    final Map<String, JsonObject> tasks = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final AccountRoutes account;
    private SubtaskRoutes subtasks;
    private int nextId = 1000;

    private AppServer(HttpServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            tasks.put(task.getAsJsonObject().get("id").getAsString(), task.getAsJsonObject());
        }
        routes();
        subtasks = new SubtaskRoutes(this);
        new LessonRoutes(this);
        new TopicRoutes(this, new LeagueRoutes(this));
        account = new AccountRoutes(this);
        new ShellRoutes(this);
        server.createContext("/", this::serve);
        // A thread per exchange: the speech scorer reads its voice while the user speaks, and the app's other
        // requests go on meanwhile (the JSON paths take turns on this server's lock).
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts the server on the loopback port the app's hosts name, with the data of seed.json. While another
     * run holds the port, it waits up to 60 s for it.
     */
    public static AppServer start(int port) throws IOException {
        JsonObject seed = load("seed.json");
        long giveUp = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return new AppServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), seed);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > giveUp) {
                    throw busy;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    /** Serves the paths under a prefix with a handler of its own, not as JSON replies (media, the speech scorer). */
    void raw(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public void stop() {
        server.stop(0);
    }

    /** Where this server answers: "http://127.0.0.1:PORT", the start of the media URLs it hands out. */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves a media file (bytes the stand-in made) at a path, with its content type. */
    void file(String path, String type, byte[] bytes) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            reply(exchange, 200, bytes);
        });
    }

    /** Answers a path served outside the JSON routes: the status and the body (none when empty). */
    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON data file beside this class (seed.json and the areas' own). */
    static JsonObject load(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- The paths ----

    private void routes() {
        String task = "/api/v1/tasks/([^/]+)";
        String comments = task + "/subtasks/([^/]+)/comments";
        // node: app config, the lesson store, a lesson's sections and cards
        route("GET", "node", "/api/v1/configs", false, c -> seed.get("config"));
        route("GET", "node", "/api/v1/tags", false, c -> seed.get("tags"));
        route("GET", "node", "/api/v1/tasks", false, c -> page(c, storeTasks(c, false)));
        route("GET", "node", "/api/v1/tasks/classic", false, c -> page(c, storeTasks(c, true)));
        route("GET", "node", task, false, c -> taskFor(c, c.m.group(1), c.param("expand", "")));
        route("GET", "node", task + "/subtasks", false, c -> subtasks.sections(c, c.m.group(1)));
        route("GET", "node", task + "/sections/([^/]+)", false, c -> sectionCards(c.m.group(1), c.m.group(2)));
        route("GET", "node", task + "/subtasks/latest", true, c -> latest(c.m.group(1)));
        // node: the user's tasks and what changes them
        route("GET", "node", "/api/v1/me/tasks", true, c -> page(c, myTasks(c)));
        route("PATCH", "node", task + "/subscribe", true, c -> subscribe(c, c.m.group(1)));
        route("PATCH", "node", task + "/unsubscribev2", true, c -> {
            JsonObject t = task(c.m.group(1));
            if (c.user.tasks.remove(c.m.group(1))) {
                t.addProperty("subscribeCount", t.get("subscribeCount").getAsLong() - 1);
            }
            return taskFor(c, c.m.group(1), "");
        });
        route("PATCH", "node", task + "/complete", true, c -> {
            task(c.m.group(1));
            if (!c.user.completed.contains(c.m.group(1))) {
                c.user.completed.add(c.m.group(1));
            }
            return taskFor(c, c.m.group(1), "");
        });
        route("PATCH", "node", task + "/top", true, c -> {
            if (c.user.tasks.remove(c.m.group(1))) {
                c.user.tasks.add(0, c.m.group(1));
            }
            return JsonNull.INSTANCE;
        });
        route("POST", "node", "/api/v1/tasks/batchsubscribev2", true, c -> {
            // The app writes the ids as JSON strings ({"taskIds":["a","b"]}); each is read without its quotes.
            Matcher ids = Pattern.compile("\\[(.*)]").matcher(c.params.getOrDefault("body", ""));
            for (String id : ids.find() ? ids.group(1).split(",") : new String[0]) {
                subscribe(c, id.trim().replace("\"", ""));
            }
            return new JsonPrimitive(true);
        });
        // node: messages and the study plan
        route("GET", "node", "/api/v1/me/messagesv2", true, c -> page(c, c.user.messages));
        route("GET", "node", "/api/v1/me/messagesv2/count", true, c -> {
            int unread = 0;
            for (JsonElement m : c.user.messages) {
                unread += m.getAsJsonObject().get("is_read").getAsBoolean() ? 0 : 1;
            }
            JsonObject count = new JsonObject();
            count.addProperty("unread", unread);
            return count;
        });
        route("PATCH", "node", "/api/v1/me/messagesv2/read", true, c -> {
            for (JsonElement m : c.user.messages) {
                m.getAsJsonObject().addProperty("is_read", true);
            }
            return page(c, c.user.messages);
        });
        route("GET", "node", "/api/v1/me/plansv2", true, c -> c.user.plan);
        route("POST", "node", "/api/v1/me/plansv2/complete", true, c -> {
            if (!today().equals(c.user.planDay)) {
                boolean yesterday = LocalDate.now().minusDays(1).toString().equals(c.user.planDay);
                int recent = yesterday ? c.user.plan.get("totalRecentContinueDays").getAsInt() + 1 : 1;
                c.user.plan.addProperty("totalDays", c.user.plan.get("totalDays").getAsInt() + 1);
                c.user.plan.addProperty("totalRecentContinueDays", recent);
                c.user.plan.addProperty("totalMaxContinueDays",
                        Math.max(recent, c.user.plan.get("totalMaxContinueDays").getAsInt()));
                c.user.planDay = today();
            }
            return c.user.plan;
        });
        // node: a lesson's comments, the newest first for "order" 0 (the discussion's default), the oldest first for 1
        route("GET", "node", comments, false, c -> page(c, commentsOf(c.m.group(1), c.m.group(2), c.intParam("order", 0) == 0)));
        route("POST", "node", comments, true, c -> postComment(c, c.m.group(1), c.m.group(2)));
        route("GET", "node", comments + "/summary", false, c -> {
            int total = 0;
            for (JsonElement item : commentsOf(c.m.group(1), c.m.group(2), false)) {
                total += 1 + item.getAsJsonObject().getAsJsonArray("gradCommentList").size();
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("totalCount", total);
            return summary;
        });
        route("GET", "node", comments + "/([^/]+)/children", false,
                c -> page(c, findComment(c.m.group(1), c.m.group(2), c.m.group(3)).getAsJsonArray("gradCommentList")));
        // The app asks for a comment with its replies ("gradeLimit"), and removes one with a DELETE of the same path.
        route("GET", "node", comments + "/([^/]+)", false, c -> findComment(c.m.group(1), c.m.group(2), c.m.group(3)));
        route("DELETE", "node", comments + "/([^/]+)", false,
                c -> new JsonPrimitive(removeComment(c, c.m.group(1), c.m.group(2), c.m.group(3))));
        // node: the discover shelf and the first-run guide
        route("GET", "node", "/api/v1/galleries2/([^/]+)", false, c -> {
            JsonElement gallery = seed.getAsJsonObject("galleries").get(c.m.group(1));
            if (gallery == null) {
                throw new Failure(UNKNOWN, "no gallery " + c.m.group(1));
            }
            return gallery;
        });
        route("GET", "node", "/api/v1/recommends/guide", false, c -> guide(c));
        // default: the daily sentence
        route("GET", "default", "/sentence", false, c -> sentence(c.param("pubdate", ""), c.param("scope", c.param("langs", ""))));
    }

    void route(String method, String host, String pattern, boolean needsUser, Handler handler) {
        routes.add(new Route(method, host, pattern, needsUser, handler));
    }

    JsonObject task(String id) {
        JsonObject task = tasks.get(id);
        if (task == null) {
            throw new Failure(UNKNOWN, "no task " + id);
        }
        return task;
    }

    /**
     * A copy of a task as this caller sees it; its sections only when "expand" asks for them, their subtasks as
     * bare ids unless it asks for those too (the cards count a unit's place in the lesson from them).
     */
    JsonObject taskFor(Call c, String id, String expand) {
        JsonObject copy = task(id).deepCopy();
        if (!expand.contains("sections")) {
            copy.remove("sections");
        } else if (!expand.contains("subtasks")) {
            for (JsonElement section : copy.getAsJsonArray("sections")) {
                JsonArray ids = new JsonArray();
                for (JsonElement sub : section.getAsJsonObject().getAsJsonArray("subtasks")) {
                    JsonObject bare = new JsonObject();
                    bare.add("id", sub.getAsJsonObject().get("id"));
                    ids.add(bare);
                }
                section.getAsJsonObject().add("subtasks", ids);
            }
        }
        copy.addProperty("subscribed", c.user != null && c.user.tasks.contains(id));
        // Its count of lessons, how many of them the caller finished (all once the task is marked complete), and
        // the rating tags offered for it when "expand" asks for "ratingTags".
        int total = 0;
        for (JsonElement section : task(id).getAsJsonArray("sections")) {
            total += section.getAsJsonObject().getAsJsonArray("subtasks").size();
        }
        copy.addProperty("total", total);
        copy.addProperty("complete", c.user == null ? 0 : c.user.completed.contains(id) ? total : subtasks.finished(c, id));
        if (expand.contains("ratingTags")) {
            JsonObject tags = new JsonObject();
            tags.add("tags", seed.get("ratingTags"));
            copy.add("ratingTags", tags);
        }
        return copy;
    }

    /**
     * The store: the tasks in the asked language (its id or name) whose title holds the keyword and, when a level
     * is asked ("tagLevel", the key of the store's level filter), whose level tag is that one; the most subscribed
     * first for "hot" or classic, the newest first for "new".
     */
    private JsonArray storeTasks(Call c, boolean classic) {
        String keyword = c.param("keyword", "").toLowerCase(Locale.ROOT);
        String lang = c.param("lang", "");
        String level = c.param("tagLevel", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement t : seed.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            JsonObject language = task.getAsJsonObject("language");
            boolean inLang = lang.isEmpty() || lang.equalsIgnoreCase(language.get("id").getAsString())
                    || lang.equalsIgnoreCase(language.get("name").getAsString());
            if (inLang && task.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    && (level.isEmpty() || hasTag(task, "level", level))) {
                found.add(taskFor(c, task.get("id").getAsString(), ""));
            }
        }
        if (classic || "hot".equals(c.param("sort", ""))) {
            found.sort((a, b) -> Long.compare(b.get("subscribeCount").getAsLong(), a.get("subscribeCount").getAsLong()));
        } else if ("new".equals(c.param("sort", ""))) {
            found.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    private static boolean hasTag(JsonObject task, String type, String id) {
        for (JsonElement tag : task.has("tags") ? task.getAsJsonArray("tags") : new JsonArray()) {
            if (tag.getAsJsonObject().get("type").getAsString().equals(type) && tag.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray myTasks(Call c) {
        JsonArray list = new JsonArray();
        for (String id : c.user.tasks) {
            list.add(taskFor(c, id, ""));
        }
        return list;
    }

    private JsonObject subscribe(Call c, String id) {
        JsonObject task = task(id);
        if (!c.user.tasks.contains(id)) {
            c.user.tasks.add(0, id);
            task.addProperty("subscribeCount", task.get("subscribeCount").getAsLong() + 1);
        }
        task.addProperty("lastUpdateDate", now());
        return taskFor(c, id, "");
    }

    private JsonObject sectionCards(String taskId, String sectionId) {
        for (JsonElement s : task(taskId).getAsJsonArray("sections")) {
            JsonObject section = s.getAsJsonObject();
            if (section.get("id").getAsString().equals(sectionId)) {
                JsonObject cards = new JsonObject();
                cards.add("id", section.get("id"));
                cards.add("title", section.get("title"));
                cards.add("groups", section.get("groups"));
                return cards;
            }
        }
        throw new Failure(UNKNOWN, "no section " + sectionId);
    }

    /** The task's most recently updated lessons, up to three. */
    private JsonObject latest(String taskId) {
        List<JsonObject> subtasks = new ArrayList<>();
        for (JsonElement s : task(taskId).getAsJsonArray("sections")) {
            for (JsonElement sub : s.getAsJsonObject().getAsJsonArray("subtasks")) {
                subtasks.add(sub.getAsJsonObject());
            }
        }
        subtasks.sort((a, b) -> b.get("updated_at").getAsString().compareTo(a.get("updated_at").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject sub : subtasks.subList(0, Math.min(3, subtasks.size()))) {
            JsonObject item = new JsonObject();
            item.add("updated_at", sub.get("updated_at"));
            item.add("subtask", sub);
            list.add(item);
        }
        JsonObject latest = new JsonObject();
        latest.addProperty("id", taskId);
        latest.add("subtasks", list);
        return latest;
    }

    private JsonArray commentsOf(String taskId, String subtaskId, boolean newestFirst) {
        task(taskId);
        JsonArray list = comments.computeIfAbsent(taskId + "/" + subtaskId, k -> new JsonArray());
        if (!newestFirst) {
            return list;
        }
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    /** Adds a comment, or a reply under the comment named by "parentid"; answers the new comment. */
    private JsonObject postComment(Call c, String taskId, String subtaskId) {
        JsonObject user = new JsonObject();
        user.addProperty("ID", Long.parseLong(c.user.id));
        user.addProperty("name", c.user.name);
        JsonObject info = new JsonObject();
        info.addProperty("ID", String.valueOf(nextId++));
        info.add("user", user);
        info.addProperty("time", now());
        info.addProperty("content", c.param("contents", ""));
        String audio = c.param("audioUrl", "");
        info.addProperty("audioPath", audio.contains(",") ? audio.substring(0, audio.lastIndexOf(',')) : audio);
        JsonArray images = new JsonArray();
        for (String url : c.param("imageUrl", "").split(",")) {
            if (!url.isEmpty()) {
                images.add(url);
            }
        }
        info.add("imageList", images);
        info.add("thumbImageList", images);
        info.addProperty("visibility", Boolean.parseBoolean(c.param("visibility", "false")) ? 1 : 0);
        info.addProperty("likeCount", 0);
        info.addProperty("replyCount", 0);
        String parent = c.param("parentid", "");
        if (parent.isEmpty()) {
            JsonArray list = commentsOf(taskId, subtaskId, false);
            JsonObject item = new JsonObject();
            item.add("comment", info);
            item.add("gradCommentList", new JsonArray());
            item.addProperty("floor", list.size() + 1);
            list.add(item);
        } else {
            JsonObject item = findComment(taskId, subtaskId, parent);
            item.getAsJsonArray("gradCommentList").add(info);
            JsonObject main = item.getAsJsonObject("comment");
            main.addProperty("replyCount", main.get("replyCount").getAsInt() + 1);
        }
        return info;
    }

    /** Removes the caller's own comment (with its replies) or reply. */
    private boolean removeComment(Call c, String taskId, String subtaskId, String commentId) {
        if (c.user == null) {
            throw new Failure(NEED_LOGIN, "sign in first");
        }
        JsonArray list = commentsOf(taskId, subtaskId, false);
        for (JsonElement item : list) {
            JsonObject main = item.getAsJsonObject().getAsJsonObject("comment");
            JsonArray replies = item.getAsJsonObject().getAsJsonArray("gradCommentList");
            if (main.get("ID").getAsString().equals(commentId)) {
                return ownedBy(c, main) && list.remove(item);
            }
            for (JsonElement reply : replies) {
                if (reply.getAsJsonObject().get("ID").getAsString().equals(commentId) && ownedBy(c, reply.getAsJsonObject())) {
                    main.addProperty("replyCount", main.get("replyCount").getAsInt() - 1);
                    return replies.remove(reply);
                }
            }
        }
        throw new Failure(UNKNOWN, "no comment " + commentId);
    }

    private static boolean ownedBy(Call c, JsonObject comment) {
        if (!comment.getAsJsonObject("user").get("ID").getAsString().equals(c.user.id)) {
            throw new Failure(UNKNOWN, "not your comment");
        }
        return true;
    }

    private JsonObject findComment(String taskId, String subtaskId, String commentId) {
        for (JsonElement item : commentsOf(taskId, subtaskId, false)) {
            if (item.getAsJsonObject().getAsJsonObject("comment").get("ID").getAsString().equals(commentId)) {
                return item.getAsJsonObject();
            }
        }
        throw new Failure(UNKNOWN, "no comment " + commentId);
    }

    /** The guide's interest tags, each with its lessons in the asked language. */
    private JsonObject guide(Call c) {
        String lang = c.param("lang", "");
        JsonArray tags = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("guide")) {
            JsonObject tag = t.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement id : tag.getAsJsonArray("taskIds")) {
                JsonObject task = task(id.getAsString());
                JsonObject language = task.getAsJsonObject("language");
                if (lang.isEmpty() || lang.equalsIgnoreCase(language.get("id").getAsString())
                        || lang.equalsIgnoreCase(language.get("name").getAsString())) {
                    list.add(taskFor(c, id.getAsString(), ""));
                }
            }
            tag.remove("taskIds");
            tag.add("tasks", list);
            tags.add(tag);
        }
        JsonObject guide = new JsonObject();
        guide.add("tags", tags);
        return guide;
    }

    /**
     * The sentence of a day ("pubdate" yyyyMMdd) in a language ("scope" or "langs"): the seed's sentences of that
     * language (all of them for a language without any) take turns day by day.
     */
    private JsonObject sentence(String pubDate, String lang) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("sentences")) {
            all.add(e.getAsJsonObject());
            if (e.getAsJsonObject().get("lang").getAsString().equals(lang)) {
                found.add(e.getAsJsonObject());
            }
        }
        if (found.isEmpty()) {
            found = all;
        }
        long day;
        try {
            day = LocalDate.parse(pubDate, DateTimeFormatter.BASIC_ISO_DATE).toEpochDay();
        } catch (DateTimeParseException e) {
            throw new Failure(UNKNOWN, "bad pubdate " + pubDate);
        }
        JsonObject sentence = found.get((int) Math.floorMod(day, (long) found.size())).deepCopy();
        sentence.remove("lang");
        return sentence;
    }

    /**
     * Rows of a list from the row offset "start" (the league's lists send the count they hold), at most "limit" of
     * them, as {"totalCount", "data"}.
     */
    static JsonObject rows(Call c, JsonArray all) {
        int limit = Math.max(1, c.intParam("limit", 10));
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, c.intParam("start", 0)); i < all.size() && rows.size() < limit; i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", all.size());
        page.add("data", rows);
        return page;
    }

    /**
     * A page of a list, as {"totalCount", "data"}. "start" counts pages, not rows: the app's lists send their
     * loaded count divided by the page size ("limit").
     */
    static JsonObject page(Call c, JsonArray all) {
        int limit = Math.max(1, c.intParam("limit", 20));
        JsonArray rows = new JsonArray();
        for (int i = c.intParam("start", 0) * limit; i < all.size() && rows.size() < limit; i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", all.size());
        page.add("data", rows);
        return page;
    }

    private User user(String token) {
        // A known user (by any of its tokens) keeps one state; its name follows the account host.
        JsonObject known = account.known(token);
        User found = users.computeIfAbsent(known != null ? "id:" + known.get("id").getAsString() : token, t -> {
            User user = new User();
            user.id = known != null ? known.get("id").getAsString() : String.valueOf(10000 + users.size());
            user.name = known != null ? known.get("name").getAsString() : "user" + user.id;
            for (JsonElement m : seed.getAsJsonArray("messages")) {
                user.messages.add(m.deepCopy());
            }
            user.plan.addProperty("totalDays", 0);
            user.plan.addProperty("totalMaxContinueDays", 0);
            user.plan.addProperty("totalRecentContinueDays", 0);
            user.plan.add("rewardUrl", seed.get("planRewardUrl"));
            return user;
        });
        if (known != null) {
            found.name = known.get("name").getAsString();
        }
        return found;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Call c = new Call();
        c.method = exchange.getRequestMethod();
        // A front server merges slashes: the app joins "http://host/node/" and "/api/..." with "//".
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        int slash = path.indexOf('/', 1);
        c.host = slash < 0 ? path.substring(1) : path.substring(1, slash);
        c.path = slash < 0 ? "/" : path.substring(slash);
        c.token = exchange.getRequestHeaders().getFirst("pragma-token");
        c.headers = exchange.getRequestHeaders();
        parseForm(exchange.getRequestURI().getRawQuery(), c.params);
        c.body = readAll(exchange.getRequestBody());
        String body = new String(c.body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, c.params);
        } else if (!body.isEmpty()) {
            c.params.put("body", body);
        }
        int httpStatus = 200;
        JsonObject reply = new JsonObject();
        try {
            synchronized (this) {
                Route route = find(c);
                if (route == null) {
                    httpStatus = 404;
                    throw new Failure(UNKNOWN, "no path " + c.method + " /" + c.host + c.path);
                }
                if (c.token != null && !c.token.isEmpty()) {
                    c.user = user(c.token);
                } else if (route.needsUser) {
                    throw new Failure(NEED_LOGIN, "sign in first");
                }
                reply.add("data", route.handler.handle(c));
                reply.addProperty("status", OK);
                reply.addProperty("message", "");
            }
        } catch (Failure f) {
            reply.addProperty("status", f.code);
            reply.addProperty("message", f.getMessage());
        }
        byte[] bytes = c.raw != null ? c.raw : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", c.raw != null ? c.rawType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route find(Call c) {
        for (Route route : routes) {
            if (route.method.equals(c.method) && route.host.equals(c.host)) {
                Matcher m = route.pattern.matcher(c.path);
                if (m.matches()) {
                    c.m = m;
                    return route;
                }
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A plain picture of one colour (RGB), as PNG: the media the areas serve. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body by name, in their order (their bodies as bytes). */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delimiter, at + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int end = next - 2; // the CRLF before the next delimiter
                byte[] part = new byte[Math.max(0, end - headersEnd - 4)];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                parts.put(name.group(1), part);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
