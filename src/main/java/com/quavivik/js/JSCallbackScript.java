package com.quavivik.js;

/**
 * Builds the "javascript:" URLs that answer the page: a call of the page's callback function with
 * the result, or an event fired on the page's document.
 */
public class JSCallbackScript {

    private static final String SCHEME = "javascript:";

    private final String mHandle;

    private final String mInfo;

    /**
     * @param handle name of the page's function (or of the event)
     * @param info   the argument, usually a JSON string; null counts as empty
     */
    public JSCallbackScript(String handle, String info) {
        mHandle = handle;
        mInfo = info == null ? "" : info;
    }

    /**
     * handle('info'), with info escaped as a JavaScript string literal, so the page receives the
     * JSON as a string.
     */
    public String buildCallback() {
        return SCHEME + mHandle + "('" + escape(mInfo) + "')";
    }

    /**
     * Like buildCallback; with isShowLog the page also logs the call to its console.
     */
    public String buildCallback(boolean isShowLog) {
        if (!isShowLog) {
            return buildCallback();
        }
        String literal = "'" + escape(mInfo) + "'";
        return SCHEME + "console.log('" + escape(mHandle) + "', " + literal + ");" + mHandle + "(" + literal + ")";
    }

    /**
     * handle('info'), with info put between the quotes as it is (the caller has made it fit).
     */
    public String buildOriginalCallback() {
        return SCHEME + mHandle + "('" + mInfo + "')";
    }

    /**
     * handle(info): the argument goes in without quotes, so a JSON object arrives as an object.
     */
    public String buildNoQuotationCallback() {
        return SCHEME + mHandle + "(" + mInfo + ")";
    }

    /**
     * Fires a DOM event named handle on the page's document; its "data" field holds info as a
     * string.
     */
    public String buildFireEvent() {
        return SCHEME + "(function(){var e=document.createEvent('Events');e.initEvent('" + escape(mHandle)
                + "',true,true);e.data='" + escape(mInfo) + "';document.dispatchEvent(e);})()";
    }

    private static String escape(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }
}
