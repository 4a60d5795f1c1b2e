/*
 * The mutable result of a platform login, with public fields filled in by the login listeners.
 * refreshToken is not set by QQLoginListener or SinaLogin.
 */
package com.quavivik.account.social;

public class SocialLoginInfo {
    @Override
    public String toString() {
        return "Social login info -->" +
                "accessToken:" + accessToken +
                ",openID:" + openId +
                ",expiresIn:" + expiresIn +
                ",refreshToken:" + refreshToken +
                ",platformValue:" + platform
                ;
    }

    public String accessToken;
    public String openId;
    public String expiresIn;
    public String refreshToken;
    public int platform;
}
