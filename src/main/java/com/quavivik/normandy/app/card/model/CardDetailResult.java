/*
 * Response for a single card. Gson fills the card from the JSON "data" key, alongside the fields
 * inherited from BaseRequestData.
 */
package com.quavivik.normandy.app.card.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CardDetailResult extends BaseRequestData {
    @SerializedName("data")
    private Card mCard;

    public Card getCard() {
        return mCard;
    }
}
