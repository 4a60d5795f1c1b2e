/*
 * Lists the topics posted by the signed-in user as paged cards and opens a topic's detail for
 * result when one is tapped. requestData calls UserApi.getTopics with the access token, and a
 * plain ListLoadingRequestCallback delivers each page into the list and the empty-state view.
 * PostAdapter reuses CircleCardView for each row, hiding its avatar, nickname, time, audio,
 * latest-comment and dump parts and showing title, two-line content, pictures, a time-and-circle
 * line and counts. When detail returns RESULT_OK for REQUEST_CODE, the list is refreshed from the
 * start.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.league.utils.TimeFormatUtils;
import com.quavivik.league.view.CircleCardView;

import java.util.List;

public class MyPostFragment extends PageListFragment<TopicInfo> {

    private static final String TAG = "MyPostFragment";

    /**
     * Passed to startForResult on a row tap and matched in onActivityResult. Results arrive
     * through MyTopicsActivity, which forwards them only to the page currently shown.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list view's adapter, so position is taken in that adapter's
        // terms.
        TopicInfo item = (TopicInfo) parent.getAdapter().getItem(position);

        // Started for result, so an OK result from detail lets onActivityResult refresh this list.
        TopicDetailActivity.startForResult(getActivity(), item.getId(), REQUEST_CODE, false, "post_my");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class has built the content view and dataRequestView by now; this sets the text
        // shown when there are no posts.
        dataRequestView.setEmptyText(getString(R.string.my_posts_null));
        return contentView;
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        // Removes dividers between cards and puts translate_gray behind the list.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        pageListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadData, int startIndex, int pageSize) {

        // Page size comes from pageListView rather than the pageSize argument. The callback has no
        // overrides, so success, failure and empty handling all come from
        // ListLoadingRequestCallback.
        UserApi.getTopics(AccountManager.INSTANCE.getAccessToken(), startIndex, pageListView.getPageSize(),
                new ListLoadingRequestCallback(
                        getActivity(), pageListView, loadData, dataRequestView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == BaseActivity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Reloads from the first page so edits or deletions made in detail show up.
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    @Override
    protected BaseListAdapter<TopicInfo> createAdapter(Context context, List<TopicInfo> data) {
        // Each row is a CircleCardView configured for the user's own posts.
        return new PostAdapter(context, data);
    }

    private class PostAdapter extends BaseDropDownAdapter<TopicInfo> {

        public PostAdapter(Context context, List<TopicInfo> data) {
            super(context, data);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.my_post_list_item, null);
            PostViewHolder holder = new PostViewHolder();
            // The card is cached in a holder on the view's tag, so bindView reads it from the tag
            // instead of looking it up again.
            holder.cardView = (CircleCardView) view.findViewById(R.id.my_post_card_view);
            view.setTag(holder);

            return view;
        }

        @Override
        protected void bindView(View view, TopicInfo topic, int position, ViewGroup viewGroup) {
            PostViewHolder holder = (PostViewHolder) view.getTag();

            holder.cardView.setTitle(topic.getTitle());
            holder.cardView.getAudioPanel().setVisibility(View.GONE);
            // Content is capped at two lines, with an ellipsis at the end when cut.
            holder.cardView.getContentView().setMaxLines(2);
            holder.cardView.getContentView().setEllipsize(TextUtils.TruncateAt.END);
            holder.cardView.setContent(topic.getContent());
            // Both thumbnail and full image lists are handed to the card.
            holder.cardView.setPictures(topic.getThumbImages(), topic.getImages());
            // The from line is the formatTimeAgo text for the last reply time (flag true), one
            // space, then the circle's name.
            holder.cardView.getFromView().setText(
                    TimeFormatUtils.formatTimeAgo(topic.getLastReplyTime(), true) + " " + topic.getCircleInfo().getName());
            // Reply and like counts are shown as plain decimal strings.
            holder.cardView.getCommentCountView().setText(String.valueOf(topic.getReplyCount()));
            holder.cardView.setFavCount(String.valueOf(topic.getLikeCount()));
            // These parts are hidden on every bind, so a recycled card never shows them.
            holder.cardView.getLatestCommentGroupView().setVisibility(View.GONE);
            holder.cardView.getDumpView().setVisibility(View.GONE);
            holder.cardView.getAvatarView().setVisibility(View.GONE);
            holder.cardView.getNicknameView().setVisibility(View.GONE);
            holder.cardView.getTimeView().setVisibility(View.GONE);
            View titleView = holder.cardView.getTitleView();
            // Top padding is set to 12dp converted to pixels, and the other sides are read back
            // from the view. Binding the same view twice therefore leaves the padding unchanged.
            holder.cardView.getTitleView().setPadding(titleView.getPaddingLeft(),
                    DensityUtils.dpToPx(getActivity(), 12.0f),
                    titleView.getPaddingRight(),
                    titleView.getPaddingBottom());
        }

        /**
         * Holds the single card view for a row.
         */
        class PostViewHolder {

            private CircleCardView cardView;
        }

    }

}
