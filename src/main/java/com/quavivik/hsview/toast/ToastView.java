/*
 * Supplies the default toast body: a LinearLayout holding one inflated layout whose toast_text
 * TextView receives setText and setTextColor. The layout returns itself as the view to animate.
 */
package com.quavivik.hsview.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.R;

public class ToastView extends LinearLayout implements ToastContent {
    private TextView textView;

    public ToastView(Context ctx) {
        super(ctx);

        View content = LayoutInflater.from(ctx).inflate(R.layout.layout_hjanimtoast, this, false);
        // The inflated content takes its width from DensityUtils.getScreenSize(ctx).x and wraps
        // its height.
        addView(content, new ViewGroup.LayoutParams(DensityUtils.getScreenSize(ctx).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = (TextView) content.findViewById(R.id.toast_text);

    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public View asView() {
        return this;
    }
}
