/*
 * Keeps one shared instance that saves and reads back one NewsInfo per magazine id in
 * PreferenceStore, under a key built by getLastReadKey from the last_read_ prefix, so magazine 7
 * maps to last_read_7.
 */
package com.quavivik.normandy.app.card;

import android.content.Context;

import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.app.card.model.NewsInfo;

/**
 * 本地缓存数据帮助类
 */

public class CardDataManager {
    private static CardDataManager instance = null;
    private static final String TAG = "CardsDataUtils";

    private CardDataManager() {
    }

    /**
     * Created lazily under the class lock; the context argument is not used.
     */
    public static synchronized CardDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardDataManager();
        }
        return instance;
    }

    public void saveNewsInfo(long magazineId, long itemId, String itemTitle,
                             int itemStage, String itemImgUrl) {
        NewsInfo info = new NewsInfo();
        info.setId(itemId);
        info.setTitle(itemTitle);
        info.setStage(itemStage);
        info.setImageUrl(itemImgUrl);
        // getNewsInfo reads this same key with NewsInfo.class, so both methods must keep using
        // getLastReadKey.
        PreferenceStore.INSTANCE.putObject(getLastReadKey(magazineId), info, false);
    }

    public NewsInfo getNewsInfo(long magazineId) {
        NewsInfo info = PreferenceStore.INSTANCE.getObject(getLastReadKey(magazineId),
                NewsInfo.class, false);
        return info;
    }

    private static final String LAST_READ_PREFIX = "last_read_";

    private String getLastReadKey(long magazineId) {
        return LAST_READ_PREFIX + magazineId;
    }

}
