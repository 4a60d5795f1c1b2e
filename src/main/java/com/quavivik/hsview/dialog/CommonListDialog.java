/*
 * Builds and shows a dialog holding a single ListView of the given strings, and passes the tapped
 * row's position to the caller's item click listener after dismissing the dialog.
 */
package com.quavivik.hsview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivik.hsview.R;

import java.util.List;

/**
 * A dialog listing text items; tapping one closes the dialog and reports the item's position.
 */
public class CommonListDialog {

    /**
     * Shorthand for a dialog that the back key and an outside touch can both close.
     */
    public static Dialog show(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        return show(context, items, listener, true);
    }

    /**
     * @param cancelable whether back and a touch outside close the dialog
     */
    public static Dialog show(Context context, List<String> items, final AdapterView.OnItemClickListener listener,
            boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, and with a null listener a tap
                // just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.setContentView(listView);
        // Both flags follow cancelable, so the back key and outside taps either both close the
        // dialog or neither does.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
