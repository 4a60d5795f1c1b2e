/*
 * Toast body that AnimatedToast can label, color and attach as a view.
 */
package com.quavivik.hsview.toast;

import android.view.View;

public interface ToastContent {
    void setText(String text);
    void setTextColor(int color);
    View asView();
}
