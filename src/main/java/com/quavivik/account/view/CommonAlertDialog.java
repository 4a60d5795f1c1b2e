/*
 * Wraps a title, two description lines, an optional image and a left/right button pair in one
 * fixed layout. The layout is built in the constructor, so every setter can be called right away.
 * Text setters also make their view visible, while the color and size setters only style it; the
 * exception is setSecondDescriptionSize, which also shows the second line. The left button
 * dismisses the dialog until setLeftButton gives it another listener, and the right button uses
 * the theme highlight color until a setter overrides it. setTopView and hideContentLayout change
 * the layout's container directly.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;

/**
 * 通用对话框
 */
public class CommonAlertDialog extends Dialog {
    private Context context;
    private TextView titleView = null;
    private TextView firstDescView = null;
    private TextView secondDescView = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private View verticalLine;
    private View topView;
    private ImageView imageView;

    private ViewGroup container;

    public CommonAlertDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color is fully transparent, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        setContentView(R.layout.hj_account_widget_dialog_alert);
        container = (ViewGroup) findViewById(R.id.common_dialog_boot);
        topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        firstDescView = (TextView) findViewById(R.id.first_description);
        secondDescView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        verticalLine = findViewById(R.id.vertical_line_view);
        imageView = (ImageView) findViewById(R.id.imageview);
        // Default action only. setLeftButton replaces this listener, so a custom listener must
        // dismiss the dialog itself if that is wanted.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 右键字体颜色由调色板获取
        rightButton.setTextColor(ThemeColors.mainHighlightColor);
    }

    /**
     * 设置第二段说明文字并显示
     */
    public void setSecondDescription(String description) {
        secondDescView.setText(description);
        secondDescView.setVisibility(View.VISIBLE);
    }

    public void setSecondDescriptionSize(float size) {
        secondDescView.setTextSize(size);
        secondDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionWithIcon(CharSequence description, Drawable icon) {
        firstDescView.setText(description);
        // setCompoundDrawables draws the icon at its current bounds. A drawable whose bounds were
        // never set would be empty and not shown, so the bounds are sized to its minimum here.
        // icon must be non-null.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        firstDescView.setCompoundDrawables(icon, null, null, null);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescription(String description) {
        firstDescView.setText(description);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescription(int description) {
        firstDescView.setText(description);
        firstDescView.setVisibility(View.VISIBLE);
    }

    /**
     * Passing true forces a single line; false allows wrapping.
     */
    public void setFirstDescriptionSingleLine(int description, boolean isBigSizeTexts) {
        firstDescView.setText(description);
        firstDescView.setVisibility(View.VISIBLE);
        firstDescView.setSingleLine(isBigSizeTexts);
    }

    /**
     * 第一段说明文字的对齐方式
     */
    public void setFirstDescriptionGravity(int gravity) {
        firstDescView.setGravity(gravity);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title view, since the window title
     * was turned off in initViews.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleSingleLine(CharSequence title, boolean isBigSizeTexts) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(isBigSizeTexts);
    }

    @Override
    public void setTitle(int title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleSingleLine(int title, boolean isBigSizeTexts) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(isBigSizeTexts);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setFirstDescriptionColor(int color) {
        firstDescView.setTextColor(color);
    }

    public void setFirstDescriptionSize(float size) {
        firstDescView.setTextSize(size);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * The vertical divider is hidden with the left button, so it is not left standing beside the
     * right button.
     */
    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setLeftButtonTextSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setRightButtonTextSize(float size) {
        rightButton.setTextSize(size);
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setLeftButton(String title, View.OnClickListener listener) {
        leftButton.setText(title);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButton(int resourceId, View.OnClickListener listener) {
        leftButton.setText(resourceId);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String title, View.OnClickListener listener) {
        rightButton.setText(title);
        rightButton.setOnClickListener(listener);
    }

    public void setRightButton(int resourceId, View.OnClickListener listener) {
        rightButton.setText(resourceId);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Changes the text only and keeps the current listener, which is the dismiss action unless it
     * has been replaced.
     */
    public void setLeftButtonText(String title) {
        leftButton.setText(title);
    }

    public void setRightButtonBackground(int id) {
        rightButton.setBackgroundResource(id);
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void hideImage() {
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * Looks up the child with id ll inside the container at call time, so that view must exist in
     * the layout.
     */
    public void hideContentLayout() {
        container.findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * Replaces whatever view sits at index 0 of the container. Calling it twice replaces the view
     * inserted by the first call.
     */
    public void setTopView(View view) {
        container.removeViewAt(0);
        container.addView(view, 0);
    }

    /**
     * Any exception from show is printed and swallowed, so the caller gets no signal that the
     * dialog failed to appear.
     */
    public void showWithCancelable(boolean cancelable) {
        try {
            this.setCancelable(cancelable);
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
