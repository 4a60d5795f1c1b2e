/*
 * Exposes native actions to page JavaScript. Each public @JavascriptInterface method takes the
 * name of a JS callback and a parameter string and hands both to runJSEvent, inherited from
 * JsBridge, together with a new request-model object and a new handler. The model type matches
 * what the page sends and the handler performs the action, so adding an action means a new
 * annotated method with its own model and handler. Each call builds fresh objects, so the class
 * keeps no state between calls. Android calls these methods on a WebView background thread, not
 * the UI thread.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ServiceRegister;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;
import com.quavivik.browser.processor.AddMessageHandler;
import com.quavivik.browser.processor.CheckAppExistHandler;
import com.quavivik.browser.processor.HNFPProcessor;
import com.quavivik.browser.processor.GetRegisteredBusinessListProcessor;
import com.quavivik.browser.processor.SetOptionOffHandler;
import com.quavivik.browser.processor.SetWebViewOptionOffHandler;
import com.quavivik.browser.processor.SetOptionOnHandler;
import com.quavivik.browser.processor.SetWebViewOptionOnHandler;
import com.quavivik.browser.processor.SetFlagOffHandler;
import com.quavivik.browser.processor.SetFlagOnHandler;
import com.quavivik.browser.processor.ShareWithCallbackHandler;
import com.quavivik.browser.processor.ShareHandler;
import com.quavivik.browser.processor.GetUserInfoHandler;
import com.quavivik.browser.processor.LoginHandler;
import com.quavivik.browser.processor.RegisterLoginListenerHandler;
import com.quavivik.browser.processor.NoOpHandler;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;

/**
 * WebBrowserJS 接口
 */
public class BrowserJsBridge extends JsBridge {

    /**
     * 登录接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_login(String callback, String eventParams) {
        // Only the callback name is logged, not eventParams.
        Logger.debug("jdoe:WebBrowserJSEvent -> service_login: " + callback);
        runJSEvent(callback, eventParams, new ServiceLogin(), new LoginHandler());
    }

    /**
     * 注册接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_register(String callback, String eventParams) {
        // The register request is parsed as ServiceRegister and passed to NoOpHandler, unlike
        // login, which gets LoginHandler.
        runJSEvent(callback, eventParams, new ServiceRegister(), new NoOpHandler());
    }

    /**
     * 分享接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_share(String callback, String eventParams) {
        // Both share methods parse the same ShareInfo model and differ only in the handler:
        // ShareWithCallbackHandler here and ShareHandler for service_instantShare.
        runJSEvent(callback, eventParams, new ShareInfo(), new ShareWithCallbackHandler());
    }

    /**
     * 即时分享接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_instantShare(String callback, String eventParams) {
        // Page scripts call each method by its exact Java name, so renaming this or any other
        // method in the class breaks the pages that call it.
        runJSEvent(callback, eventParams, new ShareInfo(), new ShareHandler());
    }

    /**
     * 获取环境信息接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_getEnvironment(String callback, String eventParams) {
        // The environment request is answered by GetUserInfoHandler with a ServiceEnvironment
        // model.
        runJSEvent(callback, eventParams, new ServiceEnvironment(), new GetUserInfoHandler());
    }

    /**
     * 刷新用户Token接口
     *
     * @param callback    接口回调方法
     * @param eventParams 接口请求数据
     */
    @JavascriptInterface
    public void service_refreshToken(String callback, String eventParams) {
        // A token refresh request goes to RegisterLoginListenerHandler with a ServiceRefreshToken
        // model.
        runJSEvent(callback, eventParams, new ServiceRefreshToken(),
                new RegisterLoginListenerHandler());
    }

    /***
     * <b>功能描述：</b>是否安装指定应用 <br/>
     */
    @JavascriptInterface
    public void service_isAppExist(String callback, String eventParams) {
        runJSEvent(callback, eventParams, new CheckAppExistData(), new CheckAppExistHandler());
    }

    /**
     * <b>功能描述：</b>关闭loading 和 预留接口 <br/>
     */
    @JavascriptInterface
    public void service_hideLoading(String callback, String eventParams) {
        // Show and hide loading form a pair, routed to SetWebViewOptionOnHandler and
        // SetWebViewOptionOffHandler, each with its own model type.
        runJSEvent(callback, eventParams, new HideLoadingData(), new SetWebViewOptionOffHandler());
    }

    /**
     * <b>功能描述：</b>打开loading 和 预留接口 <br/>
     */
    @JavascriptInterface
    public void service_showLoading(String callback, String eventParams) {
        // Mirror of service_hideLoading, using ShowLoadingData and the On handler.
        runJSEvent(callback, eventParams, new ShowLoadingData(), new SetWebViewOptionOnHandler());
    }

