/*
 * Part of the server stand-in (AppServer.java): the league's topics on the "default" host, from topics.json
 * (each topic names its circle) and from what the app's writes change. A user's feed holds the topics of the
 * circles joined (LeagueRoutes).
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TopicRoutes {

    private final JsonObject seed = AppServer.load("topics.json");

    TopicRoutes(AppServer server, LeagueRoutes league) {
        server.route("GET", "default", "/User/Circle/Topic", true, c -> {
            JsonArray feed = new JsonArray();
            for (JsonObject circle : league.circles(false)) {
                if (league.joined(c).contains(circle.get("ID").getAsString())) {
                    for (JsonElement topic : seed.getAsJsonArray("topics")) {
                        if (topic.getAsJsonObject().get("circleId").equals(circle.get("ID"))) {
                            JsonObject item = topic.getAsJsonObject().deepCopy();
                            item.add("source", circle);
                            feed.add(item);
                        }
                    }
                }
            }
            return AppServer.page(c, feed);
        });
    }
}
