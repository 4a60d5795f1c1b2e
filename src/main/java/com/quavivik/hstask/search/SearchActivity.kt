/*
 * Runs a search screen that swaps a hot-search fragment and a result fragment inside
 * R.id.container. Submitting the ClearEditText hands a keyword to the presenter. startSearch and
 * onSearch then fill the box, hide the keyboard and show the result fragment, and clearing the
 * text brings the hot fragment back. Event bus messages set the hint or drop focus; they are
 * registered in onCreateBody and unregistered in onDestroy. mCurrentFragment is the shared state
 * that switchFragment and onBackPressed read to decide what is on screen.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsbase.mvp.BaseMVPActivity
import com.quavivik.hstask.R
import com.quavivik.hsview.edittext.ClearEditText
import com.quavivik.hsinterface.eventbus.HSEventBusListener
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsibusiness.task.TaskEvents
import com.lordario.andex.ext.findView
import com.lordario.andex.select
import com.quavivik.aop.permission.PermissionManager
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class SearchActivity : BaseMVPActivity<SearchContract.Presenter>(),
    HSEventBusListener, SearchContract.View, SearchTextChangeListener {

    companion object {
        /**
         * Opens the screen with a plain Intent that carries no extras, using the given context's
         * own startActivity.
         */
        fun start(context: Context) {
            context.apply {
                startActivity(Intent(this, SearchActivity::class.java))
            }
        }

        /**
         * Built once with the companion object and reused by every onCreate call as the static
         * half of its join point.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("SearchActivity.kt", SearchActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.hstask.search.SearchActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 48)
        }

        /**
         * Real onCreate body, called by SearchActivityOnCreateClosure.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: SearchActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreateBody(savedInstanceState)
        }
    }

    private var mCurrentFragment: Fragment? = null

    private var mSearchHint: String? = null

    private var mIsSoftWindowShow = false

    private lateinit var mSearchView: ClearEditText

    private lateinit var mSearchFragment: SearchHotFragment
    private var mSearchResultFragment: SearchResultFragment? = null

    override fun initContentView() = R.layout.activity_search

    /**
     * onCreate runs through PermissionManager's aspect; the body is onCreateBody, reached through
     * SearchActivityOnCreateClosure and onCreate_aroundBody0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The join point carries this activity and the bundle. The closure array holds this, the
        // bundle and the join point in that order. The aspect decides when onCreateBody runs, so
        // super.onCreate and the bus registrations depend on it proceeding.
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(SearchActivityOnCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint))
                .linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportSwipeBack(false)

        // The three registrations here are undone one for one in onDestroy; messages arrive in
        // onReceiveMsg.
        EventBusUtil.register(this)
        HSEventBusHammer.register(TaskEvents.getSearchEvent(), this)
        HSEventBusHammer.register(TaskEvents.getSearchToTaskEvent(), this)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        HSEventBusHammer.unregister(TaskEvents.getSearchEvent(), this)
        HSEventBusHammer.unregister(TaskEvents.getSearchToTaskEvent(), this)
        super.onDestroy()
    }

    override fun initView() {
        val rootView = findViewById<View>(R.id.root_view)

        // Added first, so it becomes mCurrentFragment and is the fragment that a back press from
        // results returns to.
        mSearchFragment = SearchHotFragment()
        switchFragment(mSearchFragment)

        findViewById<View>(R.id.cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Hides the keyboard only while the soft-input listener below reports it shown.
                if(mIsSoftWindowShow) onHideSoftInput()
                finish()
            }
        })

        mSearchView = findView(R.id.search_edit) as ClearEditText
        mSearchView.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Trimming makes a blank entry count as empty. For example, "  " becomes "" and
                // falls back to a non-empty mSearchHint.
                val submitText = view!!.text.toString().trim()
                var keyword =  submitText

                // Nothing typed: search for the hint instead
                if(android.text.TextUtils.isEmpty(keyword)
                    && !android.text.TextUtils.isEmpty(mSearchHint)) keyword = mSearchHint!!

                if(!android.text.TextUtils.isEmpty(keyword)) _presenter.submitSearch(keyword)

                // Returns true whatever the action and whether or not a search was submitted, so
                // the event is always consumed.
                return true
            }
        })

        mSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an emptied box switches back. Editing to another non-empty keyword leaves
                // the result fragment in place.
                if(android.text.TextUtils.isEmpty(s)) switchFragment(mSearchFragment)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Keeps mIsSoftWindowShow and the search box's focus in step with the keyboard's
        // visibility.
        setOnSoftInputWindowListener(rootView, object : HSBaseActivity.SoftInputWindowListener {
            override fun onSoftInputShown() {
                mIsSoftWindowShow = true
                mSearchView.requestFocus()
            }

            override fun onSoftInputHidden() {
                mIsSoftWindowShow = false
                mSearchView.clearFocus()
            }
        })

        mSearchView.requestFocus()
    }

    override fun startSearch(s: String?) {
        // A null keyword becomes "", which onSearch ignores.
        onSearch(s?:"")
    }

    override fun onSearch(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            mSearchView.setText(keyword)
            mSearchView.clearFocus()
            onHideSoftInput()
            // The result fragment is created from the keyword of the first non-empty search, and
            // later searches reuse that same instance.
            if (mSearchResultFragment == null) mSearchResultFragment = SearchResultFragment.newInstance(keyword)
            switchFragment(mSearchResultFragment)
        }
    }

    /**
     * Ignores null. If the fragment is already current, it is only re-shown if added. Otherwise
     * the current fragment is hidden, the target is added with slide animations or shown, and it
     * becomes mCurrentFragment.
     */
    fun switchFragment(fragment: Fragment?) {

        if (fragment != null) {
            if (mCurrentFragment == fragment) {
                if (fragment.isAdded)
                    supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else {
                val transaction = supportFragmentManager.beginTransaction()

                mCurrentFragment?.let {
                    if(it != fragment) transaction.hide(it)
                }

                // A first add is tagged with fragment.toString() and pushed on the back stack, so
                // each fragment adds one entry at most once.
                if (!fragment.isAdded) {
                    transaction
                        .setCustomAnimations(
                            R.anim.fragment_slide_right_in,
                            R.anim.fragment_slide_left_out,
                            R.anim.fragment_slide_left_in,
                            R.anim.fragment_slide_right_out
                        )
                        .add(R.id.container, fragment, fragment.toString())
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                } else {
                    transaction.show(fragment).commitAllowingStateLoss()
                }
                mCurrentFragment = fragment
            }
        }
    }


    override fun onBackPressed() {
        // From results, a back press shows the hot fragment rather than popping the back stack. In
        // any other state it finishes the activity.
        if (mCurrentFragment == mSearchResultFragment) {
            switchFragment(mSearchFragment)
        } else {
            finish()
        }
    }

    override fun initPresenter(): SearchContract.Presenter = SearchPresenter(this)

    override fun isWithActionBar() = false

    /**
     * Dispatch uses only the action; the event name is not checked, and unknown actions are
     * ignored.
     */
    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        when(action) {
            TaskEvents.getSearchHintEvent() ->{

                // Stored even when missing or empty. The box then shows the default string
                // resource, and the editor-action fallback skips the empty hint.
                mSearchHint = params[TaskEvents.getSearchHintKey()]
                mSearchView.setHint(select(
                    TextUtils.isEmpty(mSearchHint),
                    getString(R.string.task_search_hint),
                    mSearchHint)
                )
            }
            TaskEvents.getClearFocusEvent() -> {
                mSearchView.clearFocus()
                onHideSoftInput()
            }
        }
    }

}
