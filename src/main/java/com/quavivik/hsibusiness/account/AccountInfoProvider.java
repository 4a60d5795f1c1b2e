/*
 * Supplies the signed-in user's token, id, name and full record.
 */
package com.quavivik.hsibusiness.account;

public interface AccountInfoProvider {
    String getToken();

    Long getUserId();

    String getUserName();

    UserInfo getUserInfo();
}
