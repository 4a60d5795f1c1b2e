/*
 * Notified with a card id and a from string for each card-reading event.
 */
package com.quavivik.hstask.service;

public interface CardReadingListener {
	void onCardReading(String cardId, String from);
}
