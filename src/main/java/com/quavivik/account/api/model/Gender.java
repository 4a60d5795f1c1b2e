package com.quavivik.account.api.model;

/**
 * A user's gender as the account server takes it (the number sent in a profile update).
 */
public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int mValue;

    Gender(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
