/*
 * Keeps a map from page keys to doubly linked PageNode entries and drives paging over them.
 * setCurrentKey asks the subclass to fetchPage with this controller as the PageListener.
 * onPageLoaded then links the returned previous and next item lists around the node, sets its end
 * flags and pushes a status. Each status goes to the PageDataSource listener with the current
 * node's neighbour titles, and loadPage hands a neighbour node to that listener.
 */
package com.quavivik.normandy.app.card.data.page;

import com.quavivik.common.util.Logger;
import com.quavivik.league.api.model.page.PageModel;
import com.quavivik.league.utils.pagecontrol.HJPageStatus;
import com.quavivik.league.utils.pagecontrol.IPageControlItem;
import com.quavivik.league.utils.pagecontrol.PageDataSource;
import com.quavivik.league.utils.pagecontrol.PageNode;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractPageController implements PageListener {

	public static final int PAGE_SIZE = 5;
	/**
	 * Starts at 0; setCurrentKey acts only when a different key arrives, so repeating the current
	 * key never triggers a fetch.
	 */
	private long currentKey;
	/**
	 * Maps each item's page key to its node; the nodes are chained through previous and next.
	 */
	public HashMap<Long, PageNode> pageNodes;
	private HJPageStatus status;
	protected PageDataSource<? extends IPageControlItem> listener;

	{
		pageNodes = new HashMap<Long, PageNode>();
	}

	public HJPageStatus getStatus() {
		return status;
	}

	/**
	 * Reports the stored status with the current node's neighbour titles; either title stays null
	 * when that neighbour is not linked or the current key has no node.
	 */
	public void setStatus(HJPageStatus status) {
		this.status = status;
		String preTitle = null;
		String nextTitle = null;
		if (pageNodes.containsKey(currentKey)) {
			PageNode node = pageNodes.get(currentKey);
			if (node != null) {
				if (node.previous != null) {
					preTitle = node.previous.item.getTitle();
				}
				if (node.next != null) {
					nextTitle = node.next.item.getTitle();
				}

			}
		}
		if (listener != null) {
			listener.setStatus(getStatus(), preTitle, nextTitle);
		}
	}

	/**
	 * Fetches when the node is missing or one side is neither linked nor flagged as an end; for
	 * example, a node with next linked, previous null and reachedFirst false is fetched again.
	 */
	public void setCurrentKey(long currentKey) {
		if (this.currentKey != currentKey) {
			this.currentKey = currentKey;
			PageNode node = pageNodes.get(currentKey);
			if (node == null) {
				fetchPage(this.currentKey, this);
			} else if (node.previous == null && !node.reachedFirst) {
				fetchPage(this.currentKey, this);
			} else if (node.next == null && !node.reachedLast) {
				fetchPage(this.currentKey, this);
			}
		}
	}

	/**
	 * Chains the ordered list item by item, reusing nodes already in the map, and joins it to
	 * thisPage: a next list [C, D] gives P, C, D, while a previous list [A, B] gives A, B, P.
	 */
	private void linkNodes(List<IPageControlItem> list, PageNode thisPage,
			boolean isNext) {
		// 链接node
		int count = list.size();

		for (int i = 0; i < count; i++) {
			PageNode tmpNode = null;
			IPageControlItem item = list.get(i);

			if (pageNodes.containsKey(item.getPageKey())) {
				tmpNode = pageNodes.get(item.getPageKey());
			}
			if (tmpNode == null) {
				tmpNode = new PageNode<IPageControlItem>();
			}
			tmpNode.item = item;
			pageNodes.put(item.getPageKey(), tmpNode);
			if (i - 1 >= 0) {
				IPageControlItem previouItem = list.get(i - 1);
				PageNode prevNode = null;
				if (pageNodes.containsKey(previouItem.getPageKey())) {
					prevNode = pageNodes.get(previouItem.getPageKey());
				} else {
					prevNode = new PageNode<IPageControlItem>();
					prevNode.item = previouItem;
				}
				prevNode.next = tmpNode;
				tmpNode.previous = prevNode;
				pageNodes.put(previouItem.getPageKey(), prevNode);
			} else {
				// 有前一个node
				if (isNext) {
					tmpNode.previous = thisPage;
					thisPage.next = tmpNode;
				}
			}

			if (i + 1 < count) {
				IPageControlItem nextItem = list.get(i + 1);
				PageNode nextNode = null;
				if (pageNodes.containsKey(nextItem.getPageKey())) {
					nextNode = pageNodes.get(nextItem.getPageKey());
				} else {
					nextNode = new PageNode<IPageControlItem>();
					nextNode.item = nextItem;

				}
				nextNode.previous = tmpNode;

				tmpNode.next = nextNode;
				// key为当前值
				pageNodes.put(nextItem.getPageKey(), nextNode);

			} else {
				if (!isNext) {
					tmpNode.next = thisPage;
					thisPage.previous = tmpNode;
				}

			}

			// key为当前值
			pageNodes.put(item.getPageKey(), tmpNode);

		}
	}

	/**
	 * Always reports LOADING first, then FETCH_FAILURE if the current node, the listener or the
	 * requested neighbour is missing; a found neighbour goes to onLoadResult and currentKey is
	 * left unchanged.
	 */
	public void loadPage(boolean isNext) {

		setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING);
		if (!pageNodes.containsKey(currentKey)) {

			setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);

		} else {

			PageNode node = pageNodes.get(currentKey);
			if (listener != null && node != null) {
				PageNode resultNode;
				if (isNext) {
					resultNode = node.next;
				} else {
					resultNode = node.previous;
				}

				if (resultNode == null) {
					setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
				} else {

					listener.onLoadResult(isNext, resultNode);
				}
			}else{
				setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
			}
		}

	}

	private void logNode(PageNode node) {
		Logger.debug("printNode ******+" + node.item.getPageKey()
				+ "__ pre: "
				+ ((node.previous == null) ? "  null" : (node.previous.item.getPageKey() + "--" + node.previous.item.getTitle()))
				+ "-- next: "
				+ ((node.next == null) ? " null" : (node.next.item.getPageKey() + "--" + node.next.item.getTitle())));
	}

	@Override
	public void onPageLoaded(PageModel<? extends IPageControlItem> model, PageNode node) {
		// Status is refreshed once the end flags are set, whether or not either list gets linked.
		pageNodes.put(node.item.getPageKey(), node);
		// A missing data model marks only the last end, leaving reachedFirst false.
		if(model.getPageDataModel() == null){
			node.reachedLast = true;
		}else{
			// An empty or null previous list marks the first end; otherwise that list is linked
			// before node.
			if (model.getPageDataModel().getPreItemList() == null
					|| model.getPageDataModel().getPreItemList().size() == 0) {
				node.reachedFirst = true;
			} else {
				linkNodes((List<IPageControlItem>) model.getPageDataModel().getPreItemList(), node, false);
			}
			if (model.getPageDataModel().getNextItemList() == null
					|| model.getPageDataModel().getNextItemList().size() == 0) {
				node.reachedLast = true;
			} else {
				linkNodes((List<IPageControlItem>) model.getPageDataModel().getNextItemList(), node, true);
			}
		}
		refreshPageStatus();
	}

	@Override
	public void refresh() {
		updateStatus();
	}

	public abstract void fetchPage(long pageKey, PageListener listener);

	public void updateStatus() {
		refreshPageStatus();
	}

	/**
	 * Maps the end flags to a status, so a node with both flags set reports ONLY_ONE, and an
	 * unknown current key reports FETCH_FAILURE.
	 */
	private void refreshPageStatus() {

		if (!pageNodes.containsKey(currentKey)) {
			setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
		} else {
			PageNode node = pageNodes.get(currentKey);
			if (node.reachedFirst && node.reachedLast) {
				setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE);
			} else if (node.reachedFirst) {
				setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST);
			} else if (node.reachedLast) {
				setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST);
			} else {
				setStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL);
			}
		}
	}

	/**
	 * Returns null whenever the current key has no node, regardless of pageKey.
	 */
	public PageNode getNode(long pageKey) {
		if (!pageNodes.containsKey(currentKey)) {
			return null;
		}
		return pageNodes.get(pageKey);
	}
	
	
	public void reload(){
		fetchData();
	}
	
	public abstract void fetchData(); 
}
