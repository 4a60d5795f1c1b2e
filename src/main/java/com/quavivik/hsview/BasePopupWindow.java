package com.quavivik.hsview;

import android.view.View;
import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * PopupWindow that lets its owner play an exit animation when back (or a touch outside) would
 * dismiss it: the dismiss is handed to the BackListener together with the real dismiss, until
 * setBackEnabled(true) lets dismiss go straight through. Each show hands dismissal to the listener
 * again.
 */
public class BasePopupWindow extends PopupWindow {

    public interface BackListener {
        void onBack(Function0<Unit> block);
    }

    private BackListener mBackListener;
    private boolean mBackEnabled;

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setBackListener(BackListener listener) {
        mBackListener = listener;
    }

    public void setBackEnabled(boolean enabled) {
        mBackEnabled = enabled;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mBackEnabled = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mBackEnabled = false;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        if (mBackListener != null && !mBackEnabled) {
            mBackEnabled = true;
            mBackListener.onBack(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    BasePopupWindow.super.dismiss();
                    return Unit.INSTANCE;
                }
            });
        } else {
            super.dismiss();
        }
    }
}
