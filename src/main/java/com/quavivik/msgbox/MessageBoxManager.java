package com.quavivik.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.msgbox.domain.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local message box: the messages put into it, newest first, kept in the app's
 * preferences so they outlive the process.
 */
public class MessageBoxManager {

    private static final String PREFERENCES = "msgbox_messages";

    private static final String KEY_MESSAGES = "messages";

    private static MessageBoxManager instance;

    private final SharedPreferences preferences;

    private final Gson gson = new Gson();

    private final List<Message> messages = new ArrayList<>();

    public static synchronized MessageBoxManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MessageBoxManager(activity.getApplicationContext());
        }
        return instance;
    }

    private MessageBoxManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String saved = preferences.getString(KEY_MESSAGES, null);
        if (saved != null) {
            try {
                List<Message> read = gson.fromJson(saved, new TypeToken<List<Message>>() {
                }.getType());
                if (read != null) {
                    messages.addAll(read);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the message unless one with the same id is already in the box.
     *
     * @return true when it was added and saved
     */
    public synchronized boolean addMessage(Message message) {
        if (message == null) {
            return false;
        }
        for (Message held : messages) {
            if (held.getId() == message.getId()) {
                return false;
            }
        }
        messages.add(0, message);
        return preferences.edit().putString(KEY_MESSAGES, gson.toJson(messages)).commit();
    }
}
