/*
 * Builds toasts with a custom view: the static factory inflates the check-in layout, puts the
 * title and content into its two text views, and attaches the view with the given duration to a
 * new Toast. The caller still has to call show.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.league.R;

public class CircleCheckInToast extends Toast {

	
	public CircleCheckInToast(Context context) {
		super(context);
	}
	
	/**
     * Builds a toast showing a title and content with the check-in layout.
     */
    public static Toast makeCircleToast(Context context, CharSequence title, CharSequence content, int duration) {
        // A plain Toast is returned, not an instance of this subclass; the constructor only passes
        // the context through.
        Toast result = new Toast(context);
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_circle_check_in, null);
        TextView titleTxt = (TextView) v.findViewById(R.id.title);
        TextView contentTxt = (TextView) v.findViewById(R.id.content);
        titleTxt.setText(title);
        contentTxt.setText(content);
        
        result.setView(v);
        result.setDuration(duration);

        return result;
    }
}
