/*
 * Holds the language list read from the language_data.json asset and tracks the user's chosen
 * language id in preferences, notifying registered listeners when it changes. Loading is lazy:
 * loadLanguages caches the parsed list, getLanguageMap builds an id index from it, and reset drops
 * both so the next call reads the asset again. The chosen id is stored under a key that includes
 * the user id, so each account keeps its own choice. When no choice is stored, DEFAULT_LANGUAGE_ID
 * is used. setCurrentLanguageId sends whether this was the first save as the notify extra, and
 * onNotify passes it to each listener with the current language.
 */
package com.quavivik.hstask.lang;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.hsutils.ObservableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageManager extends ObservableManager<LanguageManager.LanguageChangeListener> {
    public final static int LANG_ID_7 = 7;
    public final static int LANG_ID_8 = 8;
    public final static int LANG_ID_9 = 9;
    public final static int LANG_ID_10 = 10;
    public final static int LANG_ID_11 = 11;
    public static final int DEFAULT_LANGUAGE_ID = 6;



    public static final int DEFAULT_MAPPED_ID = 3;
    public static final int OTHER_ID_7 = 7;
    public static final int DEFAULT_SAVED_ID = 6;
    public static final int OTHER_ID_4 = 4;
    public static final int OTHER_ID_0 = 0;
    public static final int OTHER_ID_2 = 2;

    /**
     * Double-checked locking; volatile makes the finished instance visible to other threads.
     */
    private static volatile LanguageManager instance;
    public static LanguageManager getInstance() {
        if (instance==null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps 7 to 7, 8 to 6, 9 to 4, 10 to 0 and 11 to 2. Any other id, including 6, maps to 3.
     */
    public static int mapLanguageCode(int id){
        int mapped = DEFAULT_MAPPED_ID;
        switch (id){
            case LANG_ID_7:
                mapped = OTHER_ID_7;
                break;
            case LANG_ID_8:
                mapped = DEFAULT_SAVED_ID;
                break;
            case LANG_ID_9:
                mapped = OTHER_ID_4;
                break;
            case LANG_ID_10:
                mapped = OTHER_ID_0;
                break;
            case LANG_ID_11:
                mapped = OTHER_ID_2;
                break;
            default:
                mapped = DEFAULT_MAPPED_ID;
                break;
        }
        return mapped;
    }

    private List<LanguageModel> languages;
    private HashMap<Integer, LanguageModel> languageMap;

    /**
     * Returns the cached list if there is one. Otherwise it parses the asset; on an empty file or
     * a null parse result it caches an empty list, so the asset is not read again until reset.
     */
    public List<LanguageModel> loadLanguages(Context context) {
        if (languages != null)
            return languages;
        String data = AssetUtils.readAssetText(context, "language_data.json");
        if (!TextUtils.isEmpty(data)) {
            LanguageModelListResult result = JSONHammer.INSTANCE.fromJsonString(data, LanguageModelListResult.class);
            if (result != null) {
                languages = result.getDatas();
                return languages;
            }
        }
        if (languages==null) {
            languages = new ArrayList<>();
        }
        return languages;
    }

    /**
     * Built once from loadLanguages; when ids repeat, the last model wins.
     */
    public HashMap<Integer, LanguageModel> getLanguageMap(Context context){
        if(languageMap==null){
            languageMap=new HashMap<>();
            List<LanguageModel> list=loadLanguages(context);
            for(LanguageModel model:list){
                languageMap.put(model.getId(),model);
            }
        }
        return languageMap;
    }

    public LanguageModel getLanguage(int id) {
        return getLanguage(HSBaseApplication.getInstance(), id);
    }

    public LanguageModel getLanguage(Context context, int id) {
        return getLanguageMap(context).get(id);
    }

    public int getCurrentLanguageId() {
        // Zero or below, including the -1 returned for a missing entry, means no choice and gives
        // DEFAULT_LANGUAGE_ID.
        int id = PreferenceStore.INSTANCE.getInt(getPrefKey(), -1, true);
        if (id <= 0) {
            id = DEFAULT_LANGUAGE_ID;
        }
        return id;
    }

    public void setCurrentLanguageId(int id) {
        boolean hasSavedBeforeIt = hasSavedLanguage();
        getCurrentLanguageId();
        PreferenceStore.INSTANCE.putInt(getPrefKey(), id, true);
        // The extra is true when no positive id was stored before this call, which makes it this
        // user's first choice.
        notifyListeners(0, !hasSavedBeforeIt);
    }

    public boolean hasSavedLanguage() {
        return PreferenceStore.INSTANCE.getInt(getPrefKey(), -1, true) > 0;
    }

    /**
     * For user 42 the key is "current_language42".
     */
    private String getPrefKey() {
        return "current_language" + AccountManager.INSTANCE.getUserId();
    }

    public LanguageModel getCurrentLanguage() {
        int id = getCurrentLanguageId();
        return getLanguage(id);
    }

    @Override
    public void onNotify(LanguageChangeListener listener, int what, Object... extras) {
        // Notifications whose first extra is not a Boolean are ignored.
        if (extras == null || !(extras[0] instanceof Boolean)) {
            return ;
        }
        boolean changeFirstTime = (Boolean)extras[0];
        listener.onLangChanged(getCurrentLanguage(), changeFirstTime);
    }
    
    /**
     * Matches the name case-insensitively in list order; unknown names give DEFAULT_LANGUAGE_ID.
     */
    public int getLanguageIdByName(String name) {
    	List<LanguageModel> languages = loadLanguages(HSBaseApplication.getInstance());
    	for (LanguageModel model : languages) {
    		if(model.getName().equalsIgnoreCase(name)) {
    			return model.getId();
    		}
    		
    	}
    	return DEFAULT_LANGUAGE_ID;
    }

    /**
     * Same lookup returning the image resource name, or "" when no name matches.
     */
    public String getImageResNameByName(String name) {
        List<LanguageModel> languages = loadLanguages(HSBaseApplication.getInstance());
        for (LanguageModel model : languages) {
            if(model.getName().equalsIgnoreCase(name)) {
                return model.getImageResName();
            }

        }
        return "";
    }

    public void reset() {
        languages = null;
        languageMap = null;
    }

    public interface LanguageChangeListener {
        public void onLangChanged(LanguageModel info, boolean changeFirstTime);
    }
}
