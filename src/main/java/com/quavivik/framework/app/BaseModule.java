/*
 * Deprecated base for pluggable modules. AppEnvironment.registerModule calls attach, which copies
 * the environment's Application and then calls onAttach. unregisterModule calls detach, which
 * calls onDetach before clearing the Application, so onDetach can still use getApplication.
 * Environment and user agent come from the AppEnvironment singleton.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

@Deprecated
public abstract class BaseModule
{
    private Application application;
    
    /**
     * 获取Application实例
     */
    public Application getApplication()
    {
        return application;
    }
    
    /**
     * 获取应用上下文
     */
    public Context getContext()
    {
        // Null before attach and after detach.
        return (application == null ? null : application.getApplicationContext());
    }
    
    /**
     * 获取当前环境
     */
    public HJEnvironment getEnvironment()
    {
        return AppEnvironment.getInstance().getEnvironment();
    }
    
    /**
     * 获取当前应用的UserAgent标识
     */
    public String getUserAgent()
    {
        return AppEnvironment.getInstance().getUserAgent();
    }
    
    /**
     * 当模块被关联至基础环境中
     */
    protected abstract void onAttach(Application application);
    
    /**
     * 当模块与基础环境断绝关联
     */
    protected abstract void onDetach();
    
    final void attach(AppEnvironment environment)
    {
        application = environment.getApplication();
        onAttach(application);
    }
    
    final void detach()
    {
        onDetach();
        application = null;
    }
}
