/*
 * Shows the signed-in user's favorited circle topics as a paged list, with an edit mode for
 * removing them. requestData asks UserApi for favorites of kind "circleTopic" using the account's
 * access token, and ListLoadingRequestCallback feeds each page into the list and the empty-state
 * view. FavoriteAdapter registers with the StateNotifier singleton; a state-1 notification writes
 * the fragment's editMode field, which both the row views and onItemClick read to choose between
 * showing delete buttons and opening topic detail. A delete asks the server first and drops the
 * row from the adapter's list only on a success reply. A RESULT_OK for REQUEST_CODE_DETAIL reloads
 * the list.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteInfo;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.Property;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.utils.StateNotifier;
import com.quavivik.league.utils.TimeFormatUtils;

import java.util.List;

public class MyFavTopicFragment extends PageListFragment<FavoriteInfo> {

    /**
     * Request code matched in onActivityResult; an OK result with this code reloads the list from
     * the start.
     */
    private static final int REQUEST_CODE_DETAIL = 10002;

    /**
     * Read by the fragment and by every bound row: when true, rows show a delete button and taps
     * do not open topic detail. Changed only through FavoriteAdapter.setEditMode.
     */
    private boolean editMode = false;

    /**
     * Starts false and is only ever set to true, by a favorites page that came from the server.
     */
    private boolean dataChanged = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In edit mode a tap on a row is ignored, so pressing near the delete button does not
        // navigate away.
        if (!editMode){
            // The item is read through the adapter bound to the list view, so position is taken in
            // that adapter's terms.
            FavoriteInfo info = (FavoriteInfo) parent.getAdapter().getItem(position);

            // Opens topic detail by the favorite's ID, passing false and the source string
            // "post_my".
            TopicDetailActivity.start(getActivity(), info.getID(), false, "post_my");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class builds the content view first; the empty text is set on dataRequestView
        // only after that.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setEmptyText(getString(R.string.no_data));
        return contentView;
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        // Height zero plus a transparent drawable removes row dividers; the list background uses
        // translate_gray instead.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        pageListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadData, int startIndex, int pageSize) {

        // startIndex is passed through, but the page size comes from pageListView rather than the
        // pageSize argument. The same "circleTopic" string is sent again when a favorite is
        // removed.
        UserApi.getFavorites(startIndex, pageListView.getPageSize(),
                "circleTopic",
                AccountManager.INSTANCE.getAccessToken(),
                new ListLoadingRequestCallback<FavoriteListResult>(
                        getActivity(), pageListView, loadData, dataRequestView) {

                    @Override
                    public void onRequestSuccessFromCache(FavoriteListResult data, int code, boolean isFromCache) {
                        // The base callback updates the list, loading state and empty view before
                        // the flag below is considered.
                        super.onRequestSuccessFromCache(data, code, isFromCache);
                        // Only a result that did not come from the cache sets dataChanged; a cached
                        // result leaves it as it was.
                        if (!isFromCache) {
                            dataChanged = true;
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other result codes leave the list as it is.
        if (resultCode == BaseActivity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                // REFRESH reloads from the first page, so changes made in the detail screen show
                // up.
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    @Override
    protected BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> data) {
        // FavoriteAdapter keeps the very list reference passed in here, so its removals act on
        // this same list.
        return new FavoriteAdapter(context, data);
    }

    /**
     * Row adapter for favorites: binds avatar, title, poster name and time, toggles delete buttons
     * on edit-state broadcasts, and removes rows after server-confirmed deletes.
     */
    private class FavoriteAdapter extends BaseDropDownAdapter<FavoriteInfo> implements StateNotifier.StateListener{

        /**
         * Same list object handed to the base adapter; cancelFavorite reads and removes items
         * through it.
         */
        List<FavoriteInfo> favorites;

        public FavoriteAdapter(Context context, List<FavoriteInfo> data) {
            super(context, data);
            favorites = data;
            // Each adapter instance registers itself, so every broadcast from the singleton
            // reaches onStateChanged.
            StateNotifier.getInstance().addListener(this);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.my_favorite_topic_item, null);
            // The holder caches the row's child views and is stored in the view's tag, so bindView
            // reads them from the tag instead of looking them up again.
            FavoriteViewHolder holder = new FavoriteViewHolder();
            holder.avatar = (RoundRectImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.deleteButton = (ImageView) view.findViewById(R.id.delete_image_view);
            view.setTag(holder);

            return view;
        }

        @Override
        protected void bindView(View view, final FavoriteInfo info, final int position, ViewGroup viewGroup) {
            FavoriteViewHolder holder = (FavoriteViewHolder) view.getTag();
            // The poster is stored as a JSON string inside the extra properties. Each
            // two-character sequence \" is collapsed to a plain quote before parsing.
            String userJson = Property.getExtraPropertyValue(info.getExtProperty(), "poster");
            userJson = userJson.replace("\\\"","\"");
            // Parsing may yield null; both the avatar load and the description below check for
            // that.
            BaseCircleUserInfo userInfo = JsonParser.fromJson(userJson, BaseCircleUserInfo.class);

            // With no parsed poster the avatar load is skipped and the description is set to an
            // empty string.
            if (userInfo != null) {
                HJImageLoaderHammer.instance.displayImage(userInfo.getAvatarUrl(),
                        holder.avatar, HJImageLoaderOption.Companion.defaultOption(), null);
            }
            holder.title.setText(String.valueOf(info.getTitle()));
            holder.description.setText(userInfo != null ? String.valueOf(userInfo.getName()) : "");
            // Time is shown relative to now, using formatTimeAgo with its flag set to false.
            holder.time.setText(String.valueOf(TimeFormatUtils.formatTimeAgo(info.getTime(), false)));
            // Visibility follows editMode at bind time; setEditMode redraws the list, so every
            // visible row is rebound when the mode flips.
            holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The listener captures this bind's info and position; a recycled view gets a new
            // listener on its next bind.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFavorite(info.getID(), position);
                }
            });

            // Each row handles its own tap as well; outside edit mode it opens topic detail with a
            // different source string from onItemClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        TopicDetailActivity.start(getActivity(), info.getID(), false, "society_main_hottopic_recommend");
                    }
                }
            });
        }

        /**
         * Removes the favorite on the server. Only a success reply removes the row locally, by the
         * item captured when delete was tapped.
         */
        private void cancelFavorite(long favoriteId, final int position) {
            // The item is looked up before the request is sent. remove(Object) later drops the
            // first element equal to it, so rows that shift while the request runs do not change
            // which favorite is removed.
            final FavoriteInfo target = favorites.get(position);

            UserApi.removeFavorite(favoriteId, "circleTopic", AccountManager.INSTANCE.getAccessToken(),
                    new RequestCallback(getActivity()) {

                @Override
                public boolean onRequestFail(AbsRequestData data, int state) {
                    // The reply is cast to BooleanRequestData; handleFailure's result, always
                    // false, is what this returns.
                    return handleFailure((BooleanRequestData) data, state);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int state) {
                    handleSuccess((BooleanRequestData) data, state);
                }

                public void handleSuccess(BooleanRequestData data, int state) {

                    // A reply that arrives but reports failure shows the failure toast and leaves
                    // the list untouched.
                    if (data.isSuccess()) {
                        favorites.remove(target);
                        // Redraws the list so the removed row disappears.
                        notifyDataSetChanged();

                        ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.cancel_favorite_success));
                    } else {
                        ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.cancel_favorite_fail));
                    }
                }

                public boolean handleFailure(BooleanRequestData data, int state) {
                    // Base failure handling runs before the failure toast is shown.
                    super.onRequestFail(data, state);
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.cancel_favorite_fail));
                    return false;
                }
            });
        }

        @Override
        public void onStateChanged(int state, boolean isEdit) {
            // Only state 1 is handled, and only while the fragment's items list is non-empty; with
            // an empty list, both entering and leaving edit mode are ignored.
            if (state == 1 && !ListUtils.isEmpty(MyFavTopicFragment.this.items)) {
                setEditMode(isEdit);
            }
        }

        /**
         * Writes the fragment's editMode field, then redraws every row so delete buttons appear or
         * vanish together.
         */
        public void setEditMode(boolean isEdit) {
            editMode = isEdit;
            notifyDataSetChanged();
        }

        class FavoriteViewHolder {
            private RoundRectImageView avatar;
            private TextView title;
            private TextView description;
            private TextView time;
            private ImageView deleteButton;
        }

    }
}
