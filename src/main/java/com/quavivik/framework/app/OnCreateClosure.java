package com.quavivik.framework.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure  extends AroundClosure {
    public OnCreateClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        AbsActionBarActivity.onCreateAroundBody(((AbsActionBarActivity)arrayOfObject[0]), (Bundle)arrayOfObject[1], (JoinPoint)arrayOfObject[2]);
        return null;
    }
}
