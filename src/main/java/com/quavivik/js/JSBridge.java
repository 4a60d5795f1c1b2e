/*
 * Holds the WebView bridge settings for the whole process in a lazily created singleton, which
 * keeps an event listener, a header map and a log listener that other code sets and reads.
 * addEvent hands a bridge object to the registered listener, while bindEvent exposes it to page
 * scripts directly. log wraps a plain message in a JsLogEntry for the log listener. addEvent and
 * log do nothing until their listener has been set.
 */
package com.quavivik.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;

import java.util.HashMap;

public class JSBridge{

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile JSBridge instance = null;
    private JSEventListener eventListener;
    /**
     * Starts as an empty map, so getHeaders returns null only after setHeaders has been given
     * null.
     */
    private HashMap<String,String> headers = new HashMap<>();
    LogListener logListener;

    private JSBridge(){

    }

    public static JSBridge getInstance(){
        if(instance == null){
            synchronized(JSBridge.class){
                if(instance == null){
                    instance = new JSBridge();
                }
            }
        }
        return instance;
    }

    public static void init(Context context){
        HJImageLoader.init(context);
    }
    
    public void setEventListener(JSEventListener l){
        this.eventListener = l;
    }

    public void setDebugEnabled(boolean enable){
    	// WebView.setWebContentsDebuggingEnabled exists only from API 19 (KitKat); on older
    	// devices the call is skipped and the flag has no effect.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
    		WebView.setWebContentsDebuggingEnabled(enable);
    	}
    }

    /**
     * 添加默认事件
     */
    public <T extends JsBridge> void addEvent(T baseEvent){
        if(eventListener!=null&&baseEvent!=null) {
            eventListener.onJSEventAdd(baseEvent);
        }
    }

    /**
     * 绑定自定义事件
     */
    @SuppressLint("AddJavascriptInterface")
	public <T extends JsBridge>  void bindEvent(WebView webView, T baseEvent){
        if(baseEvent != null) {
            // The object's annotated methods become reachable from page JavaScript under the
            // global name HJApp; a null event is ignored.
            webView.addJavascriptInterface(baseEvent, "HJApp");
        }
    }
    
    public interface JSEventListener{
        public <T extends JsBridge> void onJSEventAdd(T jsEventDefault);
    }
    
    public HashMap<String, String> getHeaders() {
		return headers;
	}
    
    public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

    public LogListener getLogListener() {
        return logListener;
    }

    public void setLogListener(LogListener logListener) {
        this.logListener = logListener;
    }

    /**
     * 记录日志
     */
    public void log(String message){
        if(logListener != null) {
            logListener.onLog(new JsLogEntry(message, HJLogType.LOG, 1));
        }
    }

    public interface LogListener{
        public void onLog(JsLogEntry jsLogEntry);
    }
    
    public interface ReadyCallback {
    	public void onReady();
    }
}
