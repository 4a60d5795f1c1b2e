package com.quavivik.hsbase.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsbase.R;

/**
 * Action bar host that finds its views by fixed ids. Both layouts chosen below must define every
 * id that ActionBarHolder requires, or it throws NullPointerException.
 */
public class ActionBarActivity extends HSAbsActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isWithActionBar() {
        return true;
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        // Later setContentView calls add their views into this group.
        return (ViewGroup)findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        // true picks the layout with the action bar on top; false picks the variant with a bottom
        // bar.
        return isWithUpNotBottomBar() ? R.layout.activity_base_action_bar_layout : R.layout.activity_base_action_bar_bottom_layout;
    }

    /**
     * action bar上还是底部导航栏
     */
    protected Boolean isWithUpNotBottomBar(){
        return true;
    }

    @Override
    protected ActionBarHolder onCreateActionBar() {
        return new ActionBarHolder(
                findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView)findViewById(R.id.base_action_bar_back_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar)findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView)findViewById(R.id.base_action_bar_action_txt),
                (TextView)findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line),
                findViewById(R.id.action_bar_shadow),
                (TextView)findViewById(R.id.base_action_bar_left_title));
    }
}
