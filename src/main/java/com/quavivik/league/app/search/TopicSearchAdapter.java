/*
 * Shows post search results as list rows, and tapping a row opens the post detail. Each row shows
 * the title with the keyword highlighted, the content text, a formatted creation time and the name
 * of the post's circle. createView builds a TopicViewHolder that looks up the four text views once
 * and stores it as the row tag. bindView reads the holder back to fill the row for the given
 * TopicInfo.
 */
package com.quavivik.league.app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.common.util.TimeUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.league.utils.KeywordHighlighter;

import java.util.List;

/**
 * 话题搜索结果列表
 */
public class TopicSearchAdapter extends BaseListAdapter<TopicInfo> {

    /**
     * Fixed for each adapter, so a new search keyword needs a new adapter.
     */
    private String keyword;

    private Context context;

    public TopicSearchAdapter(Context context, List<TopicInfo> list,String keyword) {
        super(context);
        setItems(list);
        this.keyword = keyword;
        this.context = context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_item_circle_search_post_result, null);
        v.setTag(new TopicViewHolder(v));
        return v;
    }

    @Override
    protected void bindView(View view, final TopicInfo itemData, int position, ViewGroup parent) {

        TopicViewHolder holder = (TopicViewHolder) view.getTag();
        String title = itemData.getTitle();
        holder.titleView.setText(KeywordHighlighter.highlight(title, keyword, "44b366"));

        holder.detailView.setText(itemData.getContent());
        // The long literal makes the product long arithmetic, scaling the time by 1000 before
        // formatting; for example, 90 becomes 90000.
        holder.timeView.setText(TimeUtils.formatTime(itemData.getCreatedTime() * 1000L));
        // Every post needs attached circle info here, since its name is read without a check.
        holder.circleNameView.setText(itemData.getCircleInfo().getName());


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps only show a toast. Tracking and navigation happen only with a
                // connection, and tracking comes first.
                if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), context.getString(R.string.no_network));
                } else {
                    EventTracker.INSTANCE.start(context, "society_discover_search_topicdetail")
                            .commitEvent();
                    TopicDetailActivity.start(context, itemData.getId(), false, " society_discover_search");
                }

            }
        });
    }

    private class TopicViewHolder {
        TextView titleView;
        TextView detailView;
        TextView timeView;
        TextView circleNameView;

        public TopicViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.title_text_view);
            detailView = (TextView) v.findViewById(R.id.detail_text_view);
            timeView = (TextView) v.findViewById(R.id.time_text_view);
            circleNameView = (TextView) v.findViewById(R.id.from_which_circle_text_view);
        }
    }
}
