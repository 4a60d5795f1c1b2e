/*
 * Holds shared constant values as plain vals in companion objects, reached through the class name
 * with no state or call order. They cover refresh type codes, a key string, alpha fractions for
 * colour configuration, and string keys naming template frame kinds, template element kinds and
 * load-more types.
 */
package com.quavivik.cshelf

class CShelfConstants {
    companion object {
        val refreshTypePullDown = 0
        /**
         * Derived from refreshTypePullDown, so it equals 1 and stays distinct from it.
         */
        val refreshTypeSendRequest = refreshTypePullDown + 1

        val actionCShelfId = "galleryid"

        /**
         * Alpha values are fractions from 0 to 1, the form taken by the Float overload of
         * getAlphaColor.
         */
        val colorConfigAlphaBean = 0.8F
        val colorConfigAlphaHeaderDesc = 0.8F
        val colorConfigAlphaHeaderTitle = 0.5F
        val colorConfigAlphaTofuDesc = 1.0F
        val colorConfigAlphaTofuTitle = 0.5F
        val colorConfigAlphaListDesc = 1.0F
        val colorConfigAlphaListTitle = 0.15F
        val colorConfigAlphaListDivider = 0.5F
    }
}

class CShelfTypes {

    class Template {
        companion object {
            val templateFrameSwiper = "swiper"
            val templateFrameGrid = "grid"
            val templateFrameSeparator = "separator"
            val templateFrameList = "list"
            val templateFrameCarousel = "carousel"

            val templateElementBean = "bean"
            val templateElementBanner = "banner"
            val templateElementTofu = "tofu"
            val templateElementBrick = "brick"
            val templateElementHeader = "header"
            val templateElementBody = "body"
            val templateElementItem  = "item"
            val templateElementImage  = "image"
        }
    }

    class LoadMoreType {
        companion object {
            val TEMPLATE_GALLERY = "gallery"

            val TEMPLATE_FRAME = "frame"
        }
    }
}
