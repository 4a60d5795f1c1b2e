/*
 * Single shared dispatcher that turns the card-reading event into CardReadingListener calls.
 */
package com.quavivik.hstask.service;

import com.quavivik.hsutils.ListenerDispatcher;

public class CardReadingDispatcher extends ListenerDispatcher<CardReadingListener> {

	private static CardReadingDispatcher instance;

	private CardReadingDispatcher() {
	}

	public static CardReadingDispatcher getInstance() {
		if (null == instance) {
			instance = new CardReadingDispatcher();
		}

		return instance;
	}

	public static final int EVENT_CARD_READING = 0;

	@Override
	public void onDispatch(CardReadingListener listener, int eventId, Object... args) {
		switch (eventId) {
			case EVENT_CARD_READING:
				// Expects at least two non-null arguments, each converted with toString; any other
				// event id falls through and does nothing.
				listener.onCardReading(args[0].toString(), args[1].toString());
				break;
		}

	}
}
