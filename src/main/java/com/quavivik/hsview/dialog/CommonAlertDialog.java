/*
 * Builds a styled alert from the widget_common_dialog_alert layout, with a title, two
 * descriptions, an image and left and right buttons. The constructor calls initViews, which looks
 * up every view and wires the default clicks, so the setters can be used right after construction.
 * A click on the left button or on the outer root view dismisses the dialog, while a click on the
 * inner container is absorbed. Each text setter also makes its view visible. setLeftButton and
 * setRightButton install the caller's listener in place of the default. show and showCancelable
 * catch any failure to show instead of throwing it.
 */
package com.quavivik.hsview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsview.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView = null;

    private TextView firstDescriptionView = null;

    private TextView secondDescriptionView = null;

    private Button leftButton = null;

    private Button rightButton = null;

    private ImageView imageView;

    private ViewGroup container;

    //对话框整体的点击事件。
    private ViewGroup bootContainer;

    private View topView;

    public CommonAlertDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // An empty ColorDrawable replaces the theme's window background, leaving the layout's own
        // views to paint the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.widget_common_dialog_alert);
        bootContainer = (ViewGroup) findViewById(R.id.common_dialog_boot);
        container = (ViewGroup) findViewById(R.id.common_dialog_container);
        topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        firstDescriptionView = (TextView) findViewById(R.id.first_description);
        secondDescriptionView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        imageView = (ImageView) findViewById(R.id.imageview);
        // The right button gets no listener here; it responds only after setRightButton.
        leftButton.setOnClickListener(this);
        bootContainer.setOnClickListener(this);
        // Giving the container its own listener consumes taps on it, so they do not count as a tap
        // on the outer root.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The left button dismisses only while this class is still its listener.
        if (i == R.id.left_button || i == R.id.common_dialog_boot) {
            this.dismiss();
        } else if (i == R.id.common_dialog_container) {
            // A tap on the container is deliberately ignored so it does not close the dialog.
            return;
        }
    }

    /**
     * Overrides Dialog's title to write into the layout's title view and show it, not the window
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextView.VISIBLE);
    }

    /**
     * singleLine true keeps the title to one line; false lets it wrap.
     */
    public void setTitleSingleLine(CharSequence title, boolean singleLine) {
        titleView.setText(title);
        titleView.setVisibility(TextView.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(TextView.VISIBLE);
    }

    public void setTitleSingleLine(int resId, boolean singleLine) {
        titleView.setText(resId);
        titleView.setVisibility(TextView.VISIBLE);
        titleView.setSingleLine(singleLine);
    }

    public void setTitleText(String newTitleStr) {
        titleView.setText(newTitleStr);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setFirstDescriptionColor(int color) {
        firstDescriptionView.setTextColor(color);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setLeftButtonTextSize(float textViewSize) {
        // TextView.setTextSize(float) reads the value as scaled pixels, and so do the other size
        // setters here.
        leftButton.setTextSize(textViewSize);
    }

    public void setRightButtonTextSize(float textViewSize) {
        rightButton.setTextSize(textViewSize);
    }

    public void setFirstDescriptionTextSize(float size) {
        firstDescriptionView.setTextSize(size);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(Button.GONE);
    }

    public void hideRightButton() {
        rightButton.setVisibility(Button.GONE);
    }

    public void setLeftButton(String buttonLeftString, View.OnClickListener onClickListener) {
        leftButton.setText(buttonLeftString);
        // Replaces the default listener, so the left button no longer dismisses the dialog unless
        // the new listener does.
        leftButton.setOnClickListener(onClickListener);
    }

    public void setLeftButton(int buttonLeftStringId, View.OnClickListener onClickListener) {
        leftButton.setText(buttonLeftStringId);
        leftButton.setOnClickListener(onClickListener);
    }

    public void setRightButton(String buttonRightString, View.OnClickListener onClickListener) {
        rightButton.setText(buttonRightString);
        // The caller's listener runs alone; dismiss it there if the dialog should close.
        rightButton.setOnClickListener(onClickListener);
    }

    public void setRightButton(int buttonRightStringId, View.OnClickListener onClickListener) {
        rightButton.setText(buttonRightStringId);
        rightButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    /**
     * 设置描述
     */
    public void setFirstDescription(String str) {
        firstDescriptionView.setText(str);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionGravity(int gravity) {
        firstDescriptionView.setGravity(gravity);
    }

    /**
     * 设置描述
     */
    public void setFirstDescription(int resId) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置描述
     */
    public void setFirstDescriptionSingleLine(int resId, boolean singleLine) {
        firstDescriptionView.setText(resId);
        firstDescriptionView.setVisibility(View.VISIBLE);
        firstDescriptionView.setSingleLine(singleLine);
    }

    /**
     * 设置提示详情
     */
    public void setSecondDescription(String str) {
        secondDescriptionView.setText(str);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提示详情大小。
     */
    public void setSecondDescriptionTextSize(float size) {
        // Unlike the other size setters, this one also makes the view visible.
        secondDescriptionView.setTextSize(size);
        secondDescriptionView.setVisibility(View.VISIBLE);
    }

    public void setRightButtonBackground(int dialogBtnMinRed) {
        // Takes a drawable resource id for the button background.
        rightButton.setBackgroundResource(dialogBtnMinRed);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void hideImage() {
        imageView.setVisibility(View.GONE);
    }

    public void hideLayout() {
        // Looks the view up inside the container by id, so it works only while that view is still
        // there.
        container.findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * 显示自定义的View
     */
    public void setCustomView(View v) {
        // Replaces the container's first child, so the container must hold at least one; other
        // children keep their places.
        container.removeViewAt(0);
        container.addView(v, 0);
    }

    public void setFirstDescriptionWithIcon(CharSequence title, Drawable drawable) {
        firstDescriptionView.setText(title);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first or the
        // icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstDescriptionView.setCompoundDrawables(drawable, null, null, null);
        firstDescriptionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            // A failure to show is printed, and the dialog stays hidden without crashing the
            // caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCancelable(boolean isCancelable) {
        // Set before showing so the back key and outside touches follow the chosen setting from
        // the start.
        setCancelable(isCancelable);
        show();
    }
}
