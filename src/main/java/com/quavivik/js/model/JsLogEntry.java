package com.quavivik.js.model;

/**
 * One line of the web page's debug log. Level 0 comes from the page (web), any other level from
 * the app.
 */
public class JsLogEntry
{

    private final String mMessage;

    private final HJLogType mType;

    private final int mLevel;

    public JsLogEntry(String message, HJLogType type, int level)
    {
        mMessage = message;
        mType = type;
        mLevel = level;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public int getLevel()
    {
        return mLevel;
    }
}
