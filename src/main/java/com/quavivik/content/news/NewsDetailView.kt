/*
 * Shows a news article as a list, with the title in a header row and the paragraphs supplied by
 * NewsDetailAdapter. setData creates the adapter, which reversalIsShowTranslate needs, and passes
 * this view in as the audio callback. The adapter then asks onAudioBindItemView for each
 * paragraph's audio model, and that method defers to mIAudioBindItemViewCallback when one is set.
 */
package com.quavivik.content.news

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.quavivik.content.news.model.NewsCmsData
import com.quavivik.content.news.model.ParagraphInfo
import com.quavivik.content.news.view.NewsPullToRefreshListView
import com.quavivik.hjaudioplayer.service.AudioItemModel

class NewsDetailView(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr), IAudioBindItemViewCallback {
    var newsDetailListView: NewsPullToRefreshListView
    private var titleTextView: TextView
    private var adapter: NewsDetailAdapter? = null
    var mIAudioBindItemViewCallback: IAudioBindItemViewCallback? = null

    /**
     * Two-argument form that LayoutInflater calls when the view is declared in XML.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_content_newsdetail, this)
        newsDetailListView = view.findViewById<NewsPullToRefreshListView>(R.id.news_detail_listview)!!
        newsDetailListView.mode = PullToRefreshBase.Mode.DISABLED
        // Inflated against the inner list so its layout params fit, but not attached here because
        // addHeaderView does the attaching.
        val headerView = LayoutInflater.from(context).inflate(R.layout.listview_header_news_detail, newsDetailListView.refreshableView, false)
        newsDetailListView.refreshableView.addHeaderView(headerView)
        titleTextView = headerView.findViewById<TextView>(R.id.article_title)!!
    }

    fun setData(newsData: NewsCmsData, needRest: Boolean) {
        titleTextView.text = newsData.title
        var newsParagraphList = newsData.newsParagraphList
        // The adapter is rebuilt on the first call or when needRest is true. Otherwise the old
        // adapter just redraws the lists it was built with.
        if (adapter == null || needRest) {
            adapter = NewsDetailAdapter(context, newsData.lang, newsParagraphList, newsData.wordList, this)
            newsDetailListView.setAdapter(adapter)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns false, changing nothing, when setData has not yet created the adapter.
     */
    fun reversalIsShowTranslate(): Boolean {
        if (null != adapter) {
            adapter?.toggleTranslation()
            return true
        }
        return false
    }

    override fun onAudioBindItemView(item: ParagraphInfo): AudioItemModel {
        var callback = mIAudioBindItemViewCallback
        // Fallback: an offline item whose local path is the paragraph text itself.
        if (null == callback) {
            var model = AudioItemModel()
            model.localPath = item.content
            model.isOnline = false
            return model
        }
        return callback.onAudioBindItemView(item)
    }
}
