/*
 * List response that types BaseRequestListData's items as Card.
 */
package com.quavivik.normandy.app.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CardListResult extends BaseRequestListData<Card> {

}
