/*
 * Part of the server stand-in (AppServer.java): the shell's hosts (the daily check-in on "account"), from
 * shell.json and from each user's own state.
 */
package com.quavivik.appserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

final class ShellRoutes {

    private final JsonObject seed = AppServer.load("shell.json");
    /** Each user's (by id) check-in record and the day of the last check-in. */
    private final Map<String, JsonObject> checkIns = new HashMap<>();
    private final Map<String, String> checkInDays = new HashMap<>();

    ShellRoutes(AppServer server) {
        server.route("POST", "account", "/checkin", true, c -> checkIn(c.user));
    }

    /** One check-in a day; a day after the last one adds to the run, and each counts the seed's award. */
    private JsonObject checkIn(AppServer.User user) {
        JsonObject checkIn = checkIns.computeIfAbsent(user.id, id -> {
            JsonObject first = new JsonObject();
            first.addProperty("checkin_days", 0);
            first.addProperty("consecutive_days", 0);
            return first;
        });
        String checkInDay = checkInDays.get(user.id);
        if (AppServer.today().equals(checkInDay)) {
            checkIn.addProperty("award", 0);
            return checkIn;
        }
        boolean yesterday = LocalDate.now().minusDays(1).toString().equals(checkInDay);
        checkIn.addProperty("checkin_days", checkIn.get("checkin_days").getAsInt() + 1);
        checkIn.addProperty("consecutive_days", yesterday ? checkIn.get("consecutive_days").getAsInt() + 1 : 1);
        checkIn.add("award", seed.get("checkInAward"));
        checkIn.addProperty("lastCheckInTime", System.currentTimeMillis());
        checkInDays.put(user.id, AppServer.today());
        return checkIn;
    }
}
