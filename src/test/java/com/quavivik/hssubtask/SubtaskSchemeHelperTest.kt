/*
 * Builds each kind of subtask link with SubtaskSchemeHelper and turns it back into a screen class.
 * screenOf parses the link, requires the scheme "quavivik" and looks up its last path segment in
 * the helper's scheme map. SubtaskScreens.install supplies the IApp whose scheme is "quavivik".
 */
package com.quavivik.hssubtask

import android.net.Uri
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hssubtask.listening.IntensiveListeningActivity
import com.quavivik.hssubtask.news.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Each subtask link the helper builds (the links played audio and downloads reopen) names a
 * screen in the scheme map the app registers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class SubtaskSchemeHelperTest {

    private fun screenOf(link: String): Class<*>? {
        val uri = Uri.parse(link)
        assertEquals("quavivik", uri.scheme)
        // A segment missing from the map gives null, which fails the equality check in the test.
        return SubtaskSchemeHelper.getSubtaskSchemeMaps()[uri.lastPathSegment]
    }

    @Test
    fun everyBuiltLinkOpensItsScreen() {
        SubtaskScreens.install()

        assertEquals(NewsDetailActivity::class.java, screenOf(SubtaskSchemeHelper.getNewsDetailScheme("t1", "s1")))
        // CET links share the news detail screen.
        assertEquals(NewsDetailActivity::class.java, screenOf(SubtaskSchemeHelper.getCet46DetailScheme("t1", "s1")))
        assertEquals(IntensiveListeningActivity::class.java, screenOf(SubtaskSchemeHelper.getIntensiveListeningDetailScheme("t1", "s1")))
        // The extensive listening link also carries the section id and a source, "DOWNLOADER"
        // here.
        assertEquals(ExtensiveListeningActivity::class.java,
                screenOf(SubtaskSchemeHelper.getExtensiveListeningDetailScheme("t1", "s1", "sec1", "DOWNLOADER")))
    }
}
