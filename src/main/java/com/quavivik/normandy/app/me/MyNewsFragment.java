/*
 * Shows the user's favorited news as a paged list fetched by UserApi.getFavorites with type "news"
 * and the login access token. Tapping a row opens the news detail unless delete mode is on. In
 * delete mode each row shows a delete icon that asks the server to remove the favorite, and the
 * row is dropped locally only on a confirmed success. Delete mode comes through the shared
 * StateNotifier: the adapter registers when it is built and applies changes for state 0 only after
 * a network response has loaded.
 */
package com.quavivik.normandy.app.me;

import android.app.Activity;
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

import com.quavivik.common.util.NumberUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsbase.fragment.PageListFragment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hssubtask.news.NewsDetailActivity;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteInfo;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.Property;
import com.quavivik.league.base.adapter.BaseDropDownAdapter;
import com.quavivik.league.utils.StateNotifier;
import com.quavivik.normandy.R;

import java.util.List;

public class MyNewsFragment extends PageListFragment<FavoriteInfo> {

    /**
     * A RESULT_OK result with this request code triggers a REFRESH load in onActivityResult.
     */
    private final static int REQUEST_CODE_REFRESH = 10001;

    private boolean deleteMode = false;
    /**
     * Set only by a non-cache response; onStateChanged ignores edit toggles until it is true.
     */
    private boolean loadedOnce = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps are ignored in delete mode, so tapping a row while deleting does not open it.
        if (!this.deleteMode) {
            FavoriteInfo favoriteInfo = (FavoriteInfo) parent.getAdapter().getItem(position);
            if (favoriteInfo != null) {
                long favID = favoriteInfo.getID();
                // The detail screen takes both ids as strings: the favorite's own id and the
                // cardID parsed from the item's extra properties.
                long cardID = NumberUtils.parseLong(Property.getExtraPropertyValue(favoriteInfo.getExtProperty(), "cardID"));
                NewsDetailActivity.startByID(getActivity(), String.valueOf(favID), String.valueOf(cardID), "favorite");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mStatusView.setEmptyText(getString(R.string.no_data));
        return view;
    }

    @Override
    protected void bindListView() {
        super.bindListView();
        // A zero divider height and a transparent divider drawable leave no visible line between
        // rows.
        mListView.setDividerHeight(0);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadDataType, int page, int pageSize) {

        // The page size comes from the list view, not from the pageSize argument.
        UserApi.getFavorites(page, mRefreshListView.getPageSize(), "news", AccountManager.LoginChecker.getAccessToken(), new
                ListLoadingRequestCallback<FavoriteListResult>(getActivity(), mRefreshListView, loadDataType,
                mStatusView) {
                    @Override
                    public void onRequestSuccessFromCache(FavoriteListResult data, int requestId, boolean isCache) {
                        super.onRequestSuccessFromCache(data, requestId, isCache);
                        // Cached results are shown but do not count; only a fresh network result
                        // turns on edit toggling for this list.
                        if (!isCache) {
                            loadedOnce = true;
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REFRESH) {
            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    protected BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> items) {
        return new FavoriteAdapter(context, items);
    }

    public class FavoriteAdapter extends BaseDropDownAdapter<FavoriteInfo> implements StateNotifier.StateListener {
        private List<FavoriteInfo> itemList;

        public FavoriteAdapter(Context context, List<FavoriteInfo> items) {
            super(context, items);
            this.itemList = items;
            // This registration lasts until the activity's onDestroy clears the notifier.
            StateNotifier.getInstance().addListener(FavoriteAdapter.this);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.my_favorite_news_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundRectImageView) view.findViewById(R.id.image);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.description);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.delete_image_view);
            view.setTag(viewHolder);
            return view;

        }

        @Override
        protected void bindView(View view, final FavoriteInfo item, final int position, ViewGroup parent) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The image URL and the menu name are read from the item's extra properties under
            // "imageUrl" and "newsMenuName".
            HJImageLoaderHammer.INSTANCE.displayImage(Property.getExtraPropertyValue(item.getExtProperty(), "imageUrl"), viewHolder.imageView);
            viewHolder.titleView.setText(String.valueOf(item.getTitle()));
            viewHolder.descriptionView.setText(Property.getExtraPropertyValue(item.getExtProperty(), "newsMenuName"));
            viewHolder.timeView.setText(String.valueOf(TimeUtils.formatTime(item.getTime(), false)));
            // Visibility follows the outer deleteMode flag, so the notifyDataSetChanged call in
            // setDeleteMode rebinds every visible row with or without its delete icon.
            viewHolder.deleteView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and identifies the row to remove once
                    // the server confirms.
                    cancelFavorite(item.getID(), position);
                }
            });
        }

        /**
         * 取消收藏
         *
         * @param ID       收藏ID
         * @param position 在列表中的位置
         */
        private void cancelFavorite(long ID, int position) {
            // The item is fetched now, before the request, and later removed as an object rather
            // than by index, so the removal hits this item even if the rows shift before the
            // reply.
            final FavoriteInfo target = FavoriteAdapter.this.itemList.get(position);
            UserApi.removeFavorite(ID, "news", AccountManager.LoginChecker.getAccessToken(), new RequestCallback<BooleanRequestData>(getActivity()) {
                @Override
                public void onRequestSuccess(BooleanRequestData data, int requestId) {
                    // A reply that arrives but reports failure leaves the list unchanged and shows
                    // the failure toast.
                    if (data.isSuccess()) {
                        FavoriteAdapter.this.itemList.remove(target);
                        FavoriteAdapter.this.notifyDataSetChanged();
                        // getString needs the fragment to be attached, and the reply can arrive
                        // after the user has left. In that case the toast is skipped, but the list
                        // change still happens.
                        if (MyNewsFragment.this.isAdded()) {
                            ShowToastKt.showToast(MyNewsFragment.this.getString(R.string.cancel_favorite_success));
                        }
                    } else {
                        if (MyNewsFragment.this.isAdded()) {
                            ShowToastKt.showToast(MyNewsFragment.this.getString(R.string.cancel_favorite_fail));
                        }
                    }
                }

                @Override
                public boolean onRequestFail(BooleanRequestData data, int requestId) {
                    super.onRequestFail(data, requestId);
                    if (MyNewsFragment.this.isAdded()) {
                        ShowToastKt.showToast(MyNewsFragment.this.getString(R.string.cancel_favorite_fail));
                    }
                    return false;
                }

            });
        }

        @Override
        public void onStateChanged(int state, boolean isEditMode) {
            // The state is a page index. This adapter reacts only to 0, and only after loadedOnce
            // is set, so a toggle before the first network load leaves the rows without delete
            // icons.
            if (state == 0 && MyNewsFragment.this.loadedOnce) {
                setDeleteMode(isEditMode);
            }
        }

        public void setDeleteMode(boolean deleteMode) {
            // This writes the outer fragment's flag, which onItemClick and bindView both read.
            MyNewsFragment.this.deleteMode = deleteMode;
            // The rebind is what applies the new flag, since bindView reads it for each row.
            notifyDataSetChanged();
        }

        /**
         * Built once per row view in createView and kept as the view's tag, so bindView does not
         * repeat the findViewById lookups.
         */
        class ViewHolder {
            private RoundRectImageView imageView;
            private TextView titleView;
            private TextView descriptionView;
            private TextView timeView;
            private ImageView deleteView;
        }
    }
}
