/*
 * Carries the activity, the saved bundle and the join point into the around advice. When run, it
 * unpacks them by index to call the activity's real onCreate body, and it returns null because
 * onCreate is void.
 */
package com.quavivik.normandy.app.card.base;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {

    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices 0 to 2 match the array built in CommonMenuActivity.onCreate.
        CommonMenuActivity ajc$this = (CommonMenuActivity)this.state[0];
        Bundle savedInstanceState = (Bundle)this.state[1];
        JoinPoint tjp = (JoinPoint)this.state[2];
        
        CommonMenuActivity.onCreate_aroundBody0(ajc$this, savedInstanceState, tjp);
        
		return null;
	}

}
