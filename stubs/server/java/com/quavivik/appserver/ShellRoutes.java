/*
 * Part of the server stand-in (AppServer.java): the shell's hosts, from shell.json and from each user's own state.
 * "account": the daily check-in and the gold it adds to (fund/balance); "node": the study reminder's push switches
 * (push_config); "upgrade": the update check, whose parameters come AES-encrypted as the app's CryptoUtils.Codec
 * makes them, answered from the version held in shell.json, with that version's APK; "ads": the ad slots
 * (v2/appadvert) with a plain generated image, a small page and a small APK.
 */
package com.quavivik.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class ShellRoutes {

    private final JsonObject seed = AppServer.load("shell.json");
    private final AppServer server;
    /** Each user's (by id) check-in record and the day of the last check-in. */
    private final Map<String, JsonObject> checkIns = new HashMap<>();
    private final Map<String, String> checkInDays = new HashMap<>();
    /** Each user's gold and push switches. */
    private final Map<String, Integer> gold = new HashMap<>();
    private final Map<String, JsonObject> pushConfigs = new HashMap<>();

    ShellRoutes(AppServer server) {
        this.server = server;
        server.route("POST", "account", "/checkin", true, c -> checkIn(c.user));
        server.route("GET", "account", "/fund/balance", true, c -> balance(c.user));
        server.route("GET", "node", "/api/v1/push_config/?", true, c -> pushConfig(c.user));
        server.route("PUT", "node", "/api/v1/push_config/?", true, c -> {
            JsonObject config = pushConfig(c.user);
            for (String key : new String[]{"isReceiveMessage", "isReceiveRatingMessage"}) {
                if (c.params.containsKey(key)) {
                    config.addProperty(key, Boolean.parseBoolean(c.params.get(key)));
                }
            }
            return config;
        });
        server.route("POST", "upgrade", "/?", false, this::upgrade);
        server.route("GET", "ads", "/v2/appadvert/\\d+/\\d+", false, c -> ads(c.param("adIDs", "")));
        server.file("/upgrade/" + apkName(), "application/vnd.android.package-archive", apk("quavivik-" + version()));
        server.file("/ads/media/splash.png", "image/png", AppServer.png(240, 400, 0x2E7D32));
        server.file("/ads/media/bulb.png", "image/png", AppServer.png(240, 400, 0xF9A825));
        server.file("/ads/media/page.html", "text/html; charset=utf-8",
                "<html><body><h1>Spring reading week</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        server.file("/ads/media/app.apk", "application/vnd.android.package-archive", apk("wordcards"));
    }

    /** One check-in a day; a day after the last one adds to the run, and each counts the seed's award. */
    private JsonObject checkIn(AppServer.User user) {
        JsonObject checkIn = checkIns.computeIfAbsent(user.id, id -> {
            JsonObject first = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("userId", Long.parseLong(user.id));
            info.addProperty("userName", user.name);
            first.add("user_info", info);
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
        gold.put(user.id, gold(user) + seed.get("checkInAward").getAsInt());
        return checkIn;
    }

    private int gold(AppServer.User user) {
        return gold.computeIfAbsent(user.id, id -> seed.get("startGold").getAsInt());
    }

    private JsonObject balance(AppServer.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", Long.parseLong(user.id));
        info.addProperty("userName", user.name);
        JsonObject balance = new JsonObject();
        balance.add("user_info", info);
        balance.addProperty("balance", gold(user));
        return balance;
    }

    private JsonObject pushConfig(AppServer.User user) {
        return pushConfigs.computeIfAbsent(user.id, id -> seed.getAsJsonObject("pushConfig").deepCopy());
    }

    // ---- upgrade ----

    private int version() {
        return seed.getAsJsonObject("upgrade").get("ver").getAsInt();
    }

    private String apkName() {
        return "quavivik-" + version() + ".apk";
    }

    /**
     * The body is the parameters (app_alias, ver, channel as a query string) encrypted as the app's Codec does: AES
     * (ECB, PKCS5) with the MD5 of the class name com.quavivik.common.util.CryptoUtils as key, sent as Base64. A
     * newer held version is offered with its APK; otherwise ver 0, "no newer version".
     */
    private JsonObject upgrade(AppServer.Call c) {
        Map<String, String> params = new HashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest(
                    "com.quavivik.common.util.CryptoUtils".getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(new String(c.body, StandardCharsets.UTF_8).trim())), StandardCharsets.UTF_8);
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "unreadable parameters");
        }
        int installed;
        try {
            installed = Integer.parseInt(params.getOrDefault("ver", ""));
        } catch (NumberFormatException e) {
            throw new AppServer.Failure(AppServer.UNKNOWN, "no ver");
        }
        JsonObject data = new JsonObject();
        if (installed >= version()) {
            data.addProperty("ver", 0);
            return data;
        }
        data = seed.getAsJsonObject("upgrade").deepCopy();
        data.addProperty("url", server.base() + "/upgrade/" + apkName());
        return data;
    }

    // ---- ads ----

    /** The asked slots (comma-separated ad ids) that the seed has, each item running from yesterday to a month on. */
    private JsonArray ads(String adIds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (String id : adIds.split(",")) {
            JsonObject slot = seed.getAsJsonObject("ads").getAsJsonObject(id.trim());
            if (slot == null) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : slot.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                boolean apk = "apk".equals(item.remove("action").getAsString());
                item.addProperty("image_url", server.base() + (slot.get("ad_type").getAsInt() == 31 ? "/ads/media/splash.png" : "/ads/media/bulb.png"));
                item.addProperty("action_url", server.base() + (apk ? "/ads/media/app.apk" : "/ads/media/page.html"));
                item.addProperty("start_time", format.format(new Date(now - TimeUnit.DAYS.toMillis(1))));
                item.addProperty("end_time", format.format(new Date(now + TimeUnit.DAYS.toMillis(30))));
                items.add(item);
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("ad_id", Integer.parseInt(id.trim()));
            ad.add("ad_type", slot.get("ad_type"));
            ad.add("ad_item_list", items);
            list.add(ad);
        }
        return list;
    }

    /** A small APK-shaped archive (a zip with a manifest entry naming the app). */
    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
