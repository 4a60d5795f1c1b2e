/*
 * Models one named string attribute attached to an item, with the ids, item type and last-update
 * time the server sends. getID prefers the attribute's own id and falls back to the item id, and
 * compareTo orders by update time. The static getExtraPropertyValue finds a value by name in a
 * list. The nested classes hold only name strings grouped by card kind.
 */
package com.quavivik.league.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable, Comparable<Property> {
    /**
     * Fixed, so that Java serialization still accepts stored instances after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1929526841843423246L;

    /** 属性ID */
    @SerializedName(value = "ID")
    private long mID;

    /** 所属item的ID，mID无效时使用 */
    @SerializedName(value = "itemID")
    private long mItemID;

    /**
     * Bound to the JSON key itemType; getType and setType expose it unchanged.
     */
    @SerializedName(value = "itemType")
    private int mType;
    /** 属性名 */
    @SerializedName(value = "name")
    private String mName;
    /** 属性值 */
    @SerializedName(value = "value")
    private String mValue;

    /**
     * The annotation sits before the doc comment but still applies to mUpdatedTime. This value is
     * the only sort key used by compareTo.
     */
    @SerializedName(value = "updatedTime")
    /** 最新修改时间 */
    private long mUpdatedTime;

    public long getID() {
        // Any id of zero or below counts as absent. With mID 0 and mItemID 42 this returns 42, and
        // with mID 7 it returns 7 whatever mItemID holds. If both ids are non-positive, the item
        // id is returned as it is.
        return mID <= 0 ? mItemID : mID;
    }

    public int getType() {
        return mType;
    }

    /**
     * 返回属性名
     *
     * @return
     */
    public String getName() {
        return mName;
    }

    /**
     * 返回属性值
     *
     * @return
     */
    public String getValue() {
        return mValue;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setID(long iD) {
        // Writes both ids so that getID returns this value whichever branch it takes. setID(5)
        // makes getID return 5, and setID(-1) makes it return -1 through the fallback.
        this.mID = iD;
        this.mItemID = iD;
    }

    public void setType(int type) {
        this.mType = type;
    }


    public void setName(String name) {
        this.mName = name;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public void setUpdatedTime(long updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    @Override public int compareTo(
            Property property) {
        // Sorts ascending by update time, comparing directly instead of subtracting, so a large
        // long difference cannot overflow the int result. For example, 100 against 200 gives -1,
        // and equal times give 0 even when the names differ.
        if (this.getUpdatedTime() < property.getUpdatedTime()) {
            return -1;
        } else if (this.getUpdatedTime() > property.getUpdatedTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取item的属性值
     *
     * @param propertys 属性列表
     * @param name 属性名
     * @return
     */
    public static String getExtraPropertyValue(List<Property> propertys, String name) {
        // A linear scan that returns the first match, so with duplicate names the earlier entry
        // wins. TextUtils.equals also treats two null names as equal. propertys must not be null,
        // or the for-each loop throws NullPointerException.
        for (Property property : propertys) {
            if(TextUtils.equals(property.getName(), name)) {
                return property.getValue();
            }
        }

        // No match, including an empty list, yields an empty string rather than null, so callers
        // cannot tell a missing name from an empty value.
        return "";
    }

    @Override
    public String toString() {
        // Prints both raw ids, not the result of getID.
        return "Property{" +
                "mID=" + mID +
                ", mItemID=" + mItemID +
                ", mType=" + mType +
                ", mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mUpdatedTime=" + mUpdatedTime +
                '}';
    }

    /**
     * CommonProperty and the nested classes after it only group attribute-name string constants by
     * card kind. Several groups reuse the same strings, such as updateStage, coverImageUrl and
     * newsMenuID.
     */
    public static class CommonProperty {
        /** 用户选择的栏目 */
        public static final String SELECTED_CATEGORY = "selectedCategory";

        /** 当前选择的学习目标 */
        public static final String KEY_CURRENT_SCOPE = "currentStudyScope";
    }

    /**
     * 新闻卡片Property
     */
    public static class NewsCard {
        /** newsID */
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        /** 阶段List */
        public static final String KEY_LASTEST_STAGE = "newsList";

        /** 更新阶段 */
        public static final String KEY_UPDATE_STAGE = "updateStage";

        /** 封面图片URL */
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        /** 当前最新的新闻 */
        public static final String KEY_LASTEST_NEWS = "latestNews";

        /** 新闻数量 */
        public static final String KEY_NEWS_COUNT = "newsCount";
    }

    /**
     * Magazine卡片Property
     */
    public static class MagazineCard {
        /** magazineID */
        public static final String KEY_MAGAZINE_ID = "magazineID";

        /** 阶段List */
        public static final String KEY_LASTEST_STAGE = "magazineList";

        /** 更新阶段 */
        public static final String KEY_UPDATE_STAGE = "updateStage";

        /** 封面图片URL */
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        /** 当前最新的期刊 */
        public static final String KEY_LASTEST_TOPIC = "latestTopic";

        /** 期刊数量 */
        public static final String KEY_TOPIC_COUNT = "topicCount";
    }

    /**
     * DailyCard卡片Property
     */
    public static class DailyCard {
        /** 更新阶段 */
        public static final String KEY_UPDATE_STAGE = "updateStage";

        /** 封面图片URL */
        public static final String KEY_COVER_IMAGE_URL = "coverImageUrl";

        /** 最新句子 */
        public static final String KEY_LATEST_SENTENCE = "latestSentence";

        /** 发布时间 */
        public static final String KEY_PUB_DATE = "pubDate";

        /** 每日一句数目 */
        public static final String KEY_TOPIC_COUNT = "topicCount";

        /** 卡片模板 */
        public static final String KEY_CARD_TEMPLATE = "cardtemplate";

        /** langs字段 */
        public static final String KEY_LANGS = "langs";
    }

    /**
     * 小卡片通用Property
     */
    public static class Card {
        /** 卡片分组id */
        public static final String KEY_CARD_GROUP = "group";

        /** 卡片总时间 */
        public static final String KEY_TOTAL_TIME = "totalTime";

    }

    /**
     * Favorite卡片自定义Property
    */
    public static class Favorite {
        /** 所属栏目ID */
        public static final String KEY_NEWS_MENU_ID = "newsMenuID";

        /** 所属栏目名称 */
        public static final String KEY_NEWS_MENU_NAME = "newsMenuName";

        /** item封面 */
        public static final String KEY_IMAGE_URL = "imageUrl";

        /** item所属卡片 */
        public static final String KEY_CARD_ID = "cardID";

        /** item海报 */
        public static final String KEY_POSTER = "poster";
    }

    /**
     * scope相关Property
     */
    public static class Scope {
        /** 学习目标等级 */
        public static final String KEY_LEVEL = "level";

        /** 学习时间 */
        public static final String KEY_STUDY_TIME = "studyTime";
    }

    /**
     * 新手导航本地卡片Property
     */
    public static class FreshmanGuideCard {
        /** 导读URI */
        public static final String GUIDE_URI = "guideURI";

        /** 本地cover名字 */
        public static final String LOCAL_COVER_NAME = "localCoverName";

        /** 本地itemIcon名字 */
        public static final String LOCAL_ITEM_ICON_NAME = "localItemIconName";
    }
}
