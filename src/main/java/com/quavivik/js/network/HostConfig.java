/*
 * Holds one host shortcut and the base URLs for the alpha, beta and release environments.
 * HostRegistry stores these objects by shortcut, and NetworkRequester.resolveHost reads the URL
 * that matches the current AppEnvironment setting, using the release URL for any other
 * environment.
 */
package com.quavivik.js.network;

public class HostConfig {
    public HostConfig(String shortcut,String alpha,String beta,String release){
        this.key = shortcut;
        this.alphaUrl = alpha;
        this.betaUrl = beta;
        this.releaseUrl = release;
    }

    private String key;
    private String alphaUrl;
    private String betaUrl;
    private String releaseUrl;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAlphaUrl() {
        return alphaUrl;
    }

    public void setAlphaUrl(String alphaUrl) {
        this.alphaUrl = alphaUrl;
    }

    public String getBetaUrl() {
        return betaUrl;
    }

    public void setBetaUrl(String betaUrl) {
        this.betaUrl = betaUrl;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }
}
