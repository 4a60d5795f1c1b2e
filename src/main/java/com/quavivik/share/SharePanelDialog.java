/*
 * Dialog that hosts a SharePanelView pinned to the bottom of the screen at full screen width, with
 * its own animation style. Its constructors pass the config, model and title to the panel view,
 * and a click on the panel's cancel view or on any channel item dismisses the dialog. A static
 * flag, set in show() and cleared in dismiss, cancel and onDetachedFromWindow, blocks a second
 * panel while one is showing.
 */
package com.quavivik.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;

public class SharePanelDialog extends Dialog {
    // shared across instances so only one panel is shown at a time
    private static boolean sIsShown = false;
    /**
     * Zero by default, and only a positive value is applied. It is read in show(), so call
     * setHeight before show() for it to take effect.
     */
    private int mHeight;
    private SharePanelView mSharePanelView;

    public SharePanelDialog(Activity context) {
        this(context, null);
    }

    public SharePanelDialog(Activity context, ShareModel model) {
        this(context, model, null);
    }

    public SharePanelDialog(Activity context, ShareModel model, ShareConfig shareConfig) {
        this(context, R.style.DialogPanel, model, shareConfig);
    }

    protected SharePanelDialog(Activity context, int theme) {
        this(context, theme, null, null);
    }

    /**
     * The panel view is found in the inflated layout, so setContentView must run before the
     * config, model and cancel listener are handed to it.
     */
    protected SharePanelDialog(Activity context, int theme, ShareModel model, ShareConfig shareConfig) {
        super(context, theme);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.share_panel_dialog);
        mSharePanelView = (SharePanelView) findViewById(R.id.share_panel_dialog);
        mSharePanelView.setShareConfig(shareConfig);
        mSharePanelView.setShareModel(context, model);
        mSharePanelView.setOnCancelListener(new SharePanelView.OnCancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    public void setShareModel(Activity context, ShareModel model) {
        mSharePanelView.setShareModel(context, model);
    }

    /**
     * Also sets the title on the panel's own title view, which hides itself when the title is
     * empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mSharePanelView.setShareTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mSharePanelView.setShareTitle(titleId);
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sIsShown = false;
    }

    @Override
    public void cancel() {
        super.cancel();
        sIsShown = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sIsShown = false;
    }

    @Override
    public void show() {
        // Any SharePanelDialog still showing blocks this one. The flag is cleared through
        // dismiss(), cancel() or when the dialog window is detached.
        if (sIsShown) {
            return;
        }

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Takes the width from the system display metrics, so the panel spans the whole screen
            // width whatever the window's own width settings are.
            params.width = Resources.getSystem().getDisplayMetrics().widthPixels; // 设置宽度
            if (mHeight > 0) {
                params.height = mHeight;
            }
            window.setAttributes(params);
        }
        super.show();
        // Set only after super.show() returns. Because the field is static, it blocks show() on
        // every SharePanelDialog in the process until it is cleared.
        sIsShown = true;
    }
}
