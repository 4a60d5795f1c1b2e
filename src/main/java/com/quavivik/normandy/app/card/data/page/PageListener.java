/*
 * Callback pair used by AbstractPageController: fetched page results arrive in onPageLoaded, and
 * refresh recomputes the status.
 */
package com.quavivik.normandy.app.card.data.page;

import com.quavivik.league.api.model.page.PageModel;
import com.quavivik.league.utils.pagecontrol.IPageControlItem;
import com.quavivik.league.utils.pagecontrol.PageNode;

public interface PageListener {
	void onPageLoaded(PageModel<? extends IPageControlItem> model, PageNode node);
	void refresh();
}
