package com.quavivik.normandy.app.setting;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SettingActivity's onCreate body. run ignores args and uses only the stored state.
 */
public class SettingActivityClosure extends AroundClosure {
    public SettingActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Indexes 0 to 2 follow the array built in SettingActivity.onCreate; a different order
        // fails the cast.
        SettingActivity.onCreate_aroundBody0((SettingActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
