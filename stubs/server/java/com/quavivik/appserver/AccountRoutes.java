/*
 * Part of the server stand-in (AppServer.java): the account host, from account.json (its known users by token).
 */
package com.quavivik.appserver;

import com.google.gson.JsonObject;

final class AccountRoutes {

    private final JsonObject seed = AppServer.load("account.json");

    AccountRoutes(AppServer server) {
    }

    /** The known user that a token belongs to ({"id", "name"}), or null for a new one. */
    JsonObject known(String token) {
        return seed.getAsJsonObject("users").getAsJsonObject(token);
    }
}
