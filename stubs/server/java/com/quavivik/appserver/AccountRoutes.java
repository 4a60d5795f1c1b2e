/*
 * Part of the server stand-in (AppServer.java): the account host ("account", in its own reply form
 * {"code","message","data"}), the login page's offline package and the config resources ("doraemon": check_updates
 * and the package, "passport": its files), from account.json and the files in passport/ beside it. Users are the
 * seed's and those who sign up (a guest, a first QQ/Weibo login, or by phone with the texted code); a user is known
 * by the access token in the Access-Token header or by the login cookie ("ClubAuth=...") that the login page hands
 * over.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every route is registered in the constructor and shares the maps below, and user records are
 * JsonObjects changed in place. Handlers wrapped by account() reply in the
 * {"code","message","data"} form; the others write raw bytes through raw(). A user is reached
 * through a token, cookie or refresh-token map entry that holds its id, and users.get(id) gives
 * the record.
 */
final class AccountRoutes {

    /** Codes of the account host's refusals (the app's account ErrorCodes). */
    static final int INVALID_TOKEN = 50000, WRONG_PASSWORD = 10003, TAKEN = 10005, WRONG_CODE = 10006, BAD_INPUT = 10008;
    /**
     * The content type of every reply built by account(), failures included.
     */
    private static final String JSON = "application/json; charset=utf-8";

    /**
     * Read once at construction. Handlers go back to it on each request for smsCode, captchaText,
     * passport and config.
     */
    private final JsonObject seed = AppServer.load("account.json");
    /** The users by id: id, name, password, email, mobile, avatar, guest, renamed and their social accounts. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Access tokens, refresh tokens and login cookies, each to the id of its user. */
    private final Map<String, String> tokens = new HashMap<>(), refreshTokens = new HashMap<>(), cookies = new HashMap<>();
    /** The numbers a text with the code went to (a number to the code). */
    private final Map<String, String> codesSent = new HashMap<>();
    /**
     * Uploaded pictures by the file name used in their /account/avatars/ URL, kept in memory with
     * nothing removed.
     */
    private final Map<String, byte[]> avatars = new HashMap<>();
    /**
     * New users take ids from 10000 up. nextToken is one counter shared by access tokens, cookies,
     * captcha tokens and avatar names, so no two of them share a number: for example, the first
     * token for user 10000 is "tok-10000-1" and a cookie minted next is "ca-10000-2".
     */
    private int nextId = 10000, nextToken = 1;

