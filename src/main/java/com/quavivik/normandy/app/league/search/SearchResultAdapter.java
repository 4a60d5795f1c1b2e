/*
 * Two-level adapter for search results. Each group is a SearchResultWrapper holding one result
 * type, and its children are that type's items. getGroupView and getChildView are overridden
 * directly, so the abstract create and bind hooks go unused. A child row is built according to its
 * group's type: "circle" rows are CircleInfo items and "topic" rows are TopicInfo items. The
 * keyword is highlighted in green, and tapping a row opens the circle home screen or the topic
 * detail screen. The showTotalCount flag decides whether headers show the total count or the last
 * child shows a show-all button. That button calls back into LeagueSearchActivity, so the context
 * must be that activity.
 */
package com.quavivik.normandy.app.league.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.HighlightUtils;
import com.quavivik.hsview.ViewHolder;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.io.Serializable;
import java.util.List;

public class SearchResultAdapter<T extends Serializable> extends BaseLevelAdapter<SearchResultWrapper<T>, T> {
    /**
     * When true, the header count is hidden and each group's last child shows a show-all button.
     * When false, the header shows the total count on a grey background and the button stays
     * hidden.
     */
    private boolean showTotalCount;
    /**
     * Text highlighted in names, titles and content when rows are bound. setKeyword replaces it
     * after each search.
     */
    private String keyword;
    /**
     * Color handed to HighlightUtils.highlight. Its HTML output is parsed by Html.fromHtml.
     */
    private static final String HIGHLIGHT_COLOR = "#4FB64C";

    public SearchResultAdapter(Context context, List<SearchResultWrapper<T>> data, boolean showTotalCount, String keyword) {
        super(context, data);
        this.showTotalCount = showTotalCount;
        this.keyword = keyword;
    }

    /**
     * Not reached through the overridden getGroupView and getChildView below, which inflate and
     * bind rows themselves.
     */
    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindGroupItem(View groupView, SearchResultWrapper levelItem, int groupPosition, ViewGroup parent) {

    }

    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindChildView(View childView, T childItem, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {

    }

    @Override
    public int getGroupCount() {
        return super.getGroupCount();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_group, null, false);
        }
        SearchResultWrapper wrapper = getLevelItem(groupPosition);
        TextView title = ViewHolder.get(convertView, R.id.title);
        TextView totalCount = ViewHolder.get(convertView, R.id.search_result_total_count);
        View groupLayout = ViewHolder.get(convertView, R.id.group_layout);

