/*
 * Part of the server stand-in (AppServer.java): the league's circles on the "default" and "society" hosts, from
 * league.json and from what the app's writes change: a join changes the member count, the user's circles and feed
 * (a circle that needs review first holds the application), a check-in counts once a day; the unread circle
 * messages are the mentions of the user and the replies to her (TopicRoutes) not yet read, and reading a message
 * tab reads those it counted. The topics are TopicRoutes' (the searches find them there). The league's lists send
 * "start" as a row offset.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LeagueRoutes {

    private final JsonObject seed = AppServer.load("league.json");
    /** The circles each user (by id) has joined, and those applied to that await review. */
    private final Map<String, Set<String>> joined = new HashMap<>();
    private final Map<String, Set<String>> applied = new HashMap<>();
    /** Each user's check-ins by circle ("user/circle"): the days checked in; and each circle's check-ins of a day. */
    private final Map<String, List<String>> checkIns = new HashMap<>();
    private final Map<String, Integer> checkInsOfDay = new HashMap<>();
    /** The circle messages each user has read, by "user/type" (1 mentions, 2 replies to her): their ids. */
    private final Map<String, Set<String>> read = new HashMap<>();
    /** The topics, which TopicRoutes holds and sets here. */
    TopicRoutes topics;

    LeagueRoutes(AppServer server) {
        // default: circles, the user's circles and their state
        server.route("GET", "default", "/User/Circles/Hot", false, c -> {
            JsonArray hot = new JsonArray();
            if (c.user != null) {
                circles(true).stream().filter(circle -> joined(c).contains(id(circle))).limit(c.intParam("top", 9))
                        .forEach(circle -> hot.add(circleFor(c, circle)));
            }
            return hot;
        });
        server.route("GET", "default", "/User/Circles", true, c -> AppServer.rows(c, circles(c, circle -> joined(c).contains(id(circle)))));
        server.route("GET", "default", "/Circle/Detail", false, c -> circleFor(c, circle(c.param("circleId", ""))));
        server.route("GET", "default", "/User/Circle/Property", true, c -> {
            JsonArray statuses = new JsonArray();
            for (JsonObject circle : circles(false)) {
                if (joined(c).contains(id(circle)) || applied(c).contains(id(circle))) {
                    statuses.add(status(c, id(circle)));
                }
            }
            return statuses;
        });
        server.route("PATCH", "default", "/User/Circle/Add", true, c -> join(c, true));
        server.route("PATCH", "default", "/User/Circle/Remove", true, c -> join(c, false));
        server.route("PATCH", "default", "/V2/User/Circle/Checkin", true, c -> checkIn(c, circle(c.param("circleId", ""))));
        server.route("GET", "default", "/Circle/BoardList", false, c -> seed.get("boards"));
        server.route("GET", "default", "/Circle/BoardCircleList", false, c -> AppServer.rows(c, circles(c,
                circle -> circle.getAsJsonObject("circleBoard").get("ID").getAsString().equals(c.param("boardId", "")))));
        server.route("GET", "default", "/Circle/Search", false, c -> {
            // type 1 circles, 2 topics
            JsonObject found = new JsonObject();
            found.add("circleList", AppServer.rows(c, c.intParam("type", 1) == 1 ? named(c) : new JsonArray()));
            found.add("topicList", AppServer.rows(c, c.intParam("type", 1) == 2 ? topics.found(c) : new JsonArray()));
            return found;
        });
        // default: unread circle messages ("@me" type 1, "replies to me" type 2)
        server.route("GET", "default", "/User/Circle/Message", true, c -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("atMeCount", unread(c, 1).size());
            counts.addProperty("replyMeCount", unread(c, 2).size());
            return counts;
        });
        server.route("PATCH", "default", "/User/Circle/Message/Consume", true, c -> {
            int type = c.intParam("type", 0);
            if (type != 1 && type != 2) {
                throw new AppServer.Failure(AppServer.UNKNOWN, "no message type " + type);
            }
            read(c, type).addAll(unread(c, type));
            return new JsonPrimitive(true);
        });
        // society: recommendations, a circle's tags, the search screen
        server.route("GET", "society", "/v1/league/recommend", false, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject circle : circles(true)) {
                JsonObject item = new JsonObject();
                item.add("longLeagueID", circle.get("ID"));
                item.add("leagueName", circle.get("name"));
                item.add("summary", circle.get("summary"));
                item.add("avatar", circle.get("avatarUrl"));
                item.add("userCount", circle.get("memberCount"));
                item.addProperty("isRecommend", true);
                list.add(item);
            }
            return AppServer.page(c, list);
        });
        server.route("GET", "society", "/v1/league/([^/]+)/board", false, c -> circle(c.m.group(1)).get("tags"));
        server.route("GET", "society", "/Search", false, c -> {
            // searchType "all", "circle" or "topic"
            String type = c.param("searchType", "all");
            JsonObject found = new JsonObject();
            found.add("circles", group(AppServer.rows(c, "topic".equals(type) ? new JsonArray() : named(c))));
            found.add("topics", group(AppServer.rows(c, "circle".equals(type) ? new JsonArray() : topics.found(c))));
            return found;
        });
        server.route("GET", "society", "/Search/HotLabel", false, c -> {
            JsonArray labels = new JsonArray();
            for (JsonElement word : seed.getAsJsonArray("hotLabels")) {
                if (labels.size() < c.intParam("count", 9)) {
                    JsonObject label = new JsonObject();
                    label.add("keyword", word);
                    labels.add(label);
                }
            }
            return labels;
        });
    }

    /** The ids of the circles the caller has joined (league.json's to begin with). */
    Set<String> joined(AppServer.Call c) {
        return joined.computeIfAbsent(c.user.id, id -> {
            Set<String> ids = new LinkedHashSet<>();
            JsonArray seeded = seed.getAsJsonObject("joined").getAsJsonArray(id);
            if (seeded != null) {
                seeded.forEach(circle -> ids.add(circle.getAsString()));
            }
            return ids;
        });
    }

    private Set<String> applied(AppServer.Call c) {
        return applied.computeIfAbsent(c.user.id, id -> new LinkedHashSet<>());
    }

    /** The seed's circles, the most members first when asked. */
    List<JsonObject> circles(boolean byMembers) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement circle : seed.getAsJsonArray("circles")) {
            list.add(circle.getAsJsonObject());
        }
        if (byMembers) {
            list.sort((a, b) -> b.get("memberCount").getAsInt() - a.get("memberCount").getAsInt());
        }
        return list;
    }

    private interface Test {
        boolean holds(JsonObject circle);
    }

    /** The circles that pass a test, the most members first, as the caller sees them. */
    private JsonArray circles(AppServer.Call c, Test test) {
        JsonArray list = new JsonArray();
        for (JsonObject circle : circles(true)) {
            if (test.holds(circle)) {
                list.add(circleFor(c, circle));
            }
        }
        return list;
    }

    /** The circles whose name, summary or a label holds "keyword". */
    private JsonArray named(AppServer.Call c) {
        String keyword = c.param("keyword", "").toLowerCase(Locale.ROOT);
        return circles(c, circle -> (circle.get("name").getAsString() + " " + circle.get("summary").getAsString() + " "
                + circle.get("labelList")).toLowerCase(Locale.ROOT).contains(keyword));
    }

    private static String id(JsonObject circle) {
        return circle.get("ID").getAsString();
    }

    private JsonObject circle(String id) {
        for (JsonObject circle : circles(false)) {
            if (id(circle).equals(id)) {
                return circle;
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no circle " + id);
    }

    /** A copy of a circle as the caller sees it: joined, in review, checked in today. */
    private JsonObject circleFor(AppServer.Call c, JsonObject circle) {
        JsonObject copy = circle.deepCopy();
        copy.remove("tags");
        boolean user = c.user != null;
        copy.addProperty("isAdd", user && joined(c).contains(id(circle)));
        copy.addProperty("isInReview", user && applied(c).contains(id(circle)));
        copy.addProperty("isCheckin", user && days(c, id(circle)).contains(AppServer.today()));
        return copy;
    }

    /** The caller's status in a circle: 1 joined (with its check-ins), 2 in review, 0 neither. */
    private JsonObject status(AppServer.Call c, String circleId) {
        List<String> days = days(c, circleId);
        JsonObject status = new JsonObject();
        status.addProperty("circleID", Long.parseLong(circleId));
        status.addProperty("status", joined(c).contains(circleId) ? 1 : applied(c).contains(circleId) ? 2 : 0);
        status.addProperty("isCheckIn", days.contains(AppServer.today()));
        status.addProperty("totalCheckInNumber", days.size());
        status.addProperty("signedDays", run(days));
        return status;
    }

    private List<String> days(AppServer.Call c, String circleId) {
        return checkIns.computeIfAbsent(c.user.id + "/" + circleId, k -> new ArrayList<>());
    }

    /** How many days in a row, up to the last check-in, the days (in order) hold. */
    private static int run(List<String> days) {
        int run = 0;
        while (run < days.size() && LocalDate.parse(days.get(days.size() - 1 - run))
                .equals(LocalDate.parse(days.get(days.size() - 1)).minusDays(run))) {
            run++;
        }
        return run;
    }

    /**
     * Joins or leaves the circle named by "circleId"; a join or leave changes its member count. Joining a circle
     * that needs review applies to it (with the "reason") instead; leaving withdraws an application too.
     */
    private JsonElement join(AppServer.Call c, boolean join) {
        JsonObject circle = circle(c.param("circleId", ""));
        String id = id(circle);
        if (join && circle.get("needReview").getAsBoolean() && !joined(c).contains(id)) {
            applied(c).add(id);
            return new JsonPrimitive(true);
        }
        applied(c).remove(id);
        boolean changed = join ? joined(c).add(id) : joined(c).remove(id);
        if (changed) {
            circle.addProperty("memberCount", circle.get("memberCount").getAsInt() + (join ? 1 : -1));
        }
        return new JsonPrimitive(true);
    }

    /** A member's check-in in a circle that has them on: one a day, numbered among the circle's of that day. */
    private JsonObject checkIn(AppServer.Call c, JsonObject circle) {
        String id = id(circle);
        List<String> days = days(c, id);
        boolean can = joined(c).contains(id) && circle.get("enableCheckin").getAsBoolean() && !days.contains(AppServer.today());
        if (can) {
            days.add(AppServer.today());
            checkInsOfDay.merge(id + "/" + AppServer.today(), 1, Integer::sum);
        }
        JsonObject result = status(c, id);
        result.addProperty("result", can);
        result.addProperty("currentIndex", checkInsOfDay.getOrDefault(id + "/" + AppServer.today(), 0));
        return result;
    }

    /** The user's circle messages of a type (1 mentions, 2 replies to her) that she has not read: their ids. */
    private List<String> unread(AppServer.Call c, int type) {
        List<String> ids = topics.messages(c, type == 2);
        ids.removeAll(read(c, type));
        return ids;
    }

    private Set<String> read(AppServer.Call c, int type) {
        return read.computeIfAbsent(c.user.id + "/" + type, key -> new HashSet<>());
    }

    /** A search screen's group of results: {"totalCount", "datas"}. */
    private static JsonObject group(JsonObject rows) {
        JsonObject group = new JsonObject();
        group.add("totalCount", rows.get("totalCount"));
        group.add("datas", rows.get("data"));
        return group;
    }
}