    AccountRoutes(AppServer server) {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            // A deep copy, so later renames, bindings and passwords change this map and not the
            // seed. Any "social" in the seed is replaced by an empty object.
            JsonObject user = u.getAsJsonObject().deepCopy();
            user.add("social", new JsonObject());
            users.put(user.get("id").getAsString(), user);
            tokens.put(user.get("token").getAsString(), user.get("id").getAsString());
        }
        // Path prefixes shared by the routes below; each path is joined onto the account host.
        String userPath = "/user/", phone = "/phone/", third = "/thirdparty/";
        account(server, "GET", userPath + "info", c -> {
            // A header that is present but unknown makes me() refuse with INVALID_TOKEN, so no
            // guest is made in that case. With only a cookie, a fresh access token is minted
            // because the app has none to echo.
            if (header(c, "Access-Token") != null || cookie(c) != null) {
                JsonObject me = me(c);
                return info(me, header(c, "Access-Token") != null ? header(c, "Access-Token") : newToken(me));
            }
            // Asked with neither: a guest signs up.
            JsonObject guest = newUser("guest");
            // The flag's presence, not its value, is what info() reports as is_guest.
            guest.addProperty("guest", true);
            return info(guest, newToken(guest));
        });
        account(server, "GET", userPath + "visible", c -> {
            JsonObject visible = info(me(c), null);
            // Base64 of the UTF-8 bytes of the number. A user with no number gets "".
            visible.addProperty("mobile", java.util.Base64.getEncoder().encodeToString(
                    visible.get("mobile").getAsString().getBytes(StandardCharsets.UTF_8)));
            return visible;
        });
        // True until the user has renamed once, which lines up with the single rename that update
        // allows.
        account(server, "GET", userPath + "check_exists", c -> new JsonPrimitive(!me(c).has("renamed")));
        // True when no user holds the name, compared without regard to case.
        account(server, "GET", userPath + "check_name", c -> new JsonPrimitive(byName(c.param("user_name", "")) == null));
        account(server, "POST", userPath + "update", c -> {
            JsonObject me = me(c), body = body(c);
            String name = body.has("user_name") ? body.get("user_name").getAsString() : "";
            JsonObject holder = byName(name);
            // The caller may take a name it already holds, for example to change only its case.
            if (holder != null && holder != me) {
                throw new AppServer.Failure(TAKEN, "The user name " + name + " is taken");
            }
            // This check runs after the name check, so a taken name is reported as TAKEN even to a
            // user who has already renamed.
            if (me.has("renamed")) {
                throw new AppServer.Failure(BAD_INPUT, "The user name can be changed only once");
            }
            me.addProperty("name", name);
            me.addProperty("renamed", true);
            JsonObject updated = new JsonObject();
            updated.addProperty("user_name_updated", true);
            return updated;
        });
        account(server, "GET", "/security/info", c -> {
            JsonObject security = new JsonObject();
            // True whenever any password is set, including one given at sign-up.
            security.addProperty("changed_password", me(c).has("password"));
            security.addProperty("set_pay_password", false);
            security.addProperty("real_name_auth", false);
            return security;
        });
        account(server, "POST", "/password/modify", c -> {
            JsonObject me = me(c), body = body(c);
            // An exact match of the stored plain text is required. A user without a password (a
            // guest, an SMS or a social sign-up) is always refused here.
            if (!me.has("password") || !body.has("old_password") || !me.get("password").getAsString().equals(body.get("old_password").getAsString())) {
                throw new AppServer.Failure(WRONG_PASSWORD, "The old password is wrong");
            }
            return newPassword(c, me, body);
        });
        // This route skips the old-password check; being a known caller is enough.
        account(server, "POST", "/password/modify_with_token", c -> newPassword(c, me(c), body(c)));
        account(server, "POST", phone + "send_code", c -> {
            String mobile = string(body(c), "mobile");
            // "1" followed by ten digits, eleven in all: "13800000000" passes, while
            // "+8613800000000" does not.
            if (!mobile.matches("1\\d{10}")) {
                throw new AppServer.Failure(BAD_INPUT, "Enter a valid phone number");
            }
            // Every number gets the seed's fixed code. Asking again overwrites the entry with the
            // same value.
            codesSent.put(mobile, seed.get("smsCode").getAsString());
            return JsonNull.INSTANCE;
        });
        account(server, "POST", phone + "verify_code", c -> {
            // Only checks the code. It stays stored, so a later bind, register or SMS login can
            // still use it.
            texted(body(c));
            return JsonNull.INSTANCE;
        });
        account(server, "POST", phone + "bind", c -> {
            JsonObject me = me(c);
            String mobile = texted(body(c));
            JsonObject holder = byMobile(mobile);
            if (holder != null && holder != me) {
                throw new AppServer.Failure(TAKEN, "The phone number is bound to another account");
            }
            me.addProperty("mobile", mobile);
            // The code is removed only after a successful bind, so a refused bind can be retried
            // with the same code.
            codesSent.remove(mobile);
            return JsonNull.INSTANCE;
        });
        // Signing up by phone (the login page's register form): the texted code, a free number and name, a password.
        account(server, "POST", "/register", c -> {
            JsonObject body = body(c);
            // The code is checked first, then the free number, the free name and the password
            // length, so the first failing check decides the error.
            String mobile = texted(body), name = string(body, "user_name");
            if (byMobile(mobile) != null) {
                throw new AppServer.Failure(TAKEN, "The phone number is bound to another account");
            }
            if (!name.isEmpty() && byName(name) != null) {
                throw new AppServer.Failure(TAKEN, "The user name " + name + " is taken");
            }
            checkPassword(string(body, "password"));
            JsonObject user = newUser("user");
            if (!name.isEmpty()) {
                // A blank name leaves the generated "user<id>" name.
                user.addProperty("name", name);
            }
            user.addProperty("mobile", mobile);
            // The password is stored as given. /login/password also accepts its MD5.
            user.addProperty("password", string(body, "password"));
            codesSent.remove(mobile);
            return signedIn(user);
        });
        // Signing in with the texted code: the number's user, or a new one for a number nobody has.
        account(server, "POST", "/login/sms", c -> {
            String mobile = texted(body(c));
            JsonObject user = byMobile(mobile);
            if (user == null) {
                user = newUser("user");
                user.addProperty("mobile", mobile);
            }
            codesSent.remove(mobile);
            return signedIn(user);
        });
        account(server, "GET", "/captcha", c -> {
            JsonObject captcha = new JsonObject();
            // A new token comes from the shared counter on each call, for example "mask-7". verify
            // does not check it.
            captcha.addProperty("token", "mask-" + nextToken++);
            captcha.addProperty("img", "//" + header(c, "Host") + "/account/captcha.png");
            return captcha;
        });
        server.route("GET", "account", "/captcha/verify", false,
                c -> raw(c, seed.get("captchaText").getAsString().equalsIgnoreCase(c.param("code", "")) ? "1" : "0", "text/plain"));
        account(server, "GET", "/cookie/club_auth", c -> {
            JsonObject me = me(c), cookie = new JsonObject();
            cookie.addProperty("cookie_name", "ClubAuth");
            // Each call mints and registers a new cookie; earlier cookies stay valid.
            cookie.addProperty("cookie_value", newCookie(me));
            JsonArray domains = new JsonArray();
            domains.add(header(c, "Host").replaceAll(":.*", ""));
            cookie.add("cookie_domains", domains);
            return cookie;
        });
        account(server, "GET", third + "list", c -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> social : me(c).getAsJsonObject("social").entrySet()) {
                JsonObject item = new JsonObject();
                // Platform keys are stored as strings and reported back as numbers.
                item.addProperty("third_party", Integer.parseInt(social.getKey()));
                item.add("open_id", social.getValue());
                list.add(item);
            }
            return list;
        });
        // The path is a pattern, so one handler serves both bind and verify. A second bind for the
        // same platform overwrites the earlier open id.
        account(server, "POST", third + "(bind|verify)", c -> {
            JsonObject me = me(c), body = body(c);
            if (!body.has("open_id")) {
                throw new AppServer.Failure(BAD_INPUT, "No social account");
            }
            JsonObject holder = bySocial(string(body, "platform"), string(body, "open_id"));
            if (holder != null && holder != me) {
                throw new AppServer.Failure(TAKEN, "The social account is bound to another account");
            }
            me.getAsJsonObject("social").addProperty(string(body, "platform"), string(body, "open_id"));
            return JsonNull.INSTANCE;
        });
        // The app's unlink (SocialLoginManager.unbind) posts verify_code with the platform: both unlink it from the caller.
        account(server, "POST", third + "(unbind|verify_code)", c -> {
            // Removing a platform that is not bound changes nothing and still succeeds.
            me(c).getAsJsonObject("social").remove(string(body(c), "platform"));
            return JsonNull.INSTANCE;
        });
        account(server, "POST", third + "login", c -> {
            JsonObject body = body(c);
            String platform = string(body, "platform"), openId = string(body, "open_id");
            // The access token is only required to be non-empty; its value is not checked.
            if (openId.isEmpty() || string(body, "access_token").isEmpty()) {
                throw new AppServer.Failure(BAD_INPUT, "No social account");
            }
            JsonObject user = bySocial(platform, openId);
            if (user == null) {
                // An unknown social account signs up only when auto_register is the string "1".
                // Otherwise it is refused with INVALID_TOKEN, not a not-found code.
                if (!"1".equals(string(body, "auto_register"))) {
                    throw new AppServer.Failure(INVALID_TOKEN, "No account with this social account");
                }
                // A new user named "social<id>", bound to this platform only.
                user = newUser("social");
                user.getAsJsonObject("social").addProperty(platform, openId);
            }
            return signedIn(user);
        });
        account(server, "POST", "/login/password", c -> {
            JsonObject body = body(c);
            String name = string(body, "user_name"), password = string(body, "password");
            JsonObject user = byName(name);
            // The name is also tried as a phone number. Empty names skip this, since byMobile("")
            // would match any user without a number.
            user = user == null && !name.isEmpty() ? byMobile(name) : user;
            if (user == null || !user.has("password") || !(password.equals(string(user, "password"))
                    || password.equals(md5(string(user, "password").getBytes(StandardCharsets.UTF_8))))) {
                throw new AppServer.Failure(WRONG_PASSWORD, "Wrong user name or password");
            }
            return signedIn(user);
        });
        account(server, "POST", "/token/refresh", c -> {
            // The refresh token is not consumed, so it can be used again. Each use adds a new
            // access token and refresh token without removing the old ones.
            String id = refreshTokens.get(string(body(c), "refresh_token"));
            if (id == null) {
                throw new AppServer.Failure(INVALID_TOKEN, "invalid refresh token");
            }
            return tokens(users.get(id));
        });
        account(server, "GET", "/token/validate", c -> {
            // Called only for its refusal: an unknown token or cookie becomes INVALID_TOKEN, and a
            // known one replies with null data.
            me(c);
            return JsonNull.INSTANCE;
        });
        account(server, "POST", "/avatar/upload", c -> {
            JsonObject me = me(c);
            // The first part of the multipart body, or an empty array when there is none.
            byte[] picture = filePart(c);
            if (picture.length == 0) {
                throw new AppServer.Failure(BAD_INPUT, "No picture");
            }
            // For example "10000-8.jpg". The shared counter keeps repeated uploads by one user
            // apart.
            String name = me.get("id").getAsString() + "-" + nextToken++ + ".jpg";
            avatars.put(name, picture);
            // The URL is built from this request's Host header, so it points at the host the app
            // used.
            me.addProperty("avatar", "http://" + header(c, "Host") + "/account/avatars/" + name);
            JsonObject avatar = new JsonObject();
            avatar.add("avatar", me.get("avatar"));
            return avatar;
        });
        server.route("GET", "account", "/avatars/(.+)", false, c -> {
            // This route is not wrapped by account(), so a missing picture surfaces as the
            // server's own UNKNOWN failure.
            byte[] picture = avatars.get(c.m.group(1));
            if (picture == null) {
                throw new AppServer.Failure(AppServer.UNKNOWN, "no avatar " + c.m.group(1));
            }
            return raw(c, picture, "image/jpeg");
        });
        // The offline package of the login page: a newer version than the one asked for, and the package.
        JsonObject passport = seed.getAsJsonObject("passport");
        String name = passport.get("name").getAsString(), version = passport.get("version").getAsString();
        server.route("GET", "doraemon", "/check_updates/hybrid", false, c -> {
            JsonArray updates = new JsonArray();
            // An update is offered only when the request carries a parameter named after the
            // package with a version other than the seed's. Without that parameter the list is
            // empty.
            if (c.params.containsKey(name) && !version.equals(c.params.get(name))) {
                JsonObject update = new JsonObject();
                update.addProperty("name", name);
                update.addProperty("version", version);
                update.addProperty("type", "hybrid");
                update.addProperty("force", false);
                update.addProperty("baseOnlineUrl", "http://" + header(c, "Host") + "/passport/");
                update.addProperty("downloadUrl", "http://" + header(c, "Host") + "/doraemon/packages/" + name + "-" + version + ".zip");
                // The MD5 of the same bytes that downloadUrl serves. Those bytes depend on the
                // Host header, because file() writes it into the pages, so the hash matches only a
                // download made through the same host.
                update.addProperty("hash", md5(zipPassport(c)));
                updates.add(update);
            }
            return updates;
        });
        // Plugin updates are never offered.
        server.route("GET", "doraemon", "/check_updates/plugin", false, c -> new JsonArray());
        // The config resources (registdialog.json's "bind_mobile"), which ConfigResourceLoader reads under "config".
        server.route("GET", "doraemon", "/check_updates/config", false, c -> {
            JsonObject config = new JsonObject();
            config.add("config", seed.get("config"));
            return config;
        });
        // The dot is escaped in the pattern; name and version go in as they are.
        server.route("GET", "doraemon", "/packages/" + name + "-" + version + "\\.zip", false, c -> raw(c, zipPassport(c), "application/zip"));
        server.route("GET", "passport", "/(.+)", false, c -> {
            // Only the files listed in the seed are served, so other paths fail as "no page".
            byte[] file = passport.getAsJsonArray("files").contains(new JsonPrimitive(c.m.group(1))) ? file(c, c.m.group(1)) : null;
            if (file == null) {
                throw new AppServer.Failure(AppServer.UNKNOWN, "no page " + c.m.group(1));
            }
            // ".html" files are served as HTML; anything else goes out as UTF-8 plain text.
            return raw(c, file, c.m.group(1).endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        });
    }

    /** The known user that a token belongs to ({"id", "name"}), or null for a new one. */
    JsonObject known(String token) {
        // Looks in the access tokens only; cookies and refresh tokens are not consulted.
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---- the account host's own reply form ----

    private interface Handler {
        JsonElement handle(AppServer.Call c);
    }

    /**
     * Any Failure thrown by the handler becomes its code and message, with no "data" member. Other
     * exceptions are not caught here. On success code is 0, message is "", and data is whatever
     * the handler returned, so JsonNull gives "data":null.
     */
    private void account(AppServer server, String method, String path, Handler handler) {
        server.route(method, "account", path, false, c -> {
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = handler.handle(c);
                reply.addProperty("code", 0);
                reply.addProperty("message", "");
                reply.add("data", data);
            } catch (AppServer.Failure f) {
                reply.addProperty("code", f.code);
                reply.addProperty("message", f.getMessage());
            }
            return raw(c, reply.toString(), JSON);
        });
    }

    private static JsonElement raw(AppServer.Call c, String text, String type) {
        return raw(c, text.getBytes(StandardCharsets.UTF_8), type);
    }

    /**
     * The reply goes in the call's raw bytes and type. The JsonNull returned is only what the
     * route hands back.
     */
    private static JsonElement raw(AppServer.Call c, byte[] bytes, String type) {
        c.raw = bytes;
        c.rawType = type;
        return JsonNull.INSTANCE;
    }

    // ---- users ----

    /** The caller, by access token or login cookie; refused as an invalid token otherwise. */
    private JsonObject me(AppServer.Call c) {
        // A present header wins: when it is unknown the cookie is not tried. With no header and no
        // cookie, cookies.get(null) is null and the call is refused.
        String token = header(c, "Access-Token");
        String id = token != null ? tokens.get(token) : cookies.get(cookie(c));
        if (id == null) {
            throw new AppServer.Failure(INVALID_TOKEN, "invalid access token");
        }
        return users.get(id);
    }

    private JsonObject newUser(String kind) {
        JsonObject user = new JsonObject();
        // The id is kept as a numeric string, which info() parses as a long.
        String id = String.valueOf(nextId++);
        user.addProperty("id", id);
        // For example "guest10000" or "user10001". The user joins the map at once, before its
        // caller adds any further fields.
        user.addProperty("name", kind + id);
        user.addProperty("email", "");
        user.addProperty("mobile", "");
        user.add("social", new JsonObject());
        users.put(id, user);
        return user;
    }

    private JsonObject byName(String name) {
        for (JsonObject user : users.values()) {
            // Matching ignores case and returns the first match in insertion order, so seed users
            // come before new ones.
            if (user.get("name").getAsString().equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject user : users.values()) {
            // An exact match: a user without a number reads as "", which is why callers keep ""
            // out.
            if (mobile.equals(string(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The number of a body whose "code" is the one texted to its "mobile"; refused as a wrong code otherwise. */
    private String texted(JsonObject body) {
        String mobile = string(body, "mobile");
        // Refused when the number is empty or has no code stored. The code is left in place here;
        // callers remove it after they succeed.
        if (mobile.isEmpty() || !string(body, "code").equals(codesSent.get(mobile))) {
            throw new AppServer.Failure(WRONG_CODE, "The verification code is wrong");
        }
        return mobile;
    }

    private JsonObject bySocial(String platform, String openId) {
        for (JsonObject user : users.values()) {
            // A platform the user has not bound reads as "", so an empty open id would match such
            // a user. Login refuses an empty open id before calling this.
            if (openId.equals(string(user.getAsJsonObject("social"), platform))) {
                return user;
            }
        }
        return null;
    }

    private String newToken(JsonObject user) {
        // The format is "tok-<id>-<n>". The token is valid until a password change clears that
        // user's tokens.
        String token = "tok-" + user.get("id").getAsString() + "-" + nextToken++;
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    private String newCookie(JsonObject user) {
        String cookie = "ca-" + user.get("id").getAsString() + "-" + nextToken++;
        cookies.put(cookie, user.get("id").getAsString());
        return cookie;
    }

    /** The user's info as UserInfo reads it; with a token, also the tokens of the session. */
    private JsonObject info(JsonObject user, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", Long.parseLong(user.get("id").getAsString()));
        info.add("user_name", user.get("name"));
        info.add("email", user.get("email"));
        info.add("mobile", user.get("mobile"));
        info.addProperty("avatar", string(user, "avatar"));
        info.addProperty("is_guest", user.has("guest"));
        if (token != null) {
            info.addProperty("access_token", token);
            String refresh = "ref-" + token;
            refreshTokens.put(refresh, user.get("id").getAsString());
            info.addProperty("refresh_token", refresh);
            info.addProperty("expire_in", 7200);
        }
        return info;
    }

    /** What a login answers: the user, a new session and the cookie the login page hands to the app. */
    private JsonObject signedIn(JsonObject user) {
        JsonObject info = info(user, newToken(user));
        info.addProperty("cookie", "ClubAuth=" + newCookie(user));
        return info;
    }

    private JsonObject tokens(JsonObject user) {
        // Builds the full info only to copy its three session fields. This still registers the new
        // access token and its refresh token.
        JsonObject info = info(user, newToken(user)), tokens = new JsonObject();
        tokens.add("access_token", info.get("access_token"));
        tokens.add("refresh_token", info.get("refresh_token"));
        tokens.add("expire_in", info.get("expire_in"));
        return tokens;
    }

    /** A new password (8 to 20 characters) ends the sessions of the user's old tokens. */
    private JsonObject newPassword(AppServer.Call c, JsonObject me, JsonObject body) {
        String password = checkPassword(string(body, "new_password"));
        me.addProperty("password", password);
        // Drops every access token of this user, seed token included. Cookies and refresh tokens
        // are left as they are.
        tokens.values().removeIf(me.get("id").getAsString()::equals);
        // A new session is minted after the purge, so the caller stays signed in with the returned
        // token.
        return tokens(me);
    }

    private static String checkPassword(String password) {
        // Length is counted in Java chars, so "abcdefgh" (8) passes and "abcdefg" (7) does not.
        if (password.length() < 8 || password.length() > 20) {
            throw new AppServer.Failure(BAD_INPUT, "The password must have 8 to 20 characters");
        }
        return password;
    }

    // ---- requests ----

    private static String header(AppServer.Call c, String name) {
        String value = c.headers.getFirst(name);
        // An empty value or the literal text "null" counts as absent. A client sending
        // "Access-Token: null" is therefore treated as having no token, and user/info signs it up
        // as a guest.
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    /** The login cookie's value in the Cookie header, or null. */
    private static String cookie(AppServer.Call c) {
        // A missing header becomes the text "null", which never matches. From "a=1;
        // ClubAuth=ca-10000-4; b=2" this gives "ca-10000-4".
        Matcher m = Pattern.compile("ClubAuth=([^;\\s]+)").matcher(String.valueOf(header(c, "Cookie")));
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject body(AppServer.Call c) {
        try {
            // The JSON comes from the "body" parameter, defaulting to "{}". Valid JSON that is not
            // an object gives an empty object, so every field then reads as "".
            JsonElement body = JsonParser.parseString(c.params.getOrDefault("body", "{}"));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new AppServer.Failure(BAD_INPUT, "The body is not JSON");
        }
    }

    /**
     * A missing member or a JSON null gives "", so callers test with isEmpty() rather than for
     * null.
     */
    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The file part of a multipart/form-data body (its first part). */
    private static byte[] filePart(AppServer.Call c) {
        // An empty array when the body has no parts, which the avatar upload refuses.
        return AppServer.multipart(c.body, header(c, "Content-Type")).values().stream().findFirst().orElse(new byte[0]);
    }

    // ---- the login page's package ----

    /** The package as PackageResourceLoader unzips it: a folder entry first, mmpconfig.json at the root. */
    private byte[] zipPassport(AppServer.Call c) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement f : seed.getAsJsonObject("passport").getAsJsonArray("files")) {
                String path = f.getAsString();
                // A nested file is preceded by its folder entry: "js/app.js" writes "js/" and then
                // "js/app.js". Files at the root get no folder entry.
                if (path.contains("/")) {
                    zip.putNextEntry(entry(path.substring(0, path.lastIndexOf('/') + 1)));
                    zip.closeEntry();
                }
                zip.putNextEntry(entry(path));
                zip.write(file(c, path));
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Wrapped because the route lambdas cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** An entry with a fixed time, so that the package asked twice is the same (its hash holds). */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        // Time zero makes the entry bytes independent of when the package is built.
        entry.setTime(0L);
        return entry;
    }

    /** A file of the page, with the account host of this server written where the script asks for it. */
    private static byte[] file(AppServer.Call c, String path) {
        // Read from class-path resources under passport/ next to this class.
        try (InputStream in = AccountRoutes.class.getResourceAsStream("passport/" + path)) {
            return new String(AppServer.readAll(in), StandardCharsets.UTF_8).replace("{{accountHost}}", "http://" + header(c, "Host") + "/account/")
                    .getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            // Signum 1 keeps the digest positive, and %032x restores leading zeros, giving 32
            // lowercase hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