        title.setText(SearchTypeHelper.getTypeDisplayName(wrapper.getType()));
        View divideView = ViewHolder.get(convertView, R.id.divide_view);
        // The first group gets no divider above it, so the list does not open with a separator
        // line.
        divideView.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        // Without show-all buttons, the header carries the count, formatted as HTML, on an opaque
        // grey band with a darker title. Otherwise the band is fully transparent (alpha 0) and the
        // title is lighter.
        if (!showTotalCount) {
            totalCount.setText(Html.fromHtml(context.getString(R.string.search_result_total_count, wrapper.getTotalCount())));
            totalCount.setVisibility(View.VISIBLE);
            groupLayout.setBackgroundColor(0xFFEEEEEE);
            title.setTextColor(0xFF666666);
        } else {
            totalCount.setVisibility(View.GONE);
            groupLayout.setBackgroundColor(0x00000000);
            title.setTextColor(0xFF999999);
        }
        // Returning true consumes every touch on the header, so a tap stays here instead of
        // reaching the list as a group click.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row layout is chosen from the group's type string. Any other type only logs and
        // hands back convertView as given.
        SearchResultWrapper wrapper = getLevelItem(groupPosition);
        if ("circle".equals(wrapper.getType())) {
            convertView = getCircleView(groupPosition, childPosition, isLastChild, convertView, parent);
        } else if ("topic".equals(wrapper.getType())) {
            convertView = getTopicView(groupPosition, childPosition, isLastChild, convertView, parent);
        } else {
            Logger.log("no exits type");
        }
        return convertView;
    }

    /**
     * The button is visible only under the last child of a group, and only when showTotalCount is
     * set. Its label includes that group's total count. The click listener is attached on every
     * bind, whether or not the button is shown.
     */
    private void bindShowAllButton(final int groupPosition, boolean isLastChild, final TextView button) {
        if (isLastChild && showTotalCount) {
            button.setText(context.getString(R.string.search_result_all, levelItems.get(groupPosition).getTotalCount()));
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context, so this adapter must be created with a LeagueSearchActivity
                // for the click to work.
                LeagueSearchActivity activity = (LeagueSearchActivity) context;
                button.setEnabled(false);
                activity.showAllResult(levelItems.get(groupPosition).getType());
                button.setEnabled(true);

                // The tracking source is picked from the group's type and stays empty for any type
                // other than circle or topic.
                String source = "";
                if ("circle".equals(levelItems.get(groupPosition).getType())) {
                    source = "社团";
                } else if ("topic".equals(levelItems.get(groupPosition).getType())) {
                    source = "帖子";
                }
                EventTracker.INSTANCE.start(context, SearchConstants.SEARCH_MORE).addParam("source", source).commitEvent();
            }
        });
    }

    /**
     * Builds a circle row, reusing convertView when one is passed in, and fills it from the
     * CircleInfo child.
     */
    private View getCircleView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_circle, parent, false);
        }
        final TextView title = ViewHolder.get(convertView, R.id.title);
        TextView searchAllResult = ViewHolder.get(convertView, R.id.search_all_result);
        View line = ViewHolder.get(convertView, R.id.line);
        // The separator is dropped under the last child, where the group ends.
        line.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        bindShowAllButton(groupPosition, isLastChild, searchAllResult);

        // Children of a "circle" group must be CircleInfo, otherwise this cast throws.
        final CircleInfo circle = (CircleInfo) getChild(groupPosition, childPosition);
        String titleStr = HighlightUtils.highlight(circle.getName(), keyword, HIGHLIGHT_COLOR);
        title.setText(Html.fromHtml(titleStr));
        View container = ViewHolder.get(convertView, R.id.container);
        // The listener is replaced on every bind, so a recycled row opens the circle it now shows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleHomeActivity.start(context, circle.getId());
            }
        });
        return convertView;
    }

    /**
     * Builds a topic row with highlighted title and content, a reply or creation time, and the
     * topic's circle name.
     */
    private View getTopicView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_topic, parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.title);
        TextView content = ViewHolder.get(convertView, R.id.content);
        TextView date = ViewHolder.get(convertView, R.id.date);
        TextView circle = ViewHolder.get(convertView, R.id.circle);
        TextView searchAllResult = ViewHolder.get(convertView, R.id.search_all_result);
        View line = ViewHolder.get(convertView, R.id.line);
        line.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        bindShowAllButton(groupPosition, isLastChild, searchAllResult);

        final TopicInfo topic = (TopicInfo) getChild(groupPosition, childPosition);
        title.setText(Html.fromHtml(HighlightUtils.highlight(topic.getTitle(), keyword, HIGHLIGHT_COLOR)));
        content.setText(Html.fromHtml(HighlightUtils.highlight(topic.getContent(), keyword, HIGHLIGHT_COLOR)));
        // Times are in seconds and are scaled to milliseconds with the long literal 1000l, so the
        // product cannot overflow int. For example, 1500000000 × 1000 would overflow an int. The
        // last reply time is used when it is positive, and the creation time otherwise.
        if (topic.getLastReplyTime() > 0) {
            date.setText(TimeUtils.formatMillis(topic.getLastReplyTime() * 1000l, "yy-MM-dd HH:mm"));
        } else {
            date.setText(TimeUtils.formatMillis(topic.getCreatedTime() * 1000l, "yy-MM-dd HH:mm"));
        }
        // The circle name is cleared when the topic has none, so a recycled row does not keep the
        // previous topic's name.
        if (topic.getCircleInfo() != null) {
            circle.setText(Html.fromHtml(topic.getCircleInfo().getName()));
        } else {
            circle.setText(null);
        }
        View container = ViewHolder.get(convertView, R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(context, topic.getId(), false, "search");
            }
        });
        return convertView;
    }

    /**
     * Must be greater than every value getChildType returns, because the list recycles child views
     * by type.
     */
    @Override
    public int getChildTypeCount() {
        return 5;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A group position past the end of the list maps to type 0 instead of indexing out of
        // range. Otherwise the index comes from the group's type, so circle and topic rows, which
        // use different layouts, are never recycled into each other.
        return groupPosition >= levelItems.size() ? 0 : SearchTypeHelper.getTypeIndex(levelItems.get(groupPosition).getType());
    }

    /**
     * Takes effect on the next bind, so the caller refreshes the list to re-highlight rows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Implemented by SearchResultChannelFragment to put a card's subscribe button into a pending
     * state.
     */
    public interface SubscribeButtonUpdater {

        void updateSubscribeButton(Button v, Card card);
    }

}
