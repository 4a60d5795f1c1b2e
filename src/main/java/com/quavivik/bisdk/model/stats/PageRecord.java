/*
 * Mutable pair of an int page index and a page name, with no checks. Unset fields stay 0 and null.
 */
package com.quavivik.bisdk.model.stats;

public class PageRecord {

	private int pageIndex;

	private String pageName;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

}
