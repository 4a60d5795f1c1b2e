/*
 * A custom dialog for upgrade prompts: initViews inflates the layout and wires both buttons, after
 * which the constructors apply an optional button style and texts. Clicks go to an
 * OnDialogClickListener as BUTTON_CANCEL or BUTTON_CONFIRM, and with no listener set either button
 * simply dismisses the dialog. configureCancelable can lock the dialog against outside touches,
 * cancelling, and the Back or Search keys.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeDialog extends Dialog {


    /**
     * These codes are passed to OnDialogClickListener.onClick to tell which button was pressed.
     */
    public static final int BUTTON_CANCEL = -1;
    public static final int BUTTON_CONFIRM = 2457;

    public static final int STYLE_SINGLE_BUTTON = 1;
    public static final int STYLE_DOUBLE_BUTTON = 2;

    private TextView descriptionView = null;
    private Button cancelButton;
    private Button confirmButton = null;
    private TextView titleView;

    private OnDialogClickListener dialogListener;


    public UpgradeDialog(Context context) {
        super(context);
        initViews();
    }

    public UpgradeDialog(Context activity, int style, OnDialogClickListener listener) {
        super(activity);
        // The views must exist before setStyle and setTexts touch them, so initViews runs first in
        // every constructor.
        initViews();
        this.dialogListener = listener;
        setStyle(style);
    }

    public UpgradeDialog(Context activity, int style, OnDialogClickListener listener, String head, String description, String confirm, String cancel) {
        super(activity);
        initViews();
        this.dialogListener = listener;
        setStyle(style);
        setTexts(head,description,confirm,cancel);
    }

    public UpgradeDialog(Context activity, String head, String description, String confirm, String cancel) {
        super(activity);
        initViews();
        setTexts(head,description,confirm,cancel);
    }

    private void setTexts(String head, String description, String confirm, String cancel) {
        titleView.setText(head);
        descriptionView.setText(description);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Instance field initialisers run before any constructor body, so both click listeners are
     * already non-null when initViews attaches them.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // When a listener is set, the dialog stays open; the listener must dismiss it if
            // needed.
            if (dialogListener != null) {
                dialogListener.onClick(BUTTON_CANCEL);
            } else {
                dismiss();
            }

        }
    };

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (dialogListener != null) {
                dialogListener.onClick(BUTTON_CONFIRM);
            } else {
                dismiss();
            }
        }
    };

    public void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.my_dialog);
        descriptionView = (TextView) findViewById(R.id.description);
        titleView = (TextView)findViewById(R.id.title);
        cancelButton = (Button) findViewById(R.id.cancel);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    public void configureCancelable(boolean cancelable) {
        // Passing true makes the dialog non-cancelable and swallows Back and Search presses; false
        // leaves the current cancel behaviour untouched.
        if (cancelable) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * STYLE_SINGLE_BUTTON hides the cancel button; STYLE_DOUBLE_BUTTON and any other value keep
     * both buttons visible.
     */
    private void setStyle(int mStyle) {
        switch (mStyle) {
            case STYLE_SINGLE_BUTTON:
                cancelButton.setVisibility(View.GONE);
                break;
            case STYLE_DOUBLE_BUTTON:

                break;
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public interface OnDialogClickListener {
        public void onClick(int which);
    }

}
