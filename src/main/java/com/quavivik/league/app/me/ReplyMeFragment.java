/*
 * Lists replies addressed to the signed-in user, one page at a time. PageListFragment calls
 * requestData with a load type, page index and size; the request carries the account token, and
 * its callback hands results to the base handling, clearing the unread reply count only on the
 * initial load. Tapping a row opens TopicDetailGradeCommentsActivity for a result tagged
 * REQUEST_CODE, and an OK result reloads the list. ReplyMeAdapter draws each CircleRelation as
 * avatar, name, age and circle, reply text, and the replied-to title in color followed by its
 * content.
 */
package com.quavivik.league.app.me;

import android.app.Activity;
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

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.api.model.circle.MyCircleRelationResult;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.league.state.UnreadCounter;
import com.quavivik.league.utils.TimeFormatUtils;
import com.quavivik.league.utils.TopicPermissionUtil;

import java.util.List;

public class ReplyMeFragment extends PageListFragment
{
    /**
     * Identifies the detail screen opened in onItemClick when its result reaches onActivityResult;
     * only a result with this code and RESULT_OK triggers a reload.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    protected void requestData(final SwipeRefreshPageListView.LoadDataType loadType, int pageIndex,
            int pageSize)
    {
        // Fetches one page of replies for the current user. The callback updates the list and
        // the data request view according to loadType.
        UserApi.getRepliesToMe(AccountManager.INSTANCE.getToken(), pageIndex,
                pageSize,
                new ListLoadingRequestCallback(getActivity(), pageListView, loadType,
                        dataRequestView)
                {
                    @Override
                    public void onRequestSuccess(AbsRequestData data, int statusCode)
                    {
                        // The cast relies on this request's result being a MyCircleRelationResult;
                        // handleResult then does the work.
                        handleResult((MyCircleRelationResult) data, statusCode);
                    }

                    public void handleResult(MyCircleRelationResult data, int statusCode)
                    {
                        // Base handling runs first, so the page is applied before the unread count
                        // changes. loadType is the captured final parameter, so only an INIT load
                        // clears the reply counter, while REFRESH and further pages leave it
                        // alone.
                        super.onRequestSuccess(data, statusCode);
                        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT)
                        {
                            UnreadCounter.getInstance().clearReplyMe();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        // The base class builds the page list view and its data request view; the empty text is
        // then replaced with the reply-specific message.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setEmptyText(getString(R.string.reply_me_null));
        return view;
    }

    @Override
    protected void bindListView()
    {
        super.bindListView();
        // Height zero plus a transparent drawable removes separators between rows, leaving the
        // translate_gray background set on pageListView around the items.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        pageListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected BaseListAdapter createAdapter(Context context, List data)
    {
        return new ReplyMeAdapter(context, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reading the item through parent.getAdapter() keeps position consistent with any header
        // or footer rows, since ListView wraps its adapter when those exist.
        CircleRelation circleRelation = (CircleRelation) parent.getAdapter().getItem(position);
        TopicDetailGradeCommentsActivity.startForResult(REQUEST_CODE, getActivity(), circleRelation.getCommentId(), circleRelation.getTopicId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE)
        {
            // A REFRESH load reruns requestData; since it is not INIT, the unread counter is left
            // alone on this path.
            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    private class ReplyMeAdapter extends BaseDropDownAdapter<CircleRelation>
    {
        public ReplyMeAdapter(Context context, List<CircleRelation> items)
        {
            super(context, items);
        }

        @Override
        protected View createView(LayoutInflater inflater, final ViewGroup parent)
        {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.usernameView = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.createView = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.contentView = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postView = (TextView) view.findViewById(R.id.reply_me_list_item_post);
            // bindView casts the tag back to ViewHolder, so every bound view must come from
            // createView.
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, CircleRelation item, int index, ViewGroup parent)
        {
            ViewHolder holder = (ViewHolder) view.getTag();

            // For the signed-in user's own replies the avatar comes from the local account info;
            // for anyone else it comes from the reply's user avatar URL.
            String userAvatar = TopicPermissionUtil.isCurrentUser(item.getUser())?AccountManager.INSTANCE.getUserInfo().getAvatar():item.getUser().getAvatarUrl();
            HJImageLoaderHammer.instance.displayImage(userAvatar, holder.avatarView,HJImageLoaderOption.Companion.avatarOption(), null);
            holder.usernameView.setText(item.getUser().getName());
            // Shows the formatted age of the reply, two spaces, then the circle name.
            holder.createView.setText(TimeFormatUtils.formatTimeAgo(item.getTime(), false) +
                    "  " + item.getCircleName());
            holder.contentView.setText(item.getContent());
            // The target title plus a colon and space is colored over its whole length; for
            // example, "Weekend plans: " is colored from 0 to 15.
            Spannable spannable = new SpannableString(item.getTargetTitle() + ": ");
            spannable.setSpan(
                    new ForegroundColorSpan(ReplyMeFragment.this.getResources().getColor(R.color.circle_user_name_color)),
                    0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postView.setText(spannable);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing, so the target content appended
            // here keeps the default text color.
            holder.postView.append(item.getTargetContent());
        }

        /**
         * Caches the five child views found in createView, so each bindView reuses them instead of
         * searching the row again.
         */
        class ViewHolder
        {
            private ImageView avatarView;
            private TextView usernameView;
            private TextView createView;
            private TextView contentView;
            private TextView postView;
        }
    }
}
