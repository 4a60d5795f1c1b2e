/*
 * Dialog with a description line, an optional message line and two buttons, inflated from
 * widget_dialog_alert_two by both constructors through initViews. Callers set the text with
 * showDescription or showDescriptionAndMessage and wire each button through its setter before
 * calling show.
 */
package com.quavivik.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TwoButtonDialog extends Dialog{
    TextView description = null;
    TextView message = null;

    Button button2 = null;
    Button button1 = null;


    public TwoButtonDialog(final Context context) {
        super(context);
        initViews();
    }
    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public void initViews() {
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty ColorDrawable is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.widget_dialog_alert_two);

        description = (TextView)findViewById(R.id.description);
        message = (TextView)findViewById(R.id.message);

        button1 = (Button)findViewById(R.id.button1);
        button2 = (Button)findViewById(R.id.button2);

    }

    public void showDescription(String val) {
        description.setText(val);
        // showDescription hides the message view, and showDescriptionAndMessage makes it visible
        // again.
        message.setVisibility(View.GONE);
    }

    public void showDescriptionAndMessage(String description ,String message) {
        this.description.setText(description);
        this.message.setText(message);
        this.message.setVisibility(View.VISIBLE);
    }

    public void setButton2(String text,View.OnClickListener l) {
        this.button2.setText(text);
        this.button2.setOnClickListener(l);
    }

    public void setButton1(String text,View.OnClickListener l) {
        this.button1.setText(text);
        this.button1.setOnClickListener(l);
    }

}
