/*
 * Declares what an event reporter offers: logging an event by action and type, plus logJson,
 * submit, store, cache and flush for JSON data under a tree name. Every method except logJson and
 * flush may throw AnalyticsArgumentException.
 */
package com.quavivik.bisdk.events;

import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;

import org.json.JSONObject;

public interface EventReporter
{
    public void logEvent(String action, String type, JSONObject data) throws AnalyticsArgumentException;
    
    public void logJson(String tree, JSONObject data);
    
    public void submit(String tree, JSONObject data) throws AnalyticsArgumentException;
    
    public void store(String tree, JSONObject data) throws AnalyticsArgumentException;
    
    public void cache(String tree, JSONObject data) throws AnalyticsArgumentException;
    
    public void flush(String tree);
    
    public void log(String action, String data) throws AnalyticsArgumentException;
}
