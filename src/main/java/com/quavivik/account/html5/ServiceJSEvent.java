/*
 * Answers the embedded page's request for its entry point with a JSON result that names the
 * my-account entry. The result goes back through the inherited mJSCallback, using the callback
 * name the page supplied.
 */
package com.quavivik.account.html5;

import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;

/**
 * Function:业务处理类，h5与客户端的交互
 */
public class ServiceJSEvent extends BrowserJsBridge
{
    // 入口key
    public static final String KEY_ENTRY = "entry";
    // 通过我的账户页面进入
    public static final String ENTRY_MY_ACCOUNT = "my_account";

    // 返回H5页面的入口信息
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void service_getEntry(String json, String callback)
    {
        // Without a context the success message string can't be read, so status -1 with a plain
        // message is sent instead. The page's callback is called in both branches.
        if (mContext != null)
        {
            String resultJSON = JsResultBuilder.create().setStatus(0).
                    setMessage(mContext.getString(R.string.web_browser_request_success)).
                    putData(KEY_ENTRY, ENTRY_MY_ACCOUNT).build();
            JsBridge.callJSMethod(mJSCallback, callback, resultJSON);
        }
        else
        {
            String resultJSON = JsResultBuilder.create().setStatus(-1).setMessage("fail").build();
            JsBridge.callJSMethod(mJSCallback, callback, resultJSON);
        }
    }

}
