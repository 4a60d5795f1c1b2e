/*
 * Routes a link string to an opener by its prefix. open checks four fixed app schemes and the
 * scheme built from AppHarmmer, handing each to openWithFallback with its own web address, and
 * passes plain http or https links straight to BrowserManager. openWithFallback asks the
 * PackageManager whether any activity can view the link, then opens either the link or its
 * fallback through BrowserManager. getTimeout stands apart and depends only on the current
 * AppEnvironment.
 */
package com.quavivik.content.news.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavivik.browser.BrowserManager;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsibusiness.app.AppHarmmer;

public class LinkRouter {

    private static final String SCHEME_DICT = "dictapp://dict.learnsite.example";// 查字典
    private static final String SCHEME_CLASS = "classapp3://class.learnsite.example";
    private static final String SCHEME_WORDS = "wordapp://words.learnsite.example";
    private static final String SCHEME_TALK = "talkapp://talk.learnsite.example";

    private static final String URL_DICT = "http://m.learnsite.example/all/zt_dict_6/?source=iapp_ahj_2_wzxqx";
    private static final String URL_CLASS = "http://m.learnsite.example/app/classapp/?source=iapp_ahj_2_wzxqx";
    private static final String URL_WORDS_SHARE = "http://mci.learnsite.example/activity/wordapp5/share/myapp.html?source=iapp_ahj_2_wzxqx";
    private static final String URL_TALK_DOWNLOAD = "http://www.talkapp.example/download/?source=iapp_ahj_2_wzxqx";

    private static final String URL_APP_HOME = "http://www.learnsite.example/app/#learnsiteapp";
    /**
     * Built once when the class loads, from AppHarmmer's scheme and host at that moment.
     */
    private static final String APP_SCHEME = String.format(
            "%s://%s",
            AppHarmmer.INSTANCE.getScheme(),
            AppHarmmer.INSTANCE.getSchemeHost());

    /**
     * Prefixes are tested in this order and the first match wins. Null links and links matching no
     * prefix, such as an ftp link, do nothing. Example: a link beginning with SCHEME_WORDS goes to
     * openWithFallback with URL_WORDS_SHARE as its fallback.
     */
    public static void open(Context context, String link) {
        if (link != null) {
            Logger.debug(link);
            if (link.startsWith(SCHEME_TALK)) {
                openWithFallback(context, link, URL_TALK_DOWNLOAD);
            } else if (link.startsWith(SCHEME_WORDS)) {
                openWithFallback(context, link, URL_WORDS_SHARE);
            } else if (link.startsWith(SCHEME_DICT)) {
                openWithFallback(context, link, URL_DICT);
            } else if (link.startsWith(SCHEME_CLASS)) {
                openWithFallback(context, link, URL_CLASS);
            } else if (link.startsWith(APP_SCHEME)) {
                openWithFallback(context, link, URL_APP_HOME);
            } else if (link.startsWith("http://") || link.startsWith("https://")) {
                BrowserManager.getInstance().openUrl(context, link);
            }
        }
    }

    private static void openWithFallback(Context context, String link, String fallback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        PackageManager packageManager = context.getPackageManager();
        try {
            // resolveActivity returns null when no installed activity handles ACTION_VIEW for this
            // Uri, and then the fallback address is opened instead of the link.
            if (intent.resolveActivity(packageManager) != null) {
                Logger.debug("hi " + intent.getPackage());
                BrowserManager.getInstance().openUrl(context, link);
            } else {
                BrowserManager.getInstance().openUrl(context, fallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 20000, or 3000 when the environment is HJEnvironment.ENV_ALPHA.
     */
    public static int getTimeout() {
        int timeout = 20000;
        if (HJEnvironment.ENV_ALPHA == AppEnvironment.getInstance().getEnvironment()) {
            timeout = 3000;
        }
        return timeout;
    }
}
