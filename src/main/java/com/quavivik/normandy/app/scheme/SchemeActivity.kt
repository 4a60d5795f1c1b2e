/*
 * Receives deep-link intents, checks that the URI's scheme and host match the app's manifest
 * metadata, and maps the URI's last path segment to an activity class through a static table. It
 * then hands the query string to a processor chosen by that tag, and the activity finishes itself
 * on every path through its body. The companion holds the table, which the register methods can
 * change at runtime, and it builds outgoing links from the same scheme and host. onCreate goes
 * through PermissionManager's around advice, so super.onCreate and the routing run only when that
 * advice proceeds into onCreate_aroundBody0.
 */
package com.quavivik.normandy.app.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint
import com.quavivik.aop.permission.PermissionManager
import android.text.TextUtils
import com.quavivik.browser.JSWebViewActivity
import com.quavivik.common.util.MetaDataUtils
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrating.constant.RatingConstants
import com.quavivik.hsrating.detail.RatingItemDetailActivity
import com.quavivik.hstask.store.TaskStoreActivity
import com.quavivik.league.app.me.CircleMsgActivity
import com.quavivik.league.app.search.CircleSearchActivity
import com.quavivik.league.app.topic.CircleHomeActivity
import com.quavivik.league.app.topic.CircleIntroductionActivity
import com.quavivik.league.app.topic.TopicDetailActivity
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity
import com.quavivik.normandy.SplashActivity
import com.quavivik.normandy.WelcomeActivity
import com.quavivik.normandy.app.card.magazine.MagazineDetailActivity
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity
import com.quavivik.normandy.app.daily.DailySentenceActivity
import com.quavivik.normandy.app.discover.DiscoverInnerActivity
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.main.PushConstants
import com.lordario.andex.select

/**
 * Scheme 处理Activity
 */
public class SchemeActivity : HSBaseActivity() {

