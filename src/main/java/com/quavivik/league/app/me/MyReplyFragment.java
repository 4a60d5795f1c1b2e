/*
 * Lists the signed-in user's replies as a paged list. Each row shows the replier's avatar and
 * name, the time and circle, the reply text, and the coloured title of the replied-to item
 * followed by its content. A tap opens topic detail or the comment screen, depending on the item's
 * target type, both for result; an OK result for either request code refreshes the list. The
 * fragment extends the raw PageListFragment type, so items are cast to CircleRelation wherever
 * they are used.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.league.utils.TimeFormatUtils;
import com.quavivik.league.utils.TopicPermissionUtil;

import java.util.List;

public class MyReplyFragment extends PageListFragment {

    private static final String TAG = "MyReplyFragment";

    /**
     * Two request codes separate the two screens a reply can open; onActivityResult treats both
     * the same way.
     */
    private static final int REQUEST_CODE_TOPIC = 100;

    private static final int REQUEST_CODE_COMMENT = 101;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are cast from the raw adapter; a null item makes the tap do nothing.
        CircleRelation item = (CircleRelation) parent.getAdapter().getItem(position);
        if (item != null) {
            // Target type 1 opens topic detail by topic ID; type 2 opens the grade-comments screen
            // with the comment ID and its topic ID. Any other value is ignored.
            if (item.getTargetType() == 1) {
                TopicDetailActivity.startForResult(getActivity(), item.getTopicId(),
                        REQUEST_CODE_TOPIC, false, "reply_my");
            } else if (item.getTargetType() == 2) {
                TopicDetailGradeCommentsActivity.startForResult(REQUEST_CODE_COMMENT,
                        getActivity(),
                        item.getCommentId(),
                        item.getTopicId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setEmptyText(getString(R.string.my_replies_null));

        // Logs the fragment instance, so separate instances can be told apart in the debug log.
        Logger.debug(TAG, "onCreateView + " + this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only delegates to the base class.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        pageListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void loadContent() {
        // The base class starts loading; the log line follows it.
        super.loadContent();

        Logger.debug(TAG, "onLoadData");
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadData, int startIndex, int pageSize) {

        // Unlike the posts and favorites lists, this passes the pageSize argument straight through
        // rather than asking pageListView.
        UserApi.getReplies(AccountManager.INSTANCE.getAccessToken(), startIndex, pageSize,
                new ListLoadingRequestCallback(
                        getActivity(), pageListView, loadData, dataRequestView));
    }

    @Override
    protected BaseListAdapter createAdapter(Context context, List data) {

        return new ReplyAdapter(context, data);
    }

    private class ReplyAdapter extends BaseDropDownAdapter<CircleRelation> {

        public ReplyAdapter(Context context, List<CircleRelation> data) {
            super(context, data);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.reply_me_list_item, null);
            ReplyViewHolder holder = new ReplyViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.username = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.createTime = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.content = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postTitle = (TextView) view.findViewById(R.id.reply_me_list_item_post);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, CircleRelation relation, int i, ViewGroup viewGroup) {
            ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
            // For a reply by the current user, the avatar comes from AccountManager's user info;
            // otherwise it comes from the relation's user.
            HJImageLoaderHammer.instance.displayImage(TopicPermissionUtil.isCurrentUser(relation.getUser())
                            ? AccountManager.INSTANCE.getUserInfo().getAvatar()
                            : relation.getUser().getAvatarUrl(),
                    holder.avatar, HJImageLoaderOption.Companion.defaultOption(), null);
            holder.username.setText(relation.getUser().getName());
            // Two spaces separate the relative time from the circle name.
            holder.createTime.setText(TimeFormatUtils.formatTimeAgo(relation.getTime(), false)
                    + "  " + relation.getCircleName());
            holder.content.setText(relation.getContent());
            // The title plus ": " is coloured from 0 to its full length; for example, a title "Hi"
            // gives "Hi: ", spanned 0 to 4. With SPAN_EXCLUSIVE_EXCLUSIVE, text added at the
            // span's end is not included, so the appended target content keeps the default colour.
            Spannable ss = new SpannableString(relation.getTargetTitle() + ": ");
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.circle_user_name_color)), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postTitle.setText(ss);
            holder.postTitle.append(relation.getTargetContent());
        }

        /**
         * Caches the row's child views on the view's tag.
         */
        class ReplyViewHolder {

            private ImageView avatar;
            private TextView username;
            private TextView createTime;

            private TextView content;

            private TextView postTitle;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode = " + requestCode +
                " resultCode = " + resultCode + " this = " + this);
        if (resultCode == BaseActivity.RESULT_OK) {
            // Either request code reloads from the first page; other codes and non-OK results are
            // ignored.
            if (requestCode == REQUEST_CODE_TOPIC || requestCode == REQUEST_CODE_COMMENT) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }
}
