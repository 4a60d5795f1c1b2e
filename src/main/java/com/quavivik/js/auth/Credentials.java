/*
 * Supplies an access token and an app key. EMPTY returns empty strings for both and serves as the
 * default in CredentialsProvider before real credentials are set.
 */
package com.quavivik.js.auth;

public interface Credentials {
    
    String getAccessToken();
    
    String getAppKey();
    
    Credentials EMPTY = new Credentials() {
        
        @Override
        public String getAppKey() {
            return "";
        }
        
        @Override
        public String getAccessToken() {
            return "";
        }
    };
    
}
