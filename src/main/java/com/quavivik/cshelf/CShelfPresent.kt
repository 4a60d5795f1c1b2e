package com.quavivik.cshelf

import android.os.Bundle
import android.text.TextUtils
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.data.CShelfApi
import com.quavivik.cshelf.data.model.BaseRequestData
import com.quavivik.cshelf.data.model.GalleryModel
import com.quavivik.cshelf.data.model.GalleryRequestDataResult
import com.quavivik.cshelf.image.CShelfResultHelper
import com.quavivik.cshelf.view.listener.ICShelfViewElementLoadCallback
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.tracking.EventTracker
import java.io.Serializable

/**
 * Loads one gallery (its id comes in the arguments under CShelfConstants.actionCShelfId; none
 * means the discover page's "index" gallery) and its further pages, parses them
 * (CShelfResultHelper) and hands the frames to the view. Also reports the gallery's analytics
 * events, each with the gallery id added.
 */
class CShelfPresent(arguments: Bundle,
                    private var view: CShelfContract.View?,
                    private val elementLoadCallback: ICShelfViewElementLoadCallback)
    : CShelfContract.Presenter, CShelfBIEventListener {

    /**
     * What the view shows: the frames in order, and the gallery's page settings.
     */
    class CShelfModel(val dataSource: MutableList<Serializable> = mutableListOf(),
                      var metadata: GalleryModel.Metadata = GalleryModel.Metadata())

    private val galleryId: String? = arguments.getString(CShelfConstants.actionCShelfId)

    private val model = CShelfModel()

    override fun reloadData() {
        elementLoadCallback.onElementRefresh(CShelfConstants.refreshTypeSendRequest)
        CShelfApi.getCShelfData(this, galleryId, GalleryCallback(false))
    }

    override fun refreshData() {
        CShelfApi.getCShelfData(this, galleryId, GalleryCallback(false))
    }

    override fun loadMoreData() {
        val nextPage = model.metadata.nextPageUrl
        if (TextUtils.isEmpty(nextPage)) {
            view?.onGetMoreFailed(BaseRequestData())
            return
        }
        CShelfApi.getCShelfPageData(this, nextPage, GalleryCallback(true))
    }

    override fun destroy() {
        view = null
        HSHttpHammer.cancelRequests(this)
    }

    override fun onBIEventCommit(eventKey: String?, data: HashMap<String, String?>?) {
        val tracker = EventTracker.INSTANCE.start(AppEnvironment.getInstance().context, eventKey)
                .addParam(CShelfBIKey.galleryId, CShelfApi.getGalleryId(galleryId))
        data?.forEach { (key, value) -> tracker.addParam(key, value ?: "") }
        tracker.commitEvent()
    }

    /**
     * A page of the gallery: the first one replaces what is shown, a further one is added to it.
     * A further page from the cache is skipped, so a page is never added twice.
     */
    private inner class GalleryCallback(private val more: Boolean) : HSAPICallback<GalleryRequestDataResult>() {

        override fun onRequestSuccessFromCache(data: GalleryRequestDataResult, httpStatus: Int, fromCache: Boolean) {
            if (more && fromCache) {
                return
            }
            onRequestSuccess(data, httpStatus)
        }

        override fun onRequestSuccess(data: GalleryRequestDataResult, httpStatus: Int) {
            CShelfResultHelper.convertCShelfResultAsync(data, elementLoadCallback) { cShelfData ->
                val target = view ?: return@convertCShelfResultAsync
                if (!more) {
                    model.dataSource.clear()
                }
                model.dataSource.addAll(cShelfData.list)
                cShelfData.metadata?.let { model.metadata = it }
                if (more) {
                    target.onGetMore(model)
                } else {
                    target.onDataUpdated(model)
                }
            }
        }

        override fun onRequestFail(data: GalleryRequestDataResult, httpStatus: Int): Boolean {
            elementLoadCallback.onElementLoadFail(data.message, httpStatus)
            val failure = BaseRequestData()
            failure.code = data.code
            failure.message = data.message
            if (more) {
                view?.onGetMoreFailed(failure)
            } else {
                view?.onDataFailed(failure)
            }
            return true
        }
    }
}
