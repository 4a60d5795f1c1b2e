/*
 * Abstract base for typed views of a Card. It wraps one Card and forwards each accessor to it, so
 * writes through a wrapper change the shared Card that other holders see. setCrad stores the card
 * and then calls parsingDataFromCardProperty, where subclasses fill their own fields. Both are
 * package-private, so instances get their card from a factory in this package. Until setCrad runs,
 * each forwarding method throws NullPointerException.
 */
package com.quavivik.normandy.app.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * 扩展的card基类
 */
public abstract class CardExtend implements Serializable {

    /**
     * Fixes this class's serialization version.
     */
    private static final long serialVersionUID = -8669057986383798148L;

    private Card mCard;

    /**
     * Returns the same object as getCard().
     */
    public Card getCrad() {
        return mCard;
    }

    /**
     * The card must be stored before the parse, because subclasses read the property list through
     * getCardProperty(), which goes through mCard.
     */
    void setCrad(Card card) {
        mCard = card;
        parsingDataFromCardProperty();
    }

    public long getID() {
        return mCard.getID();
    }

    /**
     * The int argument widens to the long ID held by Card.
     */
    public void setID(int aID) {
        mCard.setID(aID);
    }

    public String getName() {
        return mCard.getName();
    }

    public void setName(String aName) {
        mCard.setName(aName);
    }

    public String getSummary() {
        return mCard.getSummary();
    }

    public void setSummary(String aSummary) {
        mCard.setSummary(aSummary);
    }

    public int getType() {
        return mCard.getType();
    }

    public void setType(int aType) {
        mCard.setType(aType);
    }

    public int getLikeCount() {
        return mCard.getLikeCount();
    }

    public void setLikeCount(int aLikeCount) {
        mCard.setLikeCount(aLikeCount);
    }

    public Property getLevel() {
        return mCard.getLevelInfo();
    }

    public void setLevel(Property level) {
        mCard.setLevelInfo(level);
    }

    public int getSubscribeCount() {
        return mCard.getSubscribeCount();
    }

    public void setSubscribeCount(int aSubscribeCount) {
        mCard.setSubscribeCount(aSubscribeCount);
    }

    public boolean isSubscribed() {
        return mCard.isSubscribed();
    }

    public void setSubscribed(boolean isSubscribed) {
        mCard.setSubscribed(isSubscribed);
    }

    public boolean isChanged() {
        return mCard.isChanged();
    }

    public void setChanged(boolean isChanged) {
        mCard.setChanged(isChanged);
    }

    public String getDetailLink() {
        return mCard.getDetailLink();
    }

    public void setDetailLink(String detailLink) {
        mCard.setDetailLink(detailLink);
    }

    /**
     * Returns the Card's own list, not a copy, so edits to it reach the Card. A subclass does not
     * reparse after such edits.
     */
    public List<Property> getCardProperty() {
        return mCard.getCardProperty();
    }

    public void setCardProperty(List<Property> aCardProperty) {
        mCard.setCardProperty(aCardProperty);
    }

    public List<UserProperty> getUserProperty() {
        return mCard.getUserProperty();
    }

    public void setUserProperty(List<UserProperty> aUserPropertyList) {
        mCard.setUserProperty(aUserPropertyList);
    }

    public long getUpdatedTime() {
        return mCard.getUpdatedTime();
    }

    public void setUpdatedTime(long updatedTime) {
        mCard.setUpdatedTime(updatedTime);
    }

    public long getCreatedTime() {
        return mCard.getCreatedTime();
    }

    public void setCreatedTime(long createdTime) {
        mCard.setCreatedTime(createdTime);
    }

    /**
     * Delegates to Card's lazy lookup, so the first call may parse userProperty and store 0 when
     * no value is found.
     */
    public long getTotalTime() {
        return mCard.getTotalTime();
    }

    public void setTotalTime(long totalTime) {
        mCard.setTotalTime(totalTime);
    }

    public int getGroup() {
        return mCard.getGroup();
    }

    public void setGroup(int group) {
        mCard.setGroup(group);
    }

    /**
     * May trigger Card's cardProperty parse, which also refreshes the language icon, template and
     * update stage.
     */
    public String getCoverImageUrl() {
        return mCard.getCoverImageUrl();
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCard.setCoverImageUrl(coverImageUrl);
    }

    public int getUpdateStage() {
        return mCard.getUpdateStage();
    }

    public void setUpdateStage(int updateStage) {
        mCard.setUpdateStage(updateStage);
    }

    public String getLangIcon() {
        return mCard.getLangIcon();
    }

    public void setLangIcon(String langIcon) {
        mCard.setLangIcon(langIcon);
    }

    public Card getCard() {
        return mCard;
    }

    /**
     * Runs once for each setCrad call. Implementations read the list through getCardProperty(),
     * which may return null.
     */
    abstract void parsingDataFromCardProperty();
}
