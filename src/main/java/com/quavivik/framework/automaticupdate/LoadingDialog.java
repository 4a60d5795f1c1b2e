/*
 * A modal progress dialog shows a bar and a percentage label and cannot be dismissed by the user.
 * Callers update it through setProgress and close it themselves.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {


    private Button confirmButton = null;
    private ProgressBar progressBar;
    private TextView progressText;

    public LoadingDialog(Context activity) {
        super(activity);
        initViews();
    }


    public void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.my_loading_dialog);
        progressBar =(ProgressBar) findViewById(R.id.pro_bar);
        confirmButton = (Button) findViewById(R.id.confirm);
        progressText = (TextView)findViewById(R.id.progress);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Back and Search presses are consumed as well, so key events cannot close the dialog
        // either.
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


    /**
     * The value goes to the bar unchanged and the label appends a fixed decimal, so 42 reads as
     * 42.0 %. How far the bar fills depends on its maximum as set in the layout.
     */
    public void setProgress(int percent){
        progressBar.setProgress(percent);
        progressText.setText(percent + ".0 %");
    }
}