    companion object {

        /**
         * Built once when the companion loads; it describes onCreate's execution and is reused for
         * every join point made in onCreate.
         */
        private val ajc_tjp_0: JoinPoint.StaticPart = Factory("SchemeActivity.kt", SchemeActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.scheme.SchemeActivity",
                    "android.os.Bundle", "savedInstanceState", "", "void"), 170)
        }

        /**
         * Real onCreate body, called by OnCreateAroundClosure.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: SchemeActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            // This is the only route from the aspect closure back into the instance's real
            // creation logic.
            activity.onCreateBody(savedInstanceState)
        }

        /**
         * Both values are read lazily from manifest metadata on first access, so AppEnvironment's
         * context must already be set by then; onCreateBody and appScheme both depend on them.
         */
        val NORMANDY_SCHEME_TAG by lazy { MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "APP_SCHEME") }
        val NORMANDY_HOST by lazy { MetaDataUtils.getMetaData(AppEnvironment.getInstance().context, "APP_SCHEME_HOST") }

        private var TAG = "SchemeActivity"

        private var SCHEME_LAUNCH: String = "launch"

        private var SCHEME_MAIN: String = "main"

        private var SCHEME_LOGIN: String = "login"

        private var SCHEME_CARD_STORE: String = "cardstore"

        private var SCHEME_MAGAZINE_MENU: String = "magazinemenu"

        private var SCHEME_CIRCLE: String = "circle"

        private var SCHEME_PLAZA: String = "plaza"

        private var SCHEME_CIRCLEINTRO: String = "circleintro"

        private var SCHEME_TOPICDETAIL: String = "topicdetail"

        private var SCHEME_MAGAZINEDETAIL: String = "magazineetail"

        private var SCHEME_COMMENTDETAIL: String = "commentdetail"

        private var SCHEME_SEARCH: String = "search"

        private var SCHEME_MESSAGE_CENTER: String = "messagecenter"

        private var SCHEME_WEB: String = "web"

        private var SCHEME_DAILY_SENTENCE: String = "dailysentence"

        private var SCHEME_GALLERY: String = "gallery"

        private var SCHEME_FEEDBACK: String = "feedback"


        /**
         * Map lookups are exact and case-sensitive, so a link's path must be "ratingDetail" with
         * this casing to match.
         */
        private var SCHEME_RATINGITEMDETAIL: String = "ratingDetail"

        /**
         * 缓存scheme与对应的class，通过tag识别跳转到指定的页面
         */
        private val sSchemeMaps: HashMap<String, Class<*>>

        /**
         * Runs when the companion is loaded. Three tags (main, plaza, feedback) all resolve to
         * MainActivity, and a later registerScheme call with an existing tag replaces its class.
         */
        init {
            sSchemeMaps = HashMap<String, Class<*>>()
            sSchemeMaps.put(SCHEME_LAUNCH, SplashActivity::class.java)
            sSchemeMaps.put(SCHEME_MAIN, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_LOGIN, WelcomeActivity::class.java)
            sSchemeMaps.put(SCHEME_CARD_STORE, TaskStoreActivity::class.java)
            sSchemeMaps.put(SCHEME_MAGAZINE_MENU, MagazineMenuActivity::class.java)
            sSchemeMaps.put(SCHEME_MAGAZINEDETAIL, MagazineDetailActivity::class.java)
            sSchemeMaps.put(SCHEME_CIRCLE, CircleHomeActivity::class.java)
            sSchemeMaps.put(SCHEME_PLAZA, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_CIRCLEINTRO, CircleIntroductionActivity::class.java)
            sSchemeMaps.put(SCHEME_TOPICDETAIL, TopicDetailActivity::class.java)
            sSchemeMaps.put(SCHEME_COMMENTDETAIL, TopicDetailGradeCommentsActivity::class.java)
            sSchemeMaps.put(SCHEME_SEARCH, CircleSearchActivity::class.java)
            sSchemeMaps.put(SCHEME_MESSAGE_CENTER, CircleMsgActivity::class.java)
            sSchemeMaps.put(SCHEME_WEB, JSWebViewActivity::class.java)
            sSchemeMaps.put(SCHEME_DAILY_SENTENCE, DailySentenceActivity::class.java)
            sSchemeMaps.put(SCHEME_GALLERY, DiscoverInnerActivity::class.java)
            sSchemeMaps.put(SCHEME_FEEDBACK, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_RATINGITEMDETAIL, RatingItemDetailActivity::class.java)
        }

        /**
         * Returns null for any tag not in the table, which makes onCreateBody finish without
         * opening anything.
         */
        fun getScheme(tag: String): Class<*>? {
            return sSchemeMaps[tag]
        }

        /**
         * 动态注册Scheme处理

         * @param schemeTag
         * @param schemeClass
         */
        fun registerScheme(schemeTag: String, schemeClass: Class<*>) {
            // An existing entry for the same tag is overwritten, including any built-in one.
            sSchemeMaps.put(schemeTag, schemeClass)
        }

        /**
         * 动态注册Scheme处理

         * @param schemes
         */
        fun registerSchemes(schemes: HashMap<String, Class<*>>) {
            sSchemeMaps.putAll(schemes)
        }

        /**
         * 传入Context，针对外部有startActivity方法使用Context作为参数的，不必使用startActivity(Intent)

         */
        fun start(context: Context, url: String) {
            // The URL is sent through SchemeActivity rather than opened directly, so it gets the
            // same scheme, host and tag checks as an external link.
            val intent = Intent(context, SchemeActivity::class.java)
            val uri = Uri.parse(url)
            intent.data = uri
            context.startActivity(intent)
        }

        /**
         * Task详情scheme
         */
        fun getRatingItemDetailScheme(taskId: String, creatorID: String): String {
            val buffer = StringBuffer(appScheme)

            buffer.append("/").append(SCHEME_RATINGITEMDETAIL).append("?").append(RatingConstants.taskIdKey()).append("=").append(taskId).append("&").append(RatingConstants.creatorIdKey()).append("=").append(creatorID)

            return buffer.toString()
        }

        /**
         * The study reminder's link: the main screen on the subscribe tab (the user's lessons).
         */
        fun getNotificationSchemeUrl(): String {
            return StringBuffer(appScheme).append("/").append(SCHEME_MAIN).append("?")
                    .append(PushConstants.KEY_TAB).append("=subscribe").toString()
        }

        /**
         * app内置scheme
         */
        val appScheme: String
            get() {
                // Rebuilt on each access from the two lazily read metadata values.
                val buffer = StringBuffer(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST)

                return buffer.toString()
            }

    }

    /**
     * onCreate runs through PermissionManager's aspect; the body is onCreateBody, reached through
     * OnCreateAroundClosure and onCreate_aroundBody0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // This, the target and the Bundle are captured so the closure can call
        // onCreate_aroundBody0 with them.
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(OnCreateAroundClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint))
                .linkClosureAndJoinPoint(69648))
    }

    private fun onCreateBody(savedInstanceState: Bundle?) {
        // Must run first, before any early finish or return, because an Activity's onCreate has to
        // reach super.onCreate.
        super.onCreate(savedInstanceState)

        val intent = intent

        // An intent with no data has nothing to route, so the activity closes at once.
        if (intent != null && intent.data != null) {
            try {
                val uri = intent.data!!
                Logger.log(TAG, "uri = " + uri)

                val scheme = uri.scheme
                val authority = uri.authority
                // Both parts must equal the metadata values exactly; any other app's scheme or
                // host is dropped silently.
                if (!NORMANDY_SCHEME_TAG.equals(scheme) || !NORMANDY_HOST.equals(authority)) {
                    finish()
                    return
                }

                val path = uri.lastPathSegment // scheme://host/path?key=value的形式，可以提取出path

                Logger.log(TAG, "path = " + path)

                // Tracking runs before routing, so it also fires for tags that later turn out to
                // be unknown.
                addPushBI(uri, path)

                val classNameValue = select(TextUtils.isEmpty(path), SchemeActivity.SCHEME_LAUNCH, path ?: "")

                val queryString = uri.encodedQuery // scheme://host/path?key=value的形式，可以提取出key=value

                Logger.log(TAG, "queryString = " + queryString)

                val className = convertClassName(queryString, classNameValue) // 特殊处理，避免出现不合法的className导致scheme调用失败

                val clazz = SchemeActivity.getScheme(className)

                if (clazz != null) {

                    // Four tags get dedicated processors that interpret the query string; every
                    // other tag in the table uses DefaultSchemeProcessor.
                    when (className) {
                        SchemeActivity.SCHEME_LAUNCH -> LaunchSchemeProcessor(this, queryString, clazz).process()
                        SchemeActivity.SCHEME_WEB -> WebBrowserSchemeProcessor(this, queryString, clazz).process()
                        SchemeActivity.SCHEME_FEEDBACK -> FeedbackSchemeProcessor(this, queryString, clazz).process()
                        SchemeActivity.SCHEME_RATINGITEMDETAIL -> RatingDetailSchemeProcessor(this, queryString, clazz).process()
                        else -> DefaultSchemeProcessor(this, queryString, clazz).process()
                    }
                } else {
                    finish()
                }
            } catch (e: Exception) {
                // Failures from parsing or from a processor are only printed; the finally block
                // still closes the activity.
                e.printStackTrace()
            } finally {
                // Runs after whichever processor returns, so this activity never stays on the back
                // stack, even on success.
                finish()
            }
        } else {
            finish()
        }
    }

    private fun addPushBI(uri: Uri, path: String?) {
        if (path != null) {
            // getQueryParameter returns the decoded value, or null when the key is absent, in
            // which case no event is sent.
            val push_activity_info = uri.getQueryParameter("hj_activity_info")
            if (push_activity_info != null) {
                val push_info = "{\"hj_activity_info\": \"" + push_activity_info + "\"}"
                val map = HashMap<String, String>()
                // The event is filed under the path tag, with an empty map of extra attributes.
                EventTracker.INSTANCE.onEvent(path, "6000", "600002", null, null, push_info, map)
            }
        }
    }

    private fun convertClassName(queryString: String?, className: String): String {
        // A topicdetail link whose query contains "cardid" in any case, anywhere in the keys or
        // values (for example "cardId=5"), is redirected to the SCHEME_MAGAZINEDETAIL tag; any
        // other tag is returned unchanged.
        if (SchemeActivity.SCHEME_TOPICDETAIL == className) {
            if (!TextUtils.isEmpty(queryString)) {
                if (queryString!!.lowercase().contains("cardid")) {
                    return SchemeActivity.SCHEME_MAGAZINEDETAIL
                }
            }
        }

        return className
    }
}
