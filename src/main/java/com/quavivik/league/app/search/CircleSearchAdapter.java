/*
 * Shows circle search results as list rows, and tapping a row opens the circle home screen. Each
 * row highlights the search keyword in the circle name, loads the circle's avatar image and
 * appends the member count to a fixed label. createView builds a row once and keeps its three
 * subviews in a CircleViewHolder stored as the view tag. bindView reads that holder back for
 * whichever CircleInfo the list asks to show, so the two methods must agree on the holder type.
 * The keyword is fixed at construction, so a new search needs a new adapter.
 */
package com.quavivik.league.app.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.league.utils.KeywordHighlighter;

import java.util.List;

/**
 * 圈子搜索结果列表adapter
 */
public class CircleSearchAdapter extends BaseListAdapter<CircleInfo> {

    /**
     * Used for string lookups, and cast to Activity in the click handler to start the next screen,
     * so the context passed in must be an Activity.
     */
    private Context context;

    private String keyword;

    public CircleSearchAdapter(Context context, List<CircleInfo> items, String keyword) {
        super(context);
        setItems(items);
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.search_circle_item_layout, null);
        CircleViewHolder holder = new CircleViewHolder();
        holder.titleView = (TextView) v.findViewById(R.id.circle_title);
        holder.coverView = (RoundRectImageView) v.findViewById(R.id.circle_pic);
        holder.visitorCountView = (TextView) v.findViewById(R.id.circle_visitor_count);
        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindView(View view, final CircleInfo itemData, int position, ViewGroup parent) {

        CircleViewHolder holder = (CircleViewHolder) view.getTag();
        String title = itemData.getName();
        // The keyword and a fixed string go to KeywordHighlighter, and TopicSearchAdapter passes
        // the same pair, so titles in both result lists are highlighted alike.
        holder.titleView.setText(KeywordHighlighter.highlight(title, keyword, "44b366"));

        HJImageLoaderHammer.INSTANCE.displayImage(itemData.getAvatarUrl(), holder.coverView, HJImageLoaderOption.Companion.defaultOption(), null);

        holder.visitorCountView.setText(context.getString(R.string.member_tip) + itemData.getMemberCount());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked at tap time, not at bind time. Offline taps only show a
                // toast, with no navigation and no tracking event.
                if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), context.getString(R.string.no_network));
                } else {
                    // The circle screen is started before the tracking event is sent.
                    CircleHomeActivity.start((Activity) context, itemData.getId());
                    EventTracker.INSTANCE.start(context, "society_discover_search_societydetail")
                    .commitEvent();
                }
            }
        });

    }

    class CircleViewHolder {
        TextView titleView;
        RoundRectImageView coverView;
        TextView visitorCountView;
    }
}
