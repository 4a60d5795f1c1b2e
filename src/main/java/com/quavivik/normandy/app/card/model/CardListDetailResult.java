/*
 * Response whose JSON "data" array becomes a list of cards. The list starts empty before Gson
 * fills it.
 */
package com.quavivik.normandy.app.card.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

public class CardListDetailResult extends BaseRequestData {
    @SerializedName("data")
    private List<Card> mCards = new ArrayList<>();

    public List<Card> getCards() {
        return mCards;
    }

}
