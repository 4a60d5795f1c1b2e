/*
 * Holds one card as mapped by Gson from server JSON, plus values taken lazily from its two
 * name/value lists. The cardProperty list supplies the cover image URL, language icon, template
 * and update stage, and the userProperty list supplies total time and group. Each of these
 * getters, except getUpdateStage, parses its list only while the cached field still holds its
 * marker (empty text, -1000 or a negative number), so the lists must be set before the first such
 * call. Once a value is cached, later changes to the lists are not read again. Cards order by ID,
 * highest first.
 */
package com.quavivik.normandy.app.card.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.hsview.swiperefresh.model.IExpBaseItemModel;

import java.util.ArrayList;
import java.util.List;

public class Card implements IExpBaseItemModel, Comparable<Card> {
    //不分类内容
    public static final int SCOPE_DEFAULT = 0;
    //英语内容
    public static final int SCOPE_ENGLISH = 1;
    //日语内容
    public static final int SCOPE_JAPANESE = 2;

    /**
     * Template codes that can be checked against getCardTemplate(), which returns the integer
     * parsed from the cardtemplate entry of cardProperty.
     */
    public static final int CARD_TEMPLATE_NEWS = 1;
    public static final int CARD_TEMPLATE_MAGAZINE = 2;
    public static final int CARD_TEMPLATE_DAILY = 3;
    // Card 固定属性 property
    private static final String CARD_PROPERTY_COVER_IMAGE_URL = "coverImageUrl";
    /**
     * Entry names looked for in cardProperty, matched ignoring case, so an entry named "LANGICON"
     * still fills the language icon.
     */
    private static final String CARD_PROPERTY_LANG_ICON = "langIcon";
    private static final String CARD_PROPERTY_UPDATE_STAGE = "updateStage";
    private static final String CARD_PROPERTY_TEMPLATE = "cardtemplate";
    @SerializedName("ID")
    private long mID;
    @SerializedName("type")
    private int mType;
    @SerializedName("name")
    private String mName;
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("scope")
    private int mScope;
    @SerializedName("likeCount")
    private int mLikeCount;
    @SerializedName("subscribeCount")
    private int mSubscribeCount;
    @SerializedName("isChanged")
    private boolean mIsChanged;
    @SerializedName("isSubscribed")
    private boolean mIsSubscribed;
    @SerializedName("disallowUnsubscribed")
    private boolean mIsDisallowUnsubscribed;
    @SerializedName("detailLink")
    private String mDetailLink;
    /**
     * Both property lists start empty. A setter or an explicit JSON null can still leave them
     * null, so both parsing methods check for null before iterating.
     */
    @SerializedName("userProperty")
    private List<UserProperty> mUserProperty = new ArrayList<>();
    @SerializedName("cardProperty")
    private List<Property> mCardProperty = new ArrayList<>();
    @SerializedName("updatedTime")
    private long mUpdatedTime;
    @SerializedName("createdTime")
    private long mCreatedTime;
    @SerializedName("subscribedTime")
    private long mSubscribedTime;
    @SerializedName("category")
    private CardCategory mCategory;
    @SerializedName("level")
    private Property mLevelInfo;
    /**
     * -1 means userProperty has not been read yet. getTotalTime parses on demand and stores 0 when
     * no usable value turns up.
     */
    private long totalTime = -1;
    /**
     * Uses the same -1 marker as totalTime and is resolved by getGroup.
     */
    private int group = -1;
    /**
     * Cached from cardProperty. While this is null or empty, each call to its getter scans the
     * list again.
     */
    private String mCoverImageUrl;
    private String mLangIcon;
    //卡片模板，-1000 表示尚未从 cardProperty 解析
    private int mCardTemplate = -1000;
    /**
     * Stays -1 until parsingGenCardProperty meets an updateStage entry. getUpdateStage does not
     * start that parse; only the cover, language icon and template getters do.
     */
    private int mUpdateStage = -1;

    public long getID() {
        return mID;
    }

