/*
 * A bottom bar of five image buttons: previous, next, like, comment and favourite. Each button
 * sends its clicks to this view's onClick, which maps the view id to a ClickType and passes it to
 * the one registered listener. State is shown by swapping drawables and, for previous and next
 * only, by turning clicks on or off. The constructor leaves navigation disabled and like and
 * favourite inactive, so a caller must call setNavigationEnabled before previous or next can be
 * used.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.league.R;

/**
 * 话题页用的底部栏ToolsView
 *
 */
public class HJTopicBottomToolsView extends LinearLayout implements View.OnClickListener {

    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView likeButton;
    private ImageView commentButton;
    private ImageView favButton;

    /**
     * At most one listener; while it is null, clicks are ignored.
     */
    private OnToolsViewClickListener listener;

    public HJTopicBottomToolsView(Context context) {
        this(context, null);
    }

    public HJTopicBottomToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJTopicBottomToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The two-argument inflate attaches the layout's children directly to this bar.
        LayoutInflater.from(getContext()).inflate(R.layout.toolsview_topicdetail, this);
        previousButton = (ImageView) findViewById(R.id.toolsview_previous);
        nextButton = (ImageView) findViewById(R.id.toolsview_next);
        likeButton = (ImageView) findViewById(R.id.toolsview_like);
        commentButton = (ImageView) findViewById(R.id.toolsview_comment);
        favButton = (ImageView) findViewById(R.id.toolsview_fav);
        // setOnClickListener makes a view clickable, so the clicks are bound before resetState
        // turns the navigation buttons off.
        bindClicks();
        resetState();
    }

    private void bindClicks() {
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
    }

    /**
     * Disables and greys out previous and next and sets like and favourite to their inactive
     * icons; like, comment and favourite stay clickable.
     */
    public void resetState() {
        previousButton.setClickable(false);
        previousButton.setImageResource(R.drawable.icon_no_last);
        nextButton.setClickable(false);
        nextButton.setImageResource(R.drawable.icon_no_nest1);
        commentButton.setImageResource(R.drawable.icon_comment_green);
        setFavActive(false);
        setLikeActive(false);
    }

    /**
     * Clickability and icon are set together so a button never looks enabled while ignoring taps.
     */
    public void setNavigationEnabled(boolean previous, boolean next) {
        previousButton.setClickable(previous);
        previousButton.setImageResource(previous ? R.drawable.icon_last : R.drawable.icon_no_last);
        nextButton.setClickable(next);
        nextButton.setImageResource(next ? R.drawable.icon_next1 : R.drawable.icon_no_nest1);
    }

    public void setFavActive(boolean favActive) {
        favButton.setImageResource(favActive ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
    }

    public void setLikeActive(boolean likeActive) {
        likeButton.setImageResource(likeActive ? R.drawable.icon_like_active : R.drawable.icon_like_green);
    }

    public void setToolsHidden(boolean hidden) {
        // INVISIBLE keeps the bar's space in the layout, so content around it does not move.
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.toolsview_previous) {
                listener.onToolsViewClick(ClickType.PREVIOUS);
            } else if (id == R.id.toolsview_next) {
                listener.onToolsViewClick(ClickType.NEXT);
            } else if (id == R.id.toolsview_like) {
                listener.onToolsViewClick(ClickType.LIKE);
            } else if (id == R.id.toolsview_comment) {
                listener.onToolsViewClick(ClickType.COMMENT);
            } else if (id == R.id.toolsview_fav) {
                listener.onToolsViewClick(ClickType.FAVORITE);
            }
        }
    }

    public void setListener(OnToolsViewClickListener listener) {
        this.listener = listener;
    }

    public enum ClickType {
        PREVIOUS, NEXT, LIKE, COMMENT, FAVORITE
    }

    public interface OnToolsViewClickListener {
        void onToolsViewClick(ClickType type);
    }

}
