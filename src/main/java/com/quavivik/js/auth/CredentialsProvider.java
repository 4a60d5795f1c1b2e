/*
 * A shared Credentials object that passes both getters on to whichever Credentials was last set,
 * starting from Credentials.EMPTY. setCredentials ignores null, so the delegate is never null. The
 * instance is created with double-checked locking on a volatile field.
 */
package com.quavivik.js.auth;

public class CredentialsProvider implements Credentials {
    private static volatile CredentialsProvider instance;

    private Credentials credentials = Credentials.EMPTY;

    private CredentialsProvider() {
    }

    public static CredentialsProvider getInstance() {
        if (instance == null) {
            synchronized(CredentialsProvider.class){
                if (instance == null) {
                    instance = new CredentialsProvider();
                }
            }
        }
        return instance;
    }
    
    public void setCredentials(Credentials credentials) {
        if (credentials != null) {
            this.credentials = credentials;
        }
    }

    @Override
    public String getAccessToken() {
        return credentials.getAccessToken();
    }

    @Override
    public String getAppKey() {
        return credentials.getAppKey();
    }

}
