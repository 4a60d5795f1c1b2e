/*
 * Shows the issue list for one magazine card and loads its pages through LeagueMagazineApi into a
 * SwipeRefreshPageListView. The static start methods pass either a card id or a whole Card in the
 * Intent. The base class is expected to turn that into a card through convertCard before
 * requestDataSource runs, because requests are skipped while mMagazineCard is null. After each
 * successful load, the update banner is rebuilt and the read ids are reloaded on a background
 * task, then applied to the adapter on the foreground thread. A click opens the issue's detail
 * screen and sets mHasChanged when the clicked issue differs from the stored last-read one.
 */
package com.quavivik.normandy.app.card.magazine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.hsbase.api.request.SwipeListStatusRequest;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.LeagueMagazineApi;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.api.model.magazine.SubMagazineListResult;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.CardDataManager;
import com.quavivik.normandy.app.card.base.CommonMenuActivity;
import com.quavivik.normandy.app.card.data.CardCache;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.MagazineCard;
import com.quavivik.normandy.app.card.model.NewsInfo;

/**
 * Classname:MagazineMenuActivity
 * Description:杂志菜单界面
 *
 */
public class MagazineMenuActivity extends CommonMenuActivity {

    public static void start(Context context, String cardId) {
        Intent i = new Intent(context, MagazineMenuActivity.class);
        i.putExtra("cardid", cardId);
        context.startActivity(i);
    }

