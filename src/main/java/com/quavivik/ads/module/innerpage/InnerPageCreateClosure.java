/*
 * Holds onCreate's arguments for the around advice and replays them into
 * InnerPageActivity.onCreateBody when run.
 */
package com.quavivik.ads.module.innerpage;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InnerPageCreateClosure extends AroundClosure {

    public InnerPageCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramsForReflect) {
        // Uses the constructor's array, ordered activity, bundle, join point.
        Object[] state = this.state;
        InnerPageActivity.onCreateBody((InnerPageActivity)state[0],
                (Bundle)state[1],
                (JoinPoint)state[2]);
        return null;
    }
}
