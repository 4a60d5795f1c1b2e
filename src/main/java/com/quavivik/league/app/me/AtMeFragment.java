/*
 * Shows a paged list of CircleRelation entries, built on PageListFragment and fetched with
 * UserApi.getAtTopics. Each successful response goes through the list-loading callback, and an
 * initial load also clears the at-me unread count. Tapping an item opens the topic or the comment
 * thread depending on its target type, and a RESULT_OK return from that screen reloads the list.
 * AtMeAdapter renders each entry through a cached ViewHolder.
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
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.league.state.UnreadCounter;
import com.quavivik.league.utils.TimeFormatUtils;
import com.quavivik.league.utils.TopicPermissionUtil;

import java.util.List;

public class AtMeFragment extends PageListFragment<CircleRelation> {
    /**
     * Both detail screens use this one code, so either of them returning RESULT_OK triggers the
     * same refresh.
     */
    private static final int REQUEST_CODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Calls super first, then sets the text that dataRequestView uses for an empty list.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setEmptyText(getString(R.string.at_me_null));
        return view;
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType type, int offset, int count) {
        // The page size comes from pageListView rather than from the count argument, and the
        // callback receives the list view, the load type and dataRequestView.
        UserApi.getAtTopics(AccountManager.INSTANCE.getToken(), offset, pageListView.getPageSize(), new ListLoadingRequestCallback(getActivity(), pageListView, type, dataRequestView) {

            @Override
            public void onRequestSuccess(AbsRequestData data, int statusCode) {
                onCircleRelationResult((MyCircleRelationResult) data, statusCode);
            }

            public void onCircleRelationResult(MyCircleRelationResult result, int statusCode) {
                // Here super means the callback class, so this hands the result to the base
                // handling without looping back into the onRequestSuccess override above.
                super.onRequestSuccess(result, statusCode);
                // Only an INIT load clears the unread count; REFRESH and later pages leave it as
                // is, because type is the captured argument of this request.
                if (type == SwipeRefreshPageListView.LoadDataType.INIT) {
                    UnreadCounter.getInstance().clearAtMe();
                }
            }

        });
    }

    @Override
    protected BaseListAdapter<CircleRelation> createAdapter(Context context, List<CircleRelation> items) {
        return new AtMeAdapter(context, items);
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        pageListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleRelation item = (CircleRelation) parent.getAdapter().getItem(position);
        if (item != null) {
            // Target type 1 opens the topic, and type 2 opens the comment thread with its topic
            // ID; any other value, or a null item, does nothing.
            if (item.getTargetType() == 1) {
                TopicDetailActivity.startForResult(this, item.getTopicId(), REQUEST_CODE, false, "society_my_at");
            } else if (item.getTargetType() == 2) {
                TopicDetailGradeCommentsActivity.startForResultFragment(REQUEST_CODE, this, item.getCommentId(), item.getTopicId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, and a REFRESH load runs only for
        // an OK result from a screen opened here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }


    private class AtMeAdapter extends BaseDropDownAdapter<CircleRelation> {
        public AtMeAdapter(Context context, List<CircleRelation> data) {
            super(context, data);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            // The ViewHolder stored as the tag lets bindView reuse the looked-up views instead of
            // calling findViewById on every bind.
            View content = inflater.inflate(R.layout.reply_me_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.avatar = (ImageView) content.findViewById(R.id.reply_me_list_item_avatar);
            holder.username = (TextView) content.findViewById(R.id.reply_me_list_item_username);
            holder.createTime = (TextView) content.findViewById(R.id.reply_me_list_item_create);
            holder.content = (TextView) content.findViewById(R.id.reply_me_list_item_content);
            holder.target = (TextView) content.findViewById(R.id.reply_me_list_item_post);
            content.setTag(holder);
            return content;
        }

        @Override
        protected void bindView(View content, CircleRelation data, int pos, ViewGroup parent) {
            ViewHolder holder = (ViewHolder) content.getTag();

            // When the entry's user is the signed-in user, the avatar comes from AccountManager's
            // current profile instead of from the entry's URL.
            HJImageLoaderHammer.instance.displayImage(
                    TopicPermissionUtil.isCurrentUser(data.getUser()) ? AccountManager.INSTANCE.getUserInfo().getAvatar() : data.getUser().getAvatarUrl(),
                    holder.avatar,
                    HJImageLoaderOption.Companion.avatarOption(),
                    null
            );

            holder.username.setText(data.getUser().getName());
            // Joins the formatted age, two spaces and the circle name; if formatTimeAgo returns
            // "T" and the circle is "C", the text is "T  C".
            holder.createTime.setText(TimeFormatUtils.formatTimeAgo(data.getTime(), false) + "  " + data.getCircleName());
            holder.content.setText(data.getContent());

            // Only the title and ": " are colored; a title "Hi" gives a 4-character span "Hi: ",
            // and append then adds the target content uncolored after it.
            Spannable span = new SpannableString(data.getTargetTitle() + ": ");
            span.setSpan(new ForegroundColorSpan(AtMeFragment.this.getResources().getColor(R.color.circle_user_name_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.target.setText(span);
            holder.target.append(data.getTargetContent());
        }

        /**
         * Holds the row's five views, set once in createView and read back from the tag in
         * bindView.
         */
        class ViewHolder {
            private ImageView avatar;
            private TextView username;
            private TextView createTime;
            private TextView content;
            private TextView target;
        }
    }
}
