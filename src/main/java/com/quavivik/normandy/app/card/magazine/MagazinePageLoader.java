/*
 * Loads pages of magazine issues for one card by cursor through LeagueMagazineApi and reports each
 * page to a PageListener. A page node is taken from pageNodes or built from the data source's
 * item. A null result and a failed request both call pageListener.refresh(). fetchData only
 * cancels the pending HTTP requests tied to the context.
 */
package com.quavivik.normandy.app.card.magazine;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.league.api.LeagueMagazineApi;
import com.quavivik.league.api.model.magazine.SubMagazinePageModel;
import com.quavivik.league.utils.pagecontrol.IPageControlItem;
import com.quavivik.league.utils.pagecontrol.PageDataSource;
import com.quavivik.league.utils.pagecontrol.PageNode;
import com.quavivik.normandy.app.card.data.page.AbstractPageController;
import com.quavivik.normandy.app.card.data.page.PageListener;

public class MagazinePageLoader extends AbstractPageController {

    /**
     * Used as the request tag in getSubMagazinePages.
     */
    private final String tag = MagazinePageLoader.class.getSimpleName();
    private Context context;
    private long cardId;

    public MagazinePageLoader(Context context,long cardId, PageDataSource<? extends IPageControlItem> pageDataSource) {
        this.context = context;
        this.cardId = cardId;
        // The data source is stored in the inherited listener field, and fetchPage reads page
        // items from it.
        this.listener = pageDataSource;
    }

    @Override
    public void fetchPage(final long pageCursor, final PageListener pageListener) {
        LeagueMagazineApi.getSubMagazinePages(context, tag, cardId, pageCursor, 1, 5, new HSAPICallback<SubMagazinePageModel>() {
            @Override
            public void onRequestSuccessFromCache(SubMagazinePageModel pageModel, int statusCode, boolean isSuccess) {
                super.onRequestSuccessFromCache(pageModel, statusCode, isSuccess);
                if (null == pageModel) {
                    pageListener.refresh();
                } else {
                    // When no node is cached for this cursor, a new one is built around the data
                    // source's page item, and that node is handed to the listener.
                    PageNode thisNode = pageNodes.get(pageCursor);
                    if (null == thisNode) {
                        thisNode = new PageNode<>();
                        thisNode.item = (IPageControlItem) listener.getPage(pageCursor);
                    }

                    pageListener.onPageLoaded(pageModel, thisNode);
                }
            }

            @Override
            public boolean onRequestFail(SubMagazinePageModel pageModel, int statusCode) {
                pageListener.refresh();
                // The listener is refreshed first, and then the base class decides the return
                // value.
                return super.onRequestFail(pageModel, statusCode);
            }
        });
    }

    @Override
    public void fetchData() {
        //取消数据请求
        HSHttpHammer.instance.cancelRequests(context);
    }
}
