/*
 * Holds the JSON key names for an event's id and type.
 */
package com.quavivik.bisdk.events;

public class EventConstants
{
    interface EventKeys
    {
        public String EVENT_ID = "event_id";
        
        public String EVENT_TYPE = "event_type";
    }
}
