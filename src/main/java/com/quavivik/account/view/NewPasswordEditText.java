/*
 * A password field built from an inflated layout: a clearable text field and an eye icon that
 * switches between hidden and visible input. The icon is visible only while the field has text.
 * Each toggle keeps the cursor at the end, sets the allowed character set again from a string
 * resource, and sends an analytics event with the new state. setIcons lets a caller replace both
 * icon drawables.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.account.BIUtils;
import com.quavivik.account.R;

/**
 * 密码输入框
 */
public class NewPasswordEditText extends FrameLayout {

    private ClearEditText editText;
    private ImageView toggleView;
    /**
     * showIconRes is displayed while the password is visible, hideIconRes while it is hidden.
     */
    private int showIconRes = R.drawable.icon_show_password;
    private int hideIconRes = R.drawable.icon_hide_password;

    private boolean passwordVisible = false;

    public NewPasswordEditText(Context context) {
        super(context);
        initView();
    }

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setIcons(int showIconRes, int hideIconRes) {
        // Both ids must be positive, otherwise the current pair is kept. Either way the toggle
        // shows the hidden icon, and passwordVisible is not changed.
        if (showIconRes > 0 && hideIconRes > 0) {
            this.showIconRes = showIconRes;
            this.hideIconRes = hideIconRes;
        }
        if (toggleView != null) {
            toggleView.setImageResource(this.hideIconRes);
        }
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.new_password_input, this);
        editText = (ClearEditText) this.findViewById(R.id.new_password_edittext);
        toggleView = (ImageView) this.findViewById(R.id.new_password_show_bt);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    // Returns to hidden input. setSelection then puts the cursor after the last
                    // character.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    toggleView.setImageResource(hideIconRes);
                    toggleView.setPadding(0, 0, 0, 0);
                } else {
                    // Switches to visible input, with the cursor again placed at the end.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    toggleView.setImageResource(showIconRes);
                    toggleView.setPadding(0, 0, 0, 0);
                }
                // Flipped after the input type change, so the analytics event below reports the
                // new state.
                passwordVisible = !passwordVisible;
                // Limits typed characters to the set in R.string.rule_password, set again after
                // every input type change.
                editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
                // Sends "visible" right after revealing and "invisible" right after hiding.
                BIUtils.getInstance().start(getContext(), "signup_mobile_password").addParam("status", passwordVisible ? "visible" : "invisible").send();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // GONE hides the toggle for an empty field and also frees its space.
                toggleView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public final void setHintRes(@StringRes int res) {
        editText.setHint(res);
    }

}
