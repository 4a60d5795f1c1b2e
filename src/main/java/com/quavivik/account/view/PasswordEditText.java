/*
 * A password field with a visibility toggle and a "forget" link, built from an inflated layout.
 * One onClick handles both children. The toggle flips between hidden and visible input and sets
 * the allowed characters again. The forget view is hidden by default; when a listener is set,
 * tapping it sends an analytics event and calls onForgetPassword. Getters expose the inner views
 * so callers can show the link or adjust the views.
 */
package com.quavivik.account.view;

import android.content.Context;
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
import android.widget.TextView;

import com.quavivik.account.BIUtils;
import com.quavivik.account.R;

/**
 * 密码输入框
 */
public class PasswordEditText extends FrameLayout implements View.OnClickListener {

    private ClearEditText editText;
    private ImageView toggleView;
    private TextView forgetView;
    /**
     * Set through setOnPasswordActionListener. While it is null, taps on the forget view do
     * nothing, and no analytics event is sent.
     */
    private OnPasswordActionListener listener;

    private boolean passwordVisible = false;

    /**
     * showIconRes is displayed while the password is visible, hideIconRes while it is hidden.
     */
    private int showIconRes = R.drawable.icon_show_password;
    private int hideIconRes = R.drawable.icon_hide_password;

    public interface OnPasswordActionListener {

        void onForgetPassword();

        void onTextChanged(CharSequence s);
    }

    public PasswordEditText(Context context) {
        super(context);
        initView();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIcons(int showIconRes, int hideIconRes) {
        // Both ids must be positive, otherwise the current pair is kept. Either way the toggle is
        // reset to the hidden icon, and passwordVisible is not changed.
        if (showIconRes > 0 && hideIconRes > 0) {
            this.showIconRes = showIconRes;
            this.hideIconRes = hideIconRes;
        }
        if (toggleView != null) {
            toggleView.setImageResource(this.hideIconRes);
        }
    }

    private void initView() {

        FrameLayout root = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(
                R.layout.hj_password_input, this);

        editText = (ClearEditText) root.findViewById(R.id.password_edittext);

        toggleView = (ImageView) root.findViewById(R.id.password_show_bt);

        forgetView = (TextView) root.findViewById(R.id.password_input_forget);
        // Hidden by default; callers can show it through getForgetView().
        forgetView.setVisibility(View.GONE);

        // One listener serves both children; onClick tells them apart by view id.
        toggleView.setOnClickListener(this);
        forgetView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getForgetView() {
        return forgetView;
    }

    public ImageView getToggleView() {
        return toggleView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.password_show_bt) {
            if (passwordVisible) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // setSelection keeps the cursor after the last character once the input type
                // changes.
                editText.setSelection(editText.getText().length());
                toggleView.setImageResource(hideIconRes);
                toggleView.setPadding(0, 0, 0, 0);
                passwordVisible = false;
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setSelection(editText.getText().length());
                toggleView.setImageResource(showIconRes);
                toggleView.setPadding(0, 0, 0, 0);
                passwordVisible = true;
            }
            // Limits typed characters to the set in R.string.rule_password, set again after each
            // input type change.
            editText.setKeyListener(DigitsKeyListener.getInstance(this.getContext().getString(R.string.rule_password)));
        } else if (view.getId() == R.id.password_input_forget) {
            if (listener != null) {
                // The event is sent before the listener runs, and only when a listener exists.
                BIUtils.getInstance().start(getContext(), "login_find_password").send();
                listener.onForgetPassword();
            }
        }
    }

    public void setOnPasswordActionListener(OnPasswordActionListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }
}
