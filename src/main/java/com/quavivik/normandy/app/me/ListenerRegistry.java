/*
 * Process-wide registry that tells interested objects when the user's profile or avatar has
 * changed. Listeners register themselves, and code that changes the account calls a notify method.
 * SelectHeadActivity calls notifyUserAvatarUpdate after an upload succeeds. Listeners are held
 * only through weak references, so registering does not keep them alive, and entries whose target
 * has been collected are skipped.
 */
package com.quavivik.normandy.app.me;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry
{
    public interface Listener
    {
        void onUserInfoUpdate();
        
        void onUserAvatarUpdate();
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ListenerRegistry instance;

    public static ListenerRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * WeakReference does not override equals, so this set cannot detect two references to the same
     * listener; addListener does that check itself.
     */
    Set<WeakReference<Listener>> listeners = new HashSet<WeakReference<Listener>>();

    private ListenerRegistry()
    {

    }

    public void addListener(Listener listener)
    {
        // Compares referents by identity and returns early, so adding the same listener twice
        // leaves a single entry.
        for (WeakReference<Listener> ref : listeners)
        {
            if (listener == ref.get())
            {
                return;
            }
        }

        WeakReference<Listener> ref = new WeakReference<ListenerRegistry.Listener>(listener);
        listeners.add(ref);
    }

    public void removeListener(Listener listener)
    {
        if (listener != null)
        {
            for (WeakReference<Listener> ref : listeners)
            {
                if (ref != null && listener == ref.get())
                {
                    listeners.remove(ref);
                    // Stops right after removing, because continuing to iterate a HashSet after
                    // changing it would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }
    
    public void notifyUserInfoUpdate()
    {
        for (WeakReference<Listener> ref : listeners)
        {
            // References whose listener has been garbage collected stay in the set and are skipped
            // here.
            if ((ref != null) && (ref.get() != null))
            {
                ref.get().onUserInfoUpdate();
            }
        }
    }

    public void notifyUserAvatarUpdate()
    {
        for (WeakReference<Listener> ref : listeners)
        {
            if ((ref != null) && (ref.get() != null))
            {
                ref.get().onUserAvatarUpdate();
            }
        }
    }
}
