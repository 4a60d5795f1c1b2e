/*
 * A title-less confirmation dialog with up to two buttons. The constructor inflates the layout,
 * makes this dialog the click handler of both buttons, then fills in the title and button labels.
 * A click on either button dismisses the dialog first and then forwards it to the registered
 * listener, telling the two buttons apart by view id. An empty or null second label hides the
 * second button and its divider, which leaves a one-button dialog.
 */
package com.quavivik.league.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.league.R;

public class CheckDialog extends Dialog implements View.OnClickListener {

    private OnCheckClickListener listener;

    private TextView titleView, firstButton, secondButton;

    private View titleDivider, secondDivider;

    public interface OnCheckClickListener {
        void onFirstClick(CheckDialog dialog);

        void onSecondClick(CheckDialog dialog);
    }

    public void setOnCheckClickListener(OnCheckClickListener listener) {
        this.listener = listener;
    }

    /**
     * initViews must run before the three setters because they use the view fields it assigns.
     */
    public CheckDialog(Context context, String title, String firstButton, String secondButton) {
        super(context);
        initViews();

        setTitleText(title);
        setFirstText(firstButton);
        setSecondText(secondButton);
    }

    private void initViews() {
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color is transparent, so only the layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_check);
        titleView = (TextView) findViewById(R.id.dialog_check_title);
        titleDivider = findViewById(R.id.dialog_check_title_divider);
        firstButton = (TextView) findViewById(R.id.dialog_check_fisrt);
        secondDivider = findViewById(R.id.dialog_check_second_divider);
        secondButton = (TextView) findViewById(R.id.dialog_check_second);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button even when no listener is set, and it is already
        // dismissed when the callback runs.
        dismiss();
        if (v.getId() == R.id.dialog_check_fisrt) {
            if (listener != null) {
                listener.onFirstClick(this);
            }
        } else if (v.getId() == R.id.dialog_check_second) {
            if (listener != null) {
                listener.onSecondClick(this);
            }
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setFirstText(String firstTxt) {
        firstButton.setText(firstTxt);
    }

    public void setSecondText(String secondTxt) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(secondTxt)) {
            secondButton.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        } else {
            secondButton.setText(secondTxt);
        }
    }
}
