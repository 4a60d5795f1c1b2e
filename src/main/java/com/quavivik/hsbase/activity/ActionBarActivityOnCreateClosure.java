/*
 * Lets the aspect resume ActionBarActivity.onCreate: run ignores its own argument and passes the
 * constructor-captured activity, Bundle and JoinPoint to onCreate_aroundBody0, returning null.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionBarActivityOnCreateClosure extends AroundClosure
{
    public ActionBarActivityOnCreateClosure(Object[] args) {super(args);}

    @Override
    public java.lang.Object run(Object[] args)
    {
        Object[] state = this.state;
        ActionBarActivity.onCreate_aroundBody0((ActionBarActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
