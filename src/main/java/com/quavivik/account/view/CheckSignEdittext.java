/*
 * A verification-code input made of a clearable text field next to a send button. Pressing the
 * button clears the field and notifies the listener. The countdown starts only when startCountdown
 * is called. A Handler message decrements countdown, shows the remaining seconds, keeps the button
 * disabled and schedules itself one second later. When countdown reaches zero the button is
 * re-enabled with its "get again" text. counting records whether a countdown is running, so
 * detaching and re-attaching the view pause and resume the ticks.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;

/**
 * 验证码输入框
 */

@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {

    private ClearEditText editText;

    private Button sendButton;

    /**
     * Starts at 61 because each tick decrements before displaying, so the first tick shows 60.
     */
    private int countdown = 61;

    /**
     * True from the first scheduled tick until the countdown ends; onAttachedToWindow uses it to
     * decide whether to resume.
     */
    private boolean counting;

    private static final int COUNTDOWN_SECONDS = 61;

    private static final int MSG_COUNTDOWN = 10003;

    public interface OnCheckSignListener {
        void onGetCheckSign();
    }

    private OnCheckSignListener listener;

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Trace: from 61 the first tick shows 60. The tick that reaches 0 takes the
                    // else branch, restores 61 and re-enables the button, so the button stays
                    // disabled for about 60 seconds.
                    countdown--;
                    sendButton.setTextColor(getResources().getColor(R.color.login_def_text_hint_color));
                    sendButton.setEnabled(false);
                    sendButton.setText(countdown + getResources().getString(R.string.countdown));
                    Message message = countdownHandler.obtainMessage(MSG_COUNTDOWN);
                    if (countdown > 0) {
                        countdownHandler.sendMessageDelayed(message, 1000);
                        counting = true;
                    } else {
                        countdown = COUNTDOWN_SECONDS;
                        sendButton.setTextColor(ThemeColors.mainHighlightColor);
                        sendButton.setEnabled(true);
                        sendButton.setText(getResources().getString(
                                R.string.get_dynamic_code_again));
                        counting = false;
                    }
            }
            super.handleMessage(msg);
        }
    };

    public CheckSignEdittext(Context context) {
        super(context);
        initView();
    }

    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    private void initView() {

        LayoutInflater.from(this.getContext()).inflate(R.layout.hj_check_sign_input, this);

        editText = (ClearEditText) this.findViewById(R.id.check_sign_edittext);

        sendButton = (Button) findViewById(R.id.check_sign_bt);

        sendButton.setTextColor(ThemeColors.mainHighlightColor);

        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old code is cleared before the listener is asked for a new one.
                editText.setText("");
                if (listener != null) {
                    listener.onGetCheckSign();
                }
            }
        });
    }

    public void setOnCheckSignListener(OnCheckSignListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        // Sends the first tick immediately; each tick then schedules the next.
        Message message = countdownHandler.obtainMessage(MSG_COUNTDOWN);
        countdownHandler.sendMessage(message);
    }

    public void shortenCountdown() {
        // With countdown at 1, the next tick reaches 0 and ends the countdown, so the button is
        // re-enabled within a second.
        this.countdown = 1;
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown paused by onDetachedFromWindow. The hasMessages check prevents a
        // second chain of ticks.
        if (counting && !countdownHandler.hasMessages(MSG_COUNTDOWN)) {
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending ticks stops updates to a detached view. counting stays true and
        // countdown keeps its value, so re-attaching resumes from the same count.
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        super.onDetachedFromWindow();
    }

}
