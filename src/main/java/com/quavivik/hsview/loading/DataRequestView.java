/*
 * LoadingView whose no-data state shows a caller-chosen text whenever no message is given.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 数据请求的状态视图, 请求回调里调用showStatus切换状态
 */
public class DataRequestView extends LoadingView {

    private CharSequence mEmptyText;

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

    /**
     * 无数据时显示的提示文字, 代替默认的提示
     */
    public void setEmptyText(CharSequence emptyText) {
        mEmptyText = emptyText;
    }

    @Override
    public void setStatus(LoadingStatus status, CharSequence message) {
        // Example: STATUS_NO_DATA with a null message passes mEmptyText on; if that is empty too,
        // LoadingView falls back to its default no-data string. Other states pass the message
        // through unchanged.
        super.setStatus(status, status == LoadingStatus.STATUS_NO_DATA && TextUtils.isEmpty(message) ? mEmptyText : message);
    }
}
