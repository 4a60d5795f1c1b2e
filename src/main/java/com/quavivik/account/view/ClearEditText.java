/*
 * An EditText with an end-side clear icon that shows while it has text and empties the field when
 * tapped. Any text change updates the icon. When focus is lost the icon hides until the text
 * changes again. While text is present, the top icon is drawn in the left slot instead of the left
 * icon, the top slot stays empty and the bottom icon is kept. The icons set in XML are read once
 * in the constructor, and afterwards every change goes through updateDrawables. shake plays a
 * short horizontal wobble.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.quavivik.account.R;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearDrawable;     // 尾部清除按钮
    private Drawable leftDrawable;      // 左侧提示按钮
    private Drawable topDrawable;       // 顶部提示按钮

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    private void initDrawables() {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the end slot.
        clearDrawable = getCompoundDrawables()[2];  // 获取设置在尾部上的图标
        if (clearDrawable == null) {                // 如果为空则从本地资源引入
            clearDrawable = getResources().getDrawable(R.drawable.hj_account_btn_delete);
        }
        // setCompoundDrawables uses each drawable's existing bounds, so every icon gets its
        // intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight()); // 设置图片尺寸

        leftDrawable = getCompoundDrawables()[0];   // 获取左侧图标
        if (null != leftDrawable) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        topDrawable = getCompoundDrawables()[1];    // 获取顶部图标
        if (null != topDrawable) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }
        // 默认隐藏尾部“清除按钮”
        updateDrawables(false, false);
        // 设置文本改变监听器
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap can clear only while the clear icon is showing, that is, while the end slot is
            // non-null.
            if (getCompoundDrawables()[2] != null) {
                // 计算得到尾部按钮区域并判断是否点击到该区域
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // x must fall within the icon's column. With width 300, total right padding 60 and
                // plain right padding 10, x must lie between 240 and 290.
                if (touchable) {
                    this.setText(""); // 清空text面板的文本
                }
            }
        }
        // The event is always passed on, so a clearing tap is also handled as a normal touch.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // With focus, both icons follow whether text is present.
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        } else {
            // Without focus the clear icon is hidden, but the left-slot choice still follows the
            // text.
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    /**
     * 更新图标
     * @param showClear  显示尾部清除图标
     * @param showTips   左侧是否改用顶部提示图标
     */
    protected void updateDrawables(boolean showClear, boolean showTips) {
        Drawable tailDrawable = showClear ? clearDrawable : null;
        // The left-slot icon may be null, which leaves that slot empty; the top slot is always
        // cleared and the bottom icon is kept.
        setCompoundDrawables(showTips ? topDrawable : leftDrawable, null, tailDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for programmatic text changes too, so the clear icon can appear without focus.
        // The superclass constructor also calls this before the icons are read, so skip until then.
        if (clearDrawable == null) {
            return;
        }
        updateDrawables(s.toString().length() > 0, s.toString().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    // 设置晃动动画
    public void shake() {
        this.startAnimation(ClearEditText.createShakeAnimation(5));
    }

    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator makes the 10-pixel offset swing between -10 and +10, counts times
        // within the 1000 ms duration; shake() uses 5 swings.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
