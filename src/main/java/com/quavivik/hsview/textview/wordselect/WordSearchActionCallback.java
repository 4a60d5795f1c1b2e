/*
 * Action-mode callback for text selection in a WordSearchTextView that swaps the standard menu for
 * a dictionary-search item. onCreateActionMode inflates the menu and drops the select-all and copy
 * items. onPrepareActionMode marks the mode active and keeps it, and onDestroyActionMode clears
 * the flag. setTextView must be called before any item is clicked, since onActionItemClicked reads
 * the selection from that view.
 */
package com.quavivik.hsview.textview.wordselect;

import android.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.quavivik.common.util.Logger;

public class WordSearchActionCallback implements android.view.ActionMode.Callback{

    public static final String		TAG						= WordSearchActionCallback.class.getSimpleName();

    private WordSearchTextView textView;
    private ActionBar actionBar;
    private android.view.ActionMode actionMode;
    private boolean active = false;

    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu){
        Logger.log("onCreateActionMode");
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.textview_copy_menu, menu);
        // Remove select all and copy
        menu.removeItem(android.R.id.selectAll);
        menu.removeItem(android.R.id.copy);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu){
        active = true;
        this.actionMode = mode;
        Logger.log("onPrepareActionMode");
        // Returning false tells the framework that this call did not change the menu.
        return false;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item){
        // The selection bounds are read before setText, which may reset the selection.
        int selStart = textView.getSelectionStart();
        int selEnd = textView.getSelectionEnd();

        SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());

        if(item.getItemId() == R.id.search_by_dict){
            textView.setText(sb);
            // min and max order the bounds, so a selection dragged backwards, e.g. start 9 and end
            // 4, still yields characters 4 to 8.
            String selectText = sb.toString().substring(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
            textView.search(selectText, "");
        }

        // Returning false leaves every item, including search_by_dict, to default handling as
        // well.
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode mode){
        Logger.log("onDestroyActionMode");
        active = false;
    }

    public void setTextView(WordSearchTextView tv){
        this.textView = tv;
    }

   public void setActionBar(ActionBar actionBar){
        this.actionBar = actionBar;
    }

    public ActionBar getActionBar(){
        return actionBar;
    }

    public boolean isActive(){
        return active;
    }

    public android.view.ActionMode getActionMode(){
        return actionMode;
    }

    public void setActionMode(android.view.ActionMode actionMode){
        this.actionMode = actionMode;
    }
}