    /**
     * Sends the whole Card together with a flag marking that it was opened from the card store,
     * instead of sending only an id.
     */
    public static void startFromCardStores(Context context, Card card) {
        Intent i = new Intent(context, MagazineMenuActivity.class);
        i.putExtra("menu_card_obj", card);
        i.putExtra("key_card_from_store", true);
        context.startActivity(i);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already on the stack and finishes the
     * activities above it, rather than stacking a second copy.
     */
    public static void startForSingleInstance(Context context, String cardId) {
        Intent i = new Intent(context, MagazineMenuActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("cardid", cardId);
        context.startActivity(i);
    }

    /**
     * Starts through the Fragment so that the result comes back to that fragment's
     * onActivityResult with requestCode.
     */
    public static void startFromFragmentForResult(Fragment cxt, Card card, int requestCode) {
        Intent i = new Intent(cxt.getActivity(), MagazineMenuActivity.class);
        i.putExtra("menu_card_obj", card);
        cxt.startActivityForResult(i, requestCode);
    }

    /**
     * Typed view of mCard, set in convertCard; it supplies the magazine id, cover URL and update
     * stage.
     */
    private MagazineCard mMagazineCard;

    @Override
    public void setAdapter() {
        // The adapter is created and bound only once; later calls keep the same adapter and its
        // read state.
        if (mAdapter == null) {
            mAdapter = new MagazineListAdapter(this, mReadedNewsIDs);
            mSwipeRefreshPageListView.bindAdapter(mAdapter);
        }
    }

    @Override
    public void convertCard(Card card) {
        mMagazineCard = MagazineCard.fromCard(card);
    }

    @Override
    public String getCoverImageUrl() {
        return mMagazineCard.getCoverImageUrl();
    }

    @Override
    protected void handleSuccessMessage(SwipeRefreshPageListView.LoadDataType loadDataType) {
        // The result may arrive after the screen has started finishing, so no views are touched in
        // that case.
        if (!this.isFinishing()){
            //更新状态栏赋值
            String text = TimeUtils.formatTime(mCard.getUpdatedTime(), false) + " " + getString(
                    R.string.update_stage_to, " " + mMagazineCard.getUpdateStage() + " ");
            mUpdateTextView.setText(Html.fromHtml(text));
            //是否以读取状态赋值
            refreshNewsReadStatus(loadDataType);
        }
    }

    @Override
    public void requestDataSource(final SwipeRefreshPageListView.LoadDataType loadDataType,
                                  int loadPage, boolean loadFromCacheOnly) {
        if (mMagazineCard != null) {
            // 0 is sent for a refresh or first page. Only LOAD_MORE sends the list's loaded count
            // as the start, so the next page continues after it.
            int mLastRequestID = 0;
            if (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                mLastRequestID = mSwipeRefreshPageListView.getLoadedCount();
            }
            // With loadFromCacheOnly set, only cached data is used; otherwise the request reads
            // the cache and then the network.
            LeagueMagazineApi.getSubMagazines(null, mMagazineCard.getMagazineID(), loadPage,
                    mLastRequestID, mSwipeRefreshPageListView.getPageSize(),
                    new SwipeListStatusRequest<SubMagazineListResult>(this, this.mSwipeRefreshPageListView, loadDataType,
                            mDataRequestView) {
                        // The empty body replaces the base start handling, because super is not
                        // called.
                        @Override
                        public void onRequestStart() {
                        }

                        @Override
                        public void onRequestSuccessFromCache(SubMagazineListResult data, int statusCode, boolean isSuccess) {
                            super.onRequestSuccessFromCache(data, statusCode, isSuccess);
                            mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                            checkIfShowEmptyView(mSwipeRefreshPageListView);
                            handleSuccessMessage(loadDataType);
                            // After a page is appended, hasMore is set to the opposite of
                            // isLastPage().
                            if (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                                mSwipeRefreshPageListView.finishLoadMore(!mSwipeRefreshPageListView.isLastPage(), true);
                            }
                        }

                        @Override
                        public boolean onRequestFail(SubMagazineListResult data, int id) {
                            // The base failure handling runs only when there is no card and the
                            // list is empty. In every other case the content already shown stays,
                            // with a success status. The method returns true either way.
                            if (mCard == null && !(mSwipeRefreshPageListView.getItemCount() > 0)) {
                                super.onRequestFail(data, id);
                            } else {
                                mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                                checkIfShowEmptyView(mSwipeRefreshPageListView);
                                mSwipeRefreshPageListView.finishLoadMore(!mSwipeRefreshPageListView.isLastPage(), false);
                            }
                            return true;
                        }

                        @Override
                        public void onRequestFinish() {
                            super.onRequestFinish();
                            // After a pull-to-refresh, load-more is enabled again, so a list that
                            // earlier reached its last page can page once more.
                            if (mSwipeRefreshPageListView.isRefreshing()) {
                                mSwipeRefreshPageListView.setHasMore(true);
                            }
                        }
                    }, loadFromCacheOnly ? HSAPIGetRequest.RequestType.CACHE_ONLY
                            : HSAPIGetRequest.RequestType.CACHE_AND_NET);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // List positions are one ahead of adapter items: position 0 has no item, and position 3
        // reads item 2.
        if (pos >= (1)) {
            SubMagazine news = (SubMagazine) mAdapter.getItems().get(
                    pos - (1));

            NewsInfo newsInfo = CardDataManager.getInstance(this).getNewsInfo(mCardID);
            // Example: stored last-read id 42 and a click on issue 57 sets mHasChanged. A click on
            // 42 leaves it unchanged.
            if (newsInfo == null
                    || news.getSubMagazineID() != newsInfo.getId()) {
                mHasChanged = true;
            }
            EventTracker.INSTANCE.start(this, "news_main_detail_click").commitEvent();
            MagazineDetailActivity.startFromMagazine(this, this.mCard.getID(),
                    news.getLongTopicID(), news.getLongMagazineID(), news.getSubMagazineID(),
                    news.getStage(), news.getTitle(), news.getImageUrl(), "magazine_menu");
        }
    }

    @Override
    protected void refreshNewsReadStatus(SwipeRefreshPageListView.LoadDataType loadDataType) {
        // The card-cache read runs off the main thread, and its result is applied to the adapter
        // in onPostExecuteForeground.
        if (mCard != null) {
            TaskExecutor.execute(new TaskExecutor.Task<String, String[]>("") {

                @Override
                protected String[] onDoInBackground(String param) {
                    return queryReadIds(param);
                }

                @Override
                protected void onPostExecuteForeground(String[] result) {
                    applyReadIds(result);
                }

                // The param, which is an empty string here, is ignored; the ids come from the
                // card's cached item paths.
                protected String[] queryReadIds(String param) {
                    return CardCache.getMagazineItemPaths(MagazineMenuActivity.this,
                            mCard.getID());
                }

                protected void applyReadIds(String[] result) {
                    mAdapter.setReadIds(result);
                    NewsInfo newsInfo = CardDataManager.getInstance(MagazineMenuActivity.this).getNewsInfo(mCardID);
                    // The last-read marker is updated only when a NewsInfo is stored for this
                    // card; otherwise the previous selectedId is kept.
                    if (newsInfo != null){
                        mAdapter.setSelectedId(newsInfo.getId());
                    }
                }
            });
        }
    }
}
