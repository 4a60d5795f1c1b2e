/*
 * Sets up shared app singletons so subtask screens can run in Robolectric. install injects
 * storage, event bus, timer and a no-op tracker, plus an IApp with a fixed package name, scheme
 * and host. It initialises the account manager with a proxy service and a fixed token, and wires
 * bindService for AudioPlayService to a real service instance. That wiring lives on the
 * application's shadow, so tests call install in each setup. subtaskJson gives the JSON of one
 * subtask, which tests serve through LoopbackApi.answer for play list and detail paths.
 */
package com.quavivik.hssubtask

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.quavivik.framework.stats.StatsListener
import com.quavivik.hjaudioplayer.service.AudioPlayService
import com.quavivik.hseventbus.HSEventBusImpl
import com.quavivik.hsibusiness.account.AccountInfoProvider
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.AccountService
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.app.AppHarmmer
import com.quavivik.hsibusiness.app.IApp
import com.quavivik.hsibusiness.timer.TimerHammer
import com.quavivik.hsimpl.HSStorageImpl
import com.quavivik.hsimpl.TimerImpl
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.LoopbackApi
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test support: what the app's start gives the subtask screens (storage, event bus, timer,
 * tracker, the app's scheme, a signed-out account, the bound audio service), until QuavivikApplication is in the build.
 */
object SubtaskScreens {

    fun install() {
        PreferenceStore.inject(HSStorageImpl())
        HSEventBusHammer.inject(HSEventBusImpl())
        TimerHammer.inject(TimerImpl())
        // Tracking calls made by the screens need a listener set; the no-op one drops them.
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER)
        // The scheme "quavivik" is what SubtaskSchemeHelperTest requires of every built link.
        AppHarmmer.inject(object : IApp {
            override fun requestPraiseForApp() {}
            override fun getPackageName() = "com.quavivik.normandy"
            override fun getScheme() = "quavivik"
            override fun getSchemeHost() = "app"
            override fun openFullScheme(context: Context?, uri: String) {}
            override fun openShortScheme(context: Context?, uri: String) {}
        })
        // A signed-out account service that answers no to every question.
        val signedOut = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountService::class.java)) { _, method, _ ->
            if (method.returnType == java.lang.Boolean.TYPE || method.returnType == java.lang.Boolean::class.java) false else null
        } as AccountService
        AccountManager.getInstance().init(signedOut, object : AccountInfoProvider {
            override fun getToken() = LoopbackApi.TOKEN
            override fun getUserId() = 42L
            override fun getUserName() = "tester"
            override fun getUserInfo(): UserInfo? = null
        })
        val app = RuntimeEnvironment.getApplication()
        // A created service, so its onBind returns a working binder.
        val service = Robolectric.buildService(AudioPlayService::class.java).create().get()
        // After this, a bindService call for AudioPlayService connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayService::class.java),
                service.onBind(Intent(app, AudioPlayService::class.java)))
    }

    /**
     * A listening subtask of task t1 as the node host answers it (subtasksv2 and play lists); its
     * audio lies on the loopback server, which has none.
     */
    fun subtaskJson(id: String, template: String) = "{\"id\":\"$id\",\"title\":\"Talk $id\",\"status\":0," +
            "\"task\":{\"id\":\"t1\",\"title\":\"Listening 101\",\"imageUrl\":\"http://img/t1.png\"}," +
            "\"section\":{\"id\":\"sec1\"},\"type\":{\"template\":\"$template\"}," +
            "\"cmsMedia\":[{\"url\":\"${ServiceHosts.getNodeHost()}/media/$id.mp3\",\"size\":2048}]," +
            "\"cms_data\":{\"audioUrl\":\"${ServiceHosts.getNodeHost()}/media/$id.mp3\",\"duration\":61000,\"lang\":\"en\"," +
            "\"introduction\":\"A short talk\",\"content\":[" +
            "{\"original\":\"Hello there.\",\"timeTag\":\"00:01.20\",\"translation\":\"Ni hao.\"}," +
            "{\"original\":\"Good morning.\",\"timeTag\":\"00:03.00\",\"translation\":\"Zao shang hao.\"}]}}"
}
