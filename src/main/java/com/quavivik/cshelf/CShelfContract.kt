package com.quavivik.cshelf

import com.quavivik.cshelf.data.model.BaseRequestData

/**
 * The gallery screen (CShelfView) and its presenter (CShelfPresent).
 */
interface CShelfContract {

    interface View {

        /** The gallery was (re)loaded; data holds all its frames. */
        fun onDataUpdated(data: CShelfPresent.CShelfModel)

        /** The gallery could not be loaded. */
        fun onDataFailed(basePage: BaseRequestData)

        /** The next page was added to data. */
        fun onGetMore(data: CShelfPresent.CShelfModel)

        /** The next page could not be loaded. */
        fun onGetMoreFailed(basePage: BaseRequestData)
    }

    interface Presenter {

        /** Loads the gallery again, as on first show. */
        fun reloadData()

        /** Loads the gallery again after a pull down. */
        fun refreshData()

        /** Loads the gallery's next page. */
        fun loadMoreData()

        /** The screen is gone: pending answers are dropped. */
        fun destroy()
    }
}
