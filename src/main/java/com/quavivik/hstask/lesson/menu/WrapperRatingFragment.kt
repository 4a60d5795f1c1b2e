/*
 * Shows the rating page for one task inside the lesson menu, keyed by that task's ID. newInstance
 * puts the task and its ID into the arguments, and onCreate reads them back. onViewCreated moves
 * the page content below the shared header, registers with the Subscriber singleton and forwards
 * list scrolls to the scroll-tab holder set in onAttach. Subscription events and task updates keep
 * the task and the presenter's subscribed flag in step. onDestroyView removes the listener again.
 */
package com.quavivik.hstask.lesson.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.page.RatingPageFragment
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.menu.view.IScrollTabHolder
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView

class WrapperRatingFragment : RatingPageFragment, LessonMenuTab {

    constructor(ratingContentID: String) : super(ratingContentID)
    /**
     * No-argument constructor for recreation by the framework; the task ID then comes only from
     * the arguments bundle.
     */
    constructor() : this("")

    var scrollTabHolder: IScrollTabHolder? = null
    var task: Task? = null
    var currentTaskID: String? = null

    companion object {
        /**
         * Stores the whole task under menu_task_obj and its ID under the rating content key, so
         * both survive fragment recreation.
         */
        fun newInstance(task: Task): WrapperRatingFragment {
            val f = WrapperRatingFragment(task.id)
            val args = Bundle()
            args.putSerializable("menu_task_obj", task)
            args.putSerializable(RatingPageFragment.getRatingContentKey(), task.id)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        task = arguments?.getSerializable("menu_task_obj") as? Task
        // Subscription events are matched against this ID; it stays null if the task argument is
        // missing.
        currentTaskID = task?.getID()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        setTopMarginForScroll()
        super.onViewCreated(view, savedInstanceState)
        (Subscriber.getInstance()).addListener(this)
        mSwipeRefreshPageListView?.setScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Reports 1 as this tab's page position; the holder's onScroll takes a non-null
                // view, hence the !!.
                scrollTabHolder?.onScroll(view!!, firstVisibleItem, visibleItemCount, totalItemCount, 1)
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
        })

        // Seeds the subscribed state from the task passed in the arguments.
        task?.let {
            presenter.setSubscribed(it.isSubscribed())
        }
    }

    // Keeps the list content, the loading view and the empty view below the lesson menu header.
    private fun setTopMarginForScroll() {
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The placeholder becomes list position 0, which is why adjustScroll targets position 1.
        val v = inflater.inflate(R.layout.item_header_placeholder, null, false)
        view!!.findViewById<SwipeRefreshPageListView<Rating>>(R.id.ratingPageRefreshListView).listView.addHeaderView(v)

        val loadView = view!!.findViewById<View>(R.id.ratingPageLoading)
        // The same height becomes the loading view's top padding and the empty view's top margin.
        val topHeight = context!!.resources.getDimension(R.dimen.lesson_menu_top_height).toInt()
        loadView.setPadding(loadView.paddingLeft, topHeight, loadView.paddingRight, loadView.paddingBottom)

        val emptyView = view!!.findViewById<View>(R.id.ratingEmpty).layoutParams as ViewGroup.MarginLayoutParams
        emptyView.setMargins(emptyView.leftMargin, topHeight, emptyView.rightMargin, emptyView.bottomMargin)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement IScrollTabHolder, or this cast throws.
        scrollTabHolder = context as IScrollTabHolder
    }

    override fun onDestroyView() {
        // Pairs with the addListener call in onViewCreated, so Subscriber stops calling this
        // fragment once its view is gone.
        super.onDestroyView()
        (Subscriber.getInstance()).removeListener(this)
    }

    /**
     * Puts row 1, the first row after the placeholder, scrollHeight pixels from the top. With
     * scrollHeight 0 and firstVisiblePosition 3, the list is left where the user scrolled it. With
     * scrollHeight 0 and firstVisiblePosition 0, row 1 is moved to the top.
     */
    override fun adjustScroll(scrollHeight: Int) {
        val listView = mListView
        if (listView == null) return
        if (scrollHeight == 0 && listView.firstVisiblePosition >= 1) {
            return
        }
        listView.setSelectionFromTop(1, scrollHeight)
    }

    /**
     * Left empty: this tab reports its own scrolls but does not react to scroll calls made on it.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int) {

    }

    override fun onSubscribe(changeTask: Task?, success: Boolean) {
        // The ID match ignores case; failed events and events for other tasks change nothing.
        if (success && changeTask != null && changeTask.id.equals(currentTaskID, ignoreCase = true)) {
            task = changeTask
            // The flag is set to true here, whatever the received task carried.
            task?.setSubscribed(true)
            presenter.setSubscribed(true)
        }
    }

    override fun onUnsubscribe(changeTask: Task?, success: Boolean) {
        if (success && changeTask != null && changeTask.id.equals(currentTaskID, ignoreCase = true)) {
            task = changeTask
            task?.setSubscribed(false)
            presenter.setSubscribed(false)
        }
    }

    /**
     * Null updates are ignored, and no ID check is made, so currentTaskID stays unchanged.
     */
    override fun onTaskUpdate(task: Task?) {
        task?.let {
            this.task = it
            presenter.setSubscribed(it.isSubscribed)
        }
    }

}
