/*
 * Turns push data into QuavivikPushMessage objects from three sources: a JSON string holding all
 * fields, a JSON string plus separate title and description, or a title, description and string
 * map. Each path fills the same fields with its own defaults and shares parseFlags to turn a
 * '|'-separated list of Flags names into one combined value. Every path returns null instead of
 * throwing when the JSON cannot be parsed or a flag name is unknown.
 */
package com.quavivik.pushsdk.model;

import android.text.TextUtils;

import com.quavivik.pushsdk.model.QuavivikPushMessage.Flags;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPushMessageParser implements Converter<QuavivikPushMessage, String> {
    
    public static final String KEY_ICON = "icon";
    public static final String KEY_AUDIO = "audio";
    public static final String KEY_ACTION = "action";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_WEB_URI = "web_uri";
    public static final String KEY_TRACK = "track";
    public static final String KEY_MODE = "mode";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_VERSION = "version";

	@Override
	public QuavivikPushMessage convert(String jsonString) {
		JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
		
		QuavivikPushMessage message = new QuavivikPushMessage();
        
        // optString without a default returns an empty string for a missing key, so icon, audio,
        // title and web URL are never null on this path.
        message.setIcon(jsonObj.optString(KEY_ICON));
        message.setAudio(jsonObj.optString(KEY_AUDIO));
        message.setAction(jsonObj.optString(KEY_ACTION, ""));
        try {
            // A missing flags key yields an empty string and thus DEFAULT_MUTE; only an unknown
            // flag name makes the whole message null.
            message.setFlags(parseFlags(jsonObj.optString(KEY_FLAGS)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        message.setTitle(jsonObj.optString(KEY_TITLE));
        message.setContent(jsonObj.optString(KEY_CONTENT, ""));
        message.setWebUrl(jsonObj.optString(KEY_WEB_URI));
        message.setMode(jsonObj.optInt(KEY_MODE, 0));
        message.setTrack(jsonObj.optString(KEY_TRACK, ""));
        message.setVersionCode(jsonObj.optString(KEY_VERSION, ""));
		
		return message;
	}
	
    public QuavivikPushMessage fromMap(String title, String description, Map<String, String> dataMap) {
        QuavivikPushMessage message = new QuavivikPushMessage();
        message.setTitle(title);
        message.setContent(description);
        message.setIcon(lookup(dataMap, "icon", null));
        message.setAudio(lookup(dataMap, "audio", null));
        message.setAction(lookup(dataMap, "action", null));  // 点击后执行特定的动作
        try {
            message.setFlags(parseFlags(lookup(dataMap, "flags", null)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        message.setWebUrl(lookup(dataMap, "web_uri", null));
        try {
            // A missing key gives "0"; a non-numeric or null value throws NumberFormatException
            // and also ends as mode 0. Unlike the JSON paths, versionCode is left unset.
            message.setMode(Integer.valueOf(lookup(dataMap, "mode", "0")));
        } catch (NumberFormatException e) {
            message.setMode(0);
        }
        message.setTrack(lookup(dataMap, "track", ""));
        return message;
    }
	
	/**
	 * Title and content come from the arguments, not the JSON.
	 */
	public QuavivikPushMessage fromJson(String title, String description, String jsonString) {
	    QuavivikPushMessage message = new QuavivikPushMessage();
	    message.setTitle(title);
	    message.setContent(description);
	    
	    JSONObject jsonObj;
	    try {
	        jsonObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
	    
	    message.setIcon(jsonObj.optString(KEY_ICON));
	    message.setAudio(jsonObj.optString(KEY_AUDIO));
	    message.setAction(jsonObj.optString(KEY_ACTION, ""));
        try {
            message.setFlags(parseFlags(jsonObj.optString(KEY_FLAGS)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        message.setWebUrl(jsonObj.optString(KEY_WEB_URI));
        message.setMode(jsonObj.optInt(KEY_MODE, 0));
        message.setTrack(jsonObj.optString(KEY_TRACK, ""));
        message.setVersionCode(jsonObj.optString(KEY_VERSION, ""));
        
        return message;
	}
	
	/**
	 * Returns defValue only when the key is absent; a key present with a null value returns null.
	 */
	private String lookup(Map<String, String> dataMap, String key, String defValue) {
	    return dataMap.containsKey(key) ? dataMap.get(key) : defValue;
	}
	
	/**
	 * Parses flag names separated by '|' and combines their masks.
	 */
	public static Flags parseFlags(String string) {
	    // Null or empty input means no flags and maps to DEFAULT_MUTE.
	    if (TextUtils.isEmpty(string)) {
	        return Flags.DEFAULT_MUTE;
	    }

	    int mask = 0;
	    
	    for (String s : string.split("\\|")) {
	        // Flags.valueOf throws IllegalArgumentException for an unknown name, which callers
	        // catch. Names are trimmed, so "DEFAULT_SOUND | DEFAULT_VIBRATE" ORs 1 and 2 to 3.
	        mask |= Flags.valueOf(s.trim()).getMask();
	    }
	    
	    // The OR result is mapped back to a constant: 3 gives DEFAULT_SOUND_VIBRATE, and a mask
	    // that matches no constant gives DEFAULT_MUTE.
	    return Flags.valueOfMask(mask);
	}
}