    public void setID(long mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public int getScope() {
        return mScope;
    }

    public void setScope(int mScope) {
        this.mScope = mScope;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public int getSubscribeCount() {
        return mSubscribeCount;
    }

    public void setSubscribeCount(int mSubscribeCount) {
        this.mSubscribeCount = mSubscribeCount;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public void setChanged(boolean mIsChanged) {
        this.mIsChanged = mIsChanged;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean mIsSubscribed) {
        this.mIsSubscribed = mIsSubscribed;
    }

    public boolean isDisallowUnsubscribed() {
        return mIsDisallowUnsubscribed;
    }

    public void setDisallowUnsubscribed(boolean mIsDisallowUnsubscribed) {
        this.mIsDisallowUnsubscribed = mIsDisallowUnsubscribed;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(long mCreatedTime) {
        this.mCreatedTime = mCreatedTime;
    }

    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(long mUpdatedTime) {
        this.mUpdatedTime = mUpdatedTime;
    }

    public long getSubscribedTime() {
        return mSubscribedTime;
    }

    public void setSubscribedTime(long mSubscribedTime) {
        this.mSubscribedTime = mSubscribedTime;
    }

    public Property getLevelInfo() {
        return mLevelInfo;
    }

    public void setLevelInfo(Property mLevelInfo) {
        this.mLevelInfo = mLevelInfo;
    }

    public List<Property> getCardProperty() {
        return mCardProperty;
    }

    public void setCardProperty(List<Property> mCardProperty) {
        this.mCardProperty = mCardProperty;
    }

    public String getDetailLink() {
        return mDetailLink;
    }

    public void setDetailLink(String mDetailLink) {
        this.mDetailLink = mDetailLink;
    }

    public List<UserProperty> getUserProperty() {
        return mUserProperty;
    }

    public void setUserProperty(List<UserProperty> mUserProperty) {
        this.mUserProperty = mUserProperty;
    }

    public CardCategory getCategory() {
        return mCategory;
    }

    public void setCategory(CardCategory mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * Resolves the group at most once. For example, group -1 triggers a parse, and an entry
     * "group"="3" then yields 3. With no such entry group is still -1, so 0 is stored and later
     * calls return at once. A negative parsed value is also replaced by 0.
     */
    public int getGroup() {
        if (group < 0) {
            parsingUserProperty();
        }

        if (group < 0) {
            setGroup(0);
        }
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Same steps as getGroup. The first call reads "totalTime" from userProperty, and a missing or
     * negative result is stored as 0, so the list is scanned at most once.
     */
    public long getTotalTime() {
        if (totalTime < 0) {
            parsingUserProperty();
        }
        if (totalTime < 0) {
            setTotalTime(0);
        }
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * The parse also overwrites the language icon, template and update stage with any matching
     * entries, so this call can replace values set earlier through their setters. With no cover
     * entry, every call rescans and returns null or empty.
     */
    public String getCoverImageUrl() {
        if (TextUtils.isEmpty(mCoverImageUrl)) {
            parsingGenCardProperty();
        }
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    public String getLangIcon() {
        if (TextUtils.isEmpty(mLangIcon)) {
            parsingGenCardProperty();
        }
        return mLangIcon;
    }

    public void setLangIcon(String langIcon) {
        mLangIcon = langIcon;
    }

    /**
     * -1000 is the not-yet-parsed marker. If cardProperty has no cardtemplate entry, the value
     * stays -1000 and each call scans again.
     */
    public int getCardTemplate() {
        if (mCardTemplate == -1000) {
            parsingGenCardProperty();
        }
        return mCardTemplate;
    }

    public void setCardTemplate(int cardTemplate) {
        mCardTemplate = cardTemplate;
    }

    public int getUpdateStage() {
        return mUpdateStage;
    }

    public void setUpdateStage(int updateStage) {
        mUpdateStage = updateStage;
    }

    /**
     * Walks cardProperty once and assigns each recognised entry. If a name appears more than once,
     * the last entry wins. A null list leaves every cached field untouched.
     */
    private void parsingGenCardProperty() {
        if (getCardProperty() != null) {
            for (Property property : getCardProperty()) {
                if (CARD_PROPERTY_COVER_IMAGE_URL.equalsIgnoreCase(property.getName())) {
                    setCoverImageUrl(property.getValue());
                } else if (CARD_PROPERTY_LANG_ICON.equalsIgnoreCase(property
                        .getName())) {
                    setLangIcon(property.getValue());
                } else if (CARD_PROPERTY_TEMPLATE.equalsIgnoreCase(property
                        .getName())) {
                    setCardTemplate(NumberUtils.toInt(property.getValue()));
                } else if (CARD_PROPERTY_UPDATE_STAGE
                        .equalsIgnoreCase(property.getName())) {
                    setUpdateStage(NumberUtils.toInt(property.getValue()));
                }
            }
        }
    }

    /**
     * Reads total time and group from userProperty, matching names ignoring case. Later duplicate
     * entries overwrite earlier ones.
     */
    protected void parsingUserProperty() {
        if (getUserProperty() != null) {
            for (UserProperty property : getUserProperty()) {
                if ("totalTime".equalsIgnoreCase(property.getName())) {
                    setTotalTime(NumberUtils.parseLong(property.getValue()));
                } else if ("group".equalsIgnoreCase(property.getName())) {
                    setGroup(NumberUtils.toInt(property.getValue()));
                }
            }
        }
    }

    /**
     * Returns the simple class name "Card" as this item's type name.
     */
    @Override
    public String getItemTypeName() {
        return Card.class.getSimpleName();
    }

    /**
     * Sorts by ID in descending order. For IDs 5 and 3, 5 compared with 3 gives -1, so an
     * ascending sort puts 5 first, and equal IDs give 0. Comparing the longs directly avoids the
     * overflow that subtracting them and casting to int could cause.
     */
    @Override
    public int compareTo(@NonNull Card another) {
        int ret = 0;
        if (this.mID > another.mID) {
            ret = -1;
        } else if (this.mID < another.mID) {
            ret = 1;
        }

        return ret;
    }

}
