/*
 * Converts share models between ShareModel and HSShareModel, field by field. convertToHSModel and
 * convertToShareModel each build a fresh target, while mappingHSModelToShareModel overwrites an
 * existing ShareModel in place. Null input yields null or, for the mapping, no change. Media is
 * copied into a new media object only when the source has one.
 */
package com.quavivik.share.convert

import android.content.Context
import com.quavivik.hsibusiness.share.model.HSShareMedia
import com.quavivik.hsibusiness.share.model.HSShareModel
import com.quavivik.share.model.BaseShareMedia
import com.quavivik.share.model.ShareModel

/**
 * desc: model转换
 *
 */
class ShareModelConvert {

    companion object {
        fun convertToHSModel(shareModel: ShareModel?): HSShareModel? {
            if (shareModel == null) return null

            var hsModel = HSShareModel.create()
            hsModel.shareTitle = shareModel.shareTitle
            hsModel.description = shareModel.description
            hsModel.link = shareModel.link
            hsModel.imageUrl = shareModel.imageUrl
            hsModel.tag = shareModel.mTag
            // Without source media, the new model keeps whatever shareMedia HSShareModel.create()
            // set.
            if (shareModel.shareMedia != null) {
                var hsShareMedia = HSShareMedia()
                hsShareMedia.duration = shareModel.shareMedia.duration
                hsShareMedia.url = shareModel.shareMedia.url
                hsModel.shareMedia = hsShareMedia
            }

            return hsModel
        }

        fun convertToShareModel(context: Context, hsModel: HSShareModel?): ShareModel? {
            if (hsModel == null) return null

            var model = ShareModel.create()
            // Unlike the other two methods, title, description and link go through
            // ShareContentUtils rather than direct assignment, and the link step needs the
            // Context.
            ShareContentUtils.setShareContent(model, hsModel.getShareTitle(), hsModel.getDescription())
            ShareContentUtils.setShareLink(model, hsModel.getLink(), context)
            model.imageUrl = hsModel.imageUrl
            // The tag is set through the tag() call here, whereas the other two methods assign
            // mTag directly.
            model.tag(hsModel.tag)
            if (hsModel.shareMedia != null) {
                var shareMedia = BaseShareMedia()
                shareMedia.duration = hsModel.shareMedia.duration
                shareMedia.url = hsModel.shareMedia.url
                model.shareMedia = shareMedia
            }

            return model
        }

        fun mappingHSModelToShareModel(hsShareModel: HSShareModel?, shareModel: ShareModel?) {
            if (shareModel == null || hsShareModel == null) return

            shareModel.shareTitle = hsShareModel.shareTitle
            shareModel.description = hsShareModel.description
            shareModel.link = hsShareModel.link
            shareModel.imageUrl = hsShareModel.imageUrl
            shareModel.mTag = hsShareModel.tag

            // With no source media, the target's existing shareMedia is kept, not cleared.
            if (hsShareModel.shareMedia != null) {
                var shareMedia = BaseShareMedia()
                shareMedia.duration = hsShareModel.shareMedia.duration
                shareMedia.url = hsShareModel.shareMedia.url
                shareModel.shareMedia = shareMedia
            }
        }
    }
}
