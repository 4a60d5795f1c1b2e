/*
 * Holds pending SceneEvent items in a process-wide singleton list that is looked up by scene name.
 * Every method synchronizes on the list, so callers on different threads see a consistent
 * collection.
 */
package com.quavivik.bisdk.analytics;

import android.text.TextUtils;

import com.quavivik.bisdk.model.SceneEvent;

import java.util.ArrayList;
import java.util.List;

public class ReportQueue
{
    public static boolean enabled = false;
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ReportQueue INSTANCE = new ReportQueue();
    
    private List<SceneEvent> items;
    
    public static ReportQueue getInstance()
    {
        return INSTANCE;
    }
    
    private ReportQueue()
    {
        items = new ArrayList<SceneEvent>();
    }
    
    public void add(SceneEvent info)
    {
        synchronized (items)
        {
            items.add(info);
        }
    }
    
    public SceneEvent findByKey(String key)
    {
        SceneEvent target = null;
        synchronized (items)
        {
            for (SceneEvent item : items)
            {
                // An event whose scene name is null throws here, whereas containsKey tolerates it;
                // the first match wins and no match gives null.
                if (item.getSceneName().equals(key))
                {
                    target = item;
                    break;
                }
            }
        }
        return target;
    }
    
    public boolean remove(SceneEvent item)
    {
        synchronized (items)
        {
            // Removes the first element equal to item and reports whether one was found.
            return items.remove(item);
        }
    }
    
    public boolean containsKey(String key)
    {
        // A null or empty key returns false without taking the lock.
        if (!TextUtils.isEmpty(key))
        {
            synchronized (items)
            {
                for (SceneEvent item : items)
                {
                    if (key.equals(item.getSceneName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
