/*
 * Part of the server stand-in (AppServer.java): the league's circles on the "default" and "society" hosts, from
 * league.json and from what the app's writes change (a join changes the member count and the user's feed); the topics are TopicRoutes'.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LeagueRoutes {

    private final JsonObject seed = AppServer.load("league.json");
    /** The circles each user (by id) has joined. */
    private final Map<String, Set<String>> joined = new HashMap<>();

    LeagueRoutes(AppServer server) {
        // default and society: the league's circles
        server.route("GET", "default", "/User/Circles/Hot", false, c -> {
            JsonArray hot = new JsonArray();
            circles(true).stream().limit(c.intParam("top", 9)).forEach(circle -> hot.add(circle));
            return hot;
        });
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
        server.route("PATCH", "default", "/User/Circle/Add", true, c -> join(c, true));
        server.route("PATCH", "default", "/User/Circle/Remove", true, c -> join(c, false));
    }

    /** The ids of the circles the caller has joined. */
    Set<String> joined(AppServer.Call c) {
        return joined.computeIfAbsent(c.user.id, id -> new LinkedHashSet<>());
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

    /** Joins or leaves the circle named by "circleId"; a join or leave changes its member count. */
    private JsonElement join(AppServer.Call c, boolean join) {
        String id = c.param("circleId", "");
        for (JsonObject circle : circles(false)) {
            if (circle.get("ID").getAsString().equals(id)) {
                boolean changed = join ? joined(c).add(id) : joined(c).remove(id);
                if (changed) {
                    circle.addProperty("memberCount", circle.get("memberCount").getAsInt() + (join ? 1 : -1));
                }
                return new JsonPrimitive(true);
            }
        }
        throw new AppServer.Failure(AppServer.UNKNOWN, "no circle " + id);
    }
}
