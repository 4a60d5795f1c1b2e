/*
 * Tip banner for the listening home screen. It inflates its layout into itself and reports two
 * user actions, try and dismiss, to a single OnTipsActionListener. The try button calls onTry. The
 * close button calls onDismiss, and so does a tap on the banner outside its child controls. Taps
 * on the content area do nothing.
 */
package com.quavivik.hssubtask.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.hssubtask.R;

public class HomeListeningTipsView extends RelativeLayout implements View.OnClickListener {

    private OnTipsActionListener listener;

    public HomeListeningTipsView(Context context) {
        // The shorter constructors chain down to the three-argument one, so inflation and listener
        // wiring run on every construction path.
        this(context, null);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_listening_tips_layout, this, true);
        findViewById(R.id.home_listening_tips_close).setOnClickListener(this);
        findViewById(R.id.home_listening_tips_try).setOnClickListener(this);
        // Giving the content layout a click listener makes it consume its taps, so they never
        // reach the banner's own dismiss listener set below.
        findViewById(R.id.home_listening_tips_content_layout).setOnClickListener(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDismiss(v);
                }
            }
        });
    }

    public void setListener(OnTipsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_listening_tips_close) {
            if (null != listener) {
                listener.onDismiss(v);
            }
        } else if (v.getId() == R.id.home_listening_tips_try) {
            if (null != listener) {
                listener.onTry(v);
            }
        } else if (v.getId() == R.id.home_listening_tips_content_layout) {

        }
    }

    public interface OnTipsActionListener {
        void onTry(View view);

        void onDismiss(View view);
    }
}
