/*
 * Defines a Gson-mapped name/value record that belongs to an item, plus nested holder classes
 * whose string constants are the names used to look values up. A list of these records is searched
 * by name through getExtraPropertyValue, and records sort by update time through compareTo. The id
 * getter combines the two id fields, so either the ID or the itemID field from the JSON can supply
 * the identifier.
 */
package com.quavivik.normandy.app.card.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable, Comparable<Property> {

    private static final long serialVersionUID = 1929526841843423246L;

    /**
     * Keys are grouped by the card or scope they describe, and several groups reuse the same
     * string, such as updateStage and coverImageUrl. A key's meaning therefore depends on which
     * item the property list belongs to.
     */
    public static class CommonProperty {
        public static final String SELECTED_CATEGORY = "selectedCategory";
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";
    }

    public static class Scope {
        public static final String KEY_STUDY_TIME = "studyTime";
        //场景的等级
        public static final String KEY_LEVEL = "level";
    }

    public static class Card {
        //卡片的分组
        public static final String KEY_CARD_GROUP = "group";
        //用户在当前卡片一共使用了多长时间
        public static final String KEY_TOTAL_TIME = "totalTime";
    }


    public static class FreshmanGuideCard {
        //面板的封面图
        public static final String LOCAL_COVER_NAME = "localCoverName";
        //面板上指导条目的图标
        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";
        //点击面板上的条目后的跳转链接
        public static final String GUIDE_URI = "guideURI";
    }


    /**
     * 新闻卡片相关信息
     */
    public static class NewsCard {

        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        public static final String KEY_LASTEST_STAGE = "newsList";

        public static final String KEY_UPDATE_STAGE = "updateStage";

        public static final String KEY_LASTEST_NEWS = "latestNews";

        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        public static final String KEY_NEWS_COUNT = "newsCount";
    }

    /**
     * 每日一句相关信息
     */
    public static class DailyCard {
        //每日一句的数目
        public static final String KEY_TOPIC_COUNT = "topicCount";
        public static final String KEY_PUB_DATE = "pubDate";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        //每日一句数据
        public static final String KEY_LATEST_SENTENCE = "latestSentence";
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
        public static final String KEY_CARD_TEMPLATE = "cardtemplate";
        public static final String KEY_LANGS = "langs";
    }

    /**
     * 杂志卡片相关信息
     */
    public static class MagazineCard {
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";
        public static final String KEY_MAGAZINE_ID = "magazineID";
        public static final String KEY_LASTEST_STAGE = "magazineList";
        public static final String KEY_UPDATE_STAGE = "updateStage";
        //最新一期的Topic
        public static final String KEY_LASTEST_TOPIC = "latestTopic";
        //TOPIC的count
        public static final String KEY_TOPIC_COUNT = "topicCount";
    }

    /**
     * 我的收藏相关
     */
    public static class Favorite {
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";
        public static final String KEY_NEWS_MENU_NAME = "newsMenuName";
        public static final String KEY_CARD_ID = "cardID";
        public static final String KEY_IMAGE_URL = "imageUrl";
        public static final String KEY_POSTER = "poster";
    }

    //属性ID
    @SerializedName("ID")
    private long mID;
    //属性条目ID
    @SerializedName("itemID")
    private long mItemID;
    //属性对象类型
    @SerializedName("itemType")
    private int mType;
    //属性key
    @SerializedName("name")
    private String mName;
    //属性value
    @SerializedName("value")
    private String mValue;
    //修改时间
    @SerializedName("updatedTime")
    private long mUpdatedTime;

    /**
     * Returns mID when it is positive and otherwise falls back to mItemID, so a record parsed with
     * only itemID (mID left at 0) still has an id. For example, ID 0 and itemID 42 give 42.
     */
    public long getID() {
        return mID <= 0 ? mItemID : mID;
    }

    /**
     * Writes both fields, so getID returns this value whichever branch it takes.
     */
    public void setID(long mID) {
        this.mID = mID;
        this.mItemID = mID;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(long mUpdatedTime) {
        this.mUpdatedTime = mUpdatedTime;
    }

    /**
     * Scans in list order and returns the value of the first property whose name equals key, so
     * with duplicate names the earlier entry wins. Returns the empty string when nothing matches
     * or the list is empty, and a null list throws on iteration. TextUtils.equals treats two nulls
     * as equal, so a null key matches a property with a null name.
     */
    public static String getExtraPropertyValue(List<Property> properties, String key) {
        for (Property property : properties) {
            if (TextUtils.equals(property.getName(), key)) {
                return property.getValue();
            }
        }
        return "";
    }

    @Override
    public int compareTo(Property another) {
        // Orders ascending by update time with explicit comparisons, because the difference of two
        // long timestamps could not be returned as an int without truncation. For example, 100
        // against 250 gives -1, and equal times give 0.
        return this.getUpdatedTime() < another.getUpdatedTime() ? -1 :
                this.getUpdatedTime() > another.getUpdatedTime() ? 1 : 0;
    }

    @Override
    public String toString() {
        return "Property{" +
                "mID=" + mID +
                ", mItemID=" + mItemID +
                ", mType=" + mType +
                ", mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mUpdatedTime=" + mUpdatedTime +
                '}';
    }
}
