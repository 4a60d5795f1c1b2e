/*
 * Magazine view of a Card. fromCard wraps a card, and setCrad then at once reads the magazine ID,
 * topic count, latest topic and magazine list from its cardProperty entries. The last two are
 * parsed from JSON strings held in entry values. These fields are taken once, when the card is
 * wrapped, and later changes to cardProperty do not update them. checkDiffrent compares two
 * wrappers by the ID of their latest topic.
 */
package com.quavivik.normandy.app.card.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.league.api.model.magazine.SubMagazine;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 周刊杂志类型的card
 */
public class MagazineCard extends CardExtend {

    private long magazineID;

    private int topicCount;

    private SubMagazine latestTopic;

    private List<SubMagazine> lastStageMagazine;

    /**
     * Parsing happens inside setCrad, so the returned object already has its magazine fields
     * filled.
     */
    public static MagazineCard fromCard(Card card) {
        MagazineCard magazineCard = new MagazineCard();
        magazineCard.setCrad(card);
        return magazineCard;
    }

    /**
     * Entry names are matched ignoring case, and a later duplicate overwrites an earlier one. An
     * empty magazineList value leaves the list as it was, which is null on a fresh wrapper.
     */
    @Override
    void parsingDataFromCardProperty() {

        if (getCardProperty() != null) {
            for (Property property : getCardProperty()) {
                if ("magazineID".equalsIgnoreCase(property.getName())) {

                    setMagazineID(NumberUtils.parseLong(property.getValue()));
                } else if ("topicCount".equalsIgnoreCase(property.getName())) {

                    setTopicCount(NumberUtils.toInt(property.getValue()));
                } else if ("latestTopic".equalsIgnoreCase(property.getName())) {

                    setLatestTopic(JSONHammer.INSTANCE.fromJsonString(property.getValue(), SubMagazine.class));
                } else if ("magazineList".equalsIgnoreCase(property.getName())) {

                    if (!TextUtils.isEmpty(property.getValue())) {

                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<SubMagazine> at runtime, so the JSON array is built as
                        // SubMagazine elements.
                        Type type = new TypeToken<ArrayList<SubMagazine>>() {
                        }.getType();

                        setLastStageMagazine((List<SubMagazine>) JSONHammer.INSTANCE.fromJsonString(property.getValue(), type));
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    public long getMagazineID() {
        return magazineID;
    }

    public void setMagazineID(long magazineID) {
        this.magazineID = magazineID;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    /**
     * Never returns null. An unset topic yields a new empty SubMagazine, which is not stored, so
     * each such call returns a different object.
     */
    public SubMagazine getLatestTopic() {
        return latestTopic == null ? new SubMagazine() : latestTopic;
    }

    public void setLatestTopic(SubMagazine latestTopic) {
        this.latestTopic = latestTopic;
    }

    public List<SubMagazine> getLastStageMagazine() {
        return lastStageMagazine;
    }

    public void setLastStageMagazine(List<SubMagazine> lastStageMagazine) {
        this.lastStageMagazine = lastStageMagazine;
    }

    /**
     * Because getLatestTopic never returns null, only a null other leads to false here. Two
     * wrappers that both lack a latest topic compare the IDs of two blank SubMagazine objects. The
     * method returns true when the topic IDs differ.
     */
    public boolean checkDiffrent(MagazineCard other) {
        if (other == null || other.getLatestTopic() == null || getLatestTopic() == null) {
            return false;
        }

        return !(other.getLatestTopic().getLongTopicID() == getLatestTopic().getLongTopicID());
    }
}
