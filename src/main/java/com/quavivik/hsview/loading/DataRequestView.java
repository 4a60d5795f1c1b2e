package com.quavivik.hsview.loading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数据请求的状态视图, 请求回调里调用showStatus切换状态
 */
public class DataRequestView extends LoadingView {

    public DataRequestView(Context context) {
        super(context);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showStatus(LoadingStatus status) {
        setStatus(status);
    }

    public void showStatusWithMessage(LoadingStatus status, CharSequence message) {
        setStatus(status, message);
    }
}
