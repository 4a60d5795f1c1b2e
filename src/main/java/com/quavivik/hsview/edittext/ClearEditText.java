/*
 * An EditText that shows a clear icon at its right edge while it holds text and focus, and empties
 * itself when that icon is tapped. Text changes and focus changes both go through updateDrawables,
 * which resets all four compound drawables from the ones captured at construction. Icons set later
 * through the normal setters can therefore be replaced on the next change. It also keeps the
 * cursor at the end after setText and offers a horizontal shake animation.
 */
package com.quavivik.hsview.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.hsview.R;

/**
 * 带清理按钮的文本框<br/>
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable clearDrawable;
    private Drawable startDrawable;
    private Drawable topDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void initDrawables() {
//		当文本框中有文字时在文本框的右侧添加清除按钮
        clearDrawable = getCompoundDrawables()[2];
        // Slot 2 is the right drawable; one given in XML wins, otherwise the bundled delete icon
        // is used. Bounds are set for every kept drawable because setCompoundDrawables draws with
        // the bounds a drawable already has.
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.btn_delete);
        }
        // 设置drawable的初始化
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

//		定制文本框的icon
        startDrawable = getCompoundDrawables()[0];
        if (startDrawable != null) {
            // 设置图标初始化
            startDrawable.setBounds(0, 0, startDrawable.getIntrinsicWidth(),
                    startDrawable.getIntrinsicHeight());
        }
        //定制文本框上面的icon
        topDrawable = getCompoundDrawables()[1];
        if (topDrawable != null) {
            // 设置图标初始化
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
                    topDrawable.getIntrinsicHeight());
        }
        //根据是否获得焦点设置文本框的icon
        updateDrawables(false, false);
        // Listening to itself lets onTextChanged keep the icons in step with every edit, including
        // setText.
        addTextChangedListener(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor after the new text; empty or null text skips this.
            setSelection(text.length());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Taps clear only while the clear icon is actually shown in slot 2, and the event
            // still reaches super either way.
            if (getCompoundDrawables()[2] != null) {
                // The hit band covers the icon and its drawable padding: with width 300,
                // paddingRight 10 and total right padding 58, an x between 242 and 290 clears.
                boolean touched = event.getX() > getWidth()
                        - getTotalPaddingRight()
                        && event.getX() < getWidth() - getPaddingRight();
                if (touched) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // When focused, both icons follow whether there is text; when unfocused, the clear icon is
        // hidden while the left slot still follows the text.
        if (focused) {
            updateDrawables(getText().toString().length() > 0, getText().toString().length() > 0);
        } else {
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    /***
     * 根据输入框的输入值改变删除按钮的显示与隐藏状态
     *
     * @param clear
     * @param start
     */
    protected void updateDrawables(boolean clear, boolean start) {
        Drawable clearDrawableShow = clear ? clearDrawable : null;
        // The left slot shows topDrawable when start is true and startDrawable otherwise, the top
        // slot is emptied, and the bottom drawable is carried over.
        setCompoundDrawables(start ? topDrawable : startDrawable, null, clearDrawableShow, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateDrawables(s.toString().length() > 0, s.toString().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void shake() {
        startAnimation(createShakeAnimation(5));
    }

    /***
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     * @return
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves up to 10 px along x; CycleInterpolator runs counts sine cycles over the 1000 ms
        // duration, so the view swings both ways counts times a second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
