/*
 * Hosts the menu, album and lyrics fragments of the listening screen as pages, cross-fading them
 * while swiping. Data callbacks from ListenDataManager are forwarded to every fragment through
 * updateUIActionSafe. That path holds each update until enough fragments report creation through
 * onListeningFragmentCreate, polling on a worker thread if needed. initView must run before any
 * callback arrives, because fragments is read there.
 */
package com.quavivik.content.listening.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import com.quavivik.common.util.Logger
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.BaseListeningFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.ListeningMenuFragment
import com.quavivik.content.listening.helper.ListenDataManager
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.framework.fragment.SimpleFragmentPagerAdapter
import kotlin.concurrent.thread

/**
 * 包含 Albumn Fragment，Lrc Fragment，Menu Fragment 3个Fragment 的ViewPager
 */
abstract class AbsHSListeningPagerView constructor(context: Context?, attrs: AttributeSet? = null) : ViewPager(context, attrs), ListenDataManager.ListenDataObserver, IListenDataUpdateListener {

    /**
     * Bound to the main looper so the polling thread can hand the update back to the UI thread.
     */
    private val mMainUIHandler = Handler(Looper.getMainLooper())

    /**
     * lateinit, so any access before initView throws.
     */
    private lateinit var fragments: Array<out BaseListeningFragment>

    /**
     * Volatile because the polling thread reads it while the main thread increments it.
     */
    @Volatile
    protected var mFragmentCreateCount = 0

    fun initView(activity: FragmentActivity) {
        // Page order is menu, album, lyrics, so page 0 is the menu.
        fragments = arrayOf(Fragment.instantiate(context, ListeningMenuFragment::class.java.name) as ListeningMenuFragment, getAlbumFragment(), getLrcFragment())
        initView(activity, fragments)
    }

    /**
     * Resets the creation count, then keeps every page alive offscreen so no fragment is destroyed
     * while swiping.
     */
    fun initView(activity: FragmentActivity, fragments: Array<out BaseListeningFragment>) {
        mFragmentCreateCount = 0
        this.fragments = fragments
        setAdapter(SimpleFragmentPagerAdapter(activity.supportFragmentManager, fragments))
        setOffscreenPageLimit(fragments.size)
        addChangePageAnim()
        ListenDataManager.getInstance().register(this)
    }

    fun addChangePageAnim() {
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Cross-fade: at offset 0.4 the current page gets alpha 0.5 and the next gets 0.5;
                // a settled page returns to 1.
                if (positionOffset == 0f) {
                    (adapter as SimpleFragmentPagerAdapter).getItem(position).view?.alpha = 1f
                } else {
                    (adapter as SimpleFragmentPagerAdapter).getItem(position).view?.alpha = 0.9f - positionOffset
                    // The last page has no right neighbour to fade in.
                    if (position + 1 < adapter.count) {
                        (adapter as SimpleFragmentPagerAdapter).getItem(position + 1).view?.alpha = 0.1f + positionOffset
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                biPageSelectEvent(position)
            }

        })
    }

    /**
     * Called by subclasses with the newly selected page index.
     */
    abstract fun biPageSelectEvent(position: Int)

    /**
     * 子类实现该方法返回自己的具体实现Fragment，要求这个必须是BaseListeningAlbumFragment的子类
     */
    abstract fun getAlbumFragment(): BaseListeningAlbumFragment

    /**
     * 子类实现该方法返回自己的具体实现Fragment，要求这个必须是ListeningLrcFragment的子类
     */
    abstract fun getLrcFragment(): ListeningLrcFragment

    override fun reset() {
        updateUIActionSafe {
            fragments.forEach {
                // Each fragment is guarded separately so one failure does not skip the rest.
                try {
                    it.reset()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.log("Fragment reset crash")
                }
            }
        }
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        updateUIActionSafe {
            fragments.forEach {
                try {
                    it.setListenDataData(dataProvider)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.log("Fragment setListenDataData crash")
                }
            }
        }
    }

    override fun onDataFail(failedMessage: String?) {
        updateUIActionSafe {
            fragments.forEach {
                try {
                    it.onDataFail(failedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.log("Fragment onDataFail crash")
                }
            }
        }
    }

    /**
     * Runs on the view's message queue. Either applies the update at once or starts a thread that
     * checks every second, then posts the update to the main thread. The action therefore always
     * runs on the UI thread.
     */
    private inner class PendingUpdateRunnable(private val updateAction: () -> Unit) : Runnable {
        override fun run() {
            if (checkFragmentInitFinish()) {
                updateAction()
                Logger.log("Fragment Init Finish, Just update it")
            } else {
                Logger.log("Fragment not Init Finish, So waiting it")
                thread {
                    while (!checkFragmentInitFinish()) {
                        try {
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    mMainUIHandler.post { updateAction() }
                }
            }
        }

    }

    /**
     * 为了确保update的代码在Fragment init后执行所以需要使用这个方法update UI
     */
    fun updateUIActionSafe(updateAction: () -> Unit) {
        // Posting defers the check until the queued layout and fragment work has run.
        post(PendingUpdateRunnable(updateAction))
    }

    override fun onListeningFragmentCreate(fragmentName: String?) {
        // Counts fragment creation callbacks; checkFragmentInitFinish reads this total.
        mFragmentCreateCount++
    }

    /**
     * With three fragments this returns true once the count reaches 2.
     */
    protected fun checkFragmentInitFinish() = mFragmentCreateCount >= fragments.size - 1

}