    /**
     * <b>功能描述：</b>添加一个信息提示 <br/>
     * <b>参数：</b>
     *
     * @param callback    <b>String</b><ul>
     *                    <li>取值  ：JS函数名</li></ul>
     * @param eventParams <b>String</b><ul>
     *                    <li>取值：JSON格式参数</li>
     *                    <li>说明：<br/>
     *                    【1】参数的对象类型为AddMessageData</li></ul>
     */
    @JavascriptInterface
    public void service_addMessage(String callback, String eventParams) {
        runJSEvent(callback, eventParams, new AddMessageData(), new AddMessageHandler());
    }

    /**
     * <b>功能描述：</b>显示菜单栏 <br/>
     */
    @JavascriptInterface
    public void service_showActionBar(String callback, String eventParams) {
        // Action bar show and hide are the On and Off pair of the SetOption handlers.
        runJSEvent(callback, eventParams, new ShowActionBarData(), new SetOptionOnHandler());
    }

    /**
     * <b>功能描述：</b>关闭menu <br/>
     */
    @JavascriptInterface
    public void service_hideActionBar(String callback, String eventParams) {
        runJSEvent(callback, eventParams, new HideActionBarData(), new SetOptionOffHandler());
    }

    /**
     * 设置背景为透明
     */
    @JavascriptInterface
    public void service_setBackgroundTransparent(String callback, String eventParams) {
        // Background transparency uses the SetFlag On and Off pair, with a separate model class
        // for each direction.
        runJSEvent(callback, eventParams, new SetBackgroundTransparentData(), new SetFlagOnHandler());
    }

    /**
     * 设置背景为不透明
     */
    @JavascriptInterface
    public void service_setBackgroundNotTransparent(String callback, String eventParams) {

        runJSEvent(callback, eventParams, new SetBackgroundNotTransparentData(), new SetFlagOffHandler());
    }

    /***
     * <b>功能描述：</b>获取已注册的业务逻辑 <br/>
     *
     * @param callback    <b>String</b><ul>
     *                    <li>取值  ：JS函数名</li></ul>
     * @param eventParams <b>String</b><ul>
     *                    <li>取值：参数</li></ul>
     */
    @JavascriptInterface
    public void service_getRegisteredBusinessList(String callback, String eventParams) {
        // The same EmptyJSModelData model serves this method and the three hnfp methods below.
        runJSEvent(callback, eventParams, new EmptyJSModelData(), new GetRegisteredBusinessListProcessor());
    }

    /**
     * <b>功能描述：</b>hnfp,传2<br/>
     *
     * @param callback    <b>String</b><ul>
     *                    <li>取值  ：JS函数名</li></ul>
     * @param eventParams <b>String</b><ul>
     *                    <li>取值：参数</li></ul>
     */
    @JavascriptInterface
    public void hnfp_x2(String callback, String eventParams) {
        // hnfp_x2, hnfp_x3 and hnfp_x5 differ only in the integer passed to HNFPProcessor.
        // Page scripts can call only public methods marked @JavascriptInterface, so a new variant
        // needs its own annotated method.
        runJSEvent(callback, eventParams, new EmptyJSModelData(), new HNFPProcessor(HNFPProcessor.HNFP_X2));
    }

    /**
     * <b>功能描述：</b>hnfp,传3<br/>
     *
     * @param callback    <b>String</b><ul>
     *                    <li>取值  ：JS函数名</li></ul>
     * @param eventParams <b>String</b><ul>
     *                    <li>取值：参数</li></ul>
     */
    @JavascriptInterface
    public void hnfp_x3(String callback, String eventParams) {
        // Same model and processor class as hnfp_x2, constructed with HNFP_X3.
        runJSEvent(callback, eventParams, new EmptyJSModelData(), new HNFPProcessor(HNFPProcessor.HNFP_X3));
    }

    /**
     * <b>功能描述：</b>hnfp,传5<br/>
     *
     * @param callback    <b>String</b><ul>
     *                    <li>取值  ：JS函数名</li></ul>
     * @param eventParams <b>String</b><ul>
     *                    <li>取值：参数</li></ul>
     */
    @JavascriptInterface
    public void hnfp_x5(String callback, String eventParams) {
        // Constructed with HNFP_X5; otherwise identical to hnfp_x3.
        runJSEvent(callback, eventParams, new EmptyJSModelData(), new HNFPProcessor(HNFPProcessor.HNFP_X5));
    }

}
