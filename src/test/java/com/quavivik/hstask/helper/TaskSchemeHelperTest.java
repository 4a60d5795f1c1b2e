package com.quavivik.hstask.helper;

import android.net.Uri;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.app.AppHarmmer;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hstask.teacher.TeacherDetailActivity;
import com.quavivik.normandy.di.AppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The lesson links the app hands out (e.g. in a QR code) and the screens their paths name, which
 * the app's scheme screen registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskSchemeHelperTest {

    @Test
    public void aLessonMenuLinkNamesTheLessonMenuScreenWithTheLesson() {
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "1.0", "test");
        AppHarmmer.INSTANCE.inject(new AppImpl());

        Uri link = Uri.parse(TaskSchemeHelper.Companion.getLessonMenuScheme("t1"));

        // The app's own scheme and host (manifest APP_SCHEME / APP_SCHEME_HOST), which its scheme screen accepts.
        assertEquals("quavivik", link.getScheme());
        assertEquals("com.quavivik.normandy", link.getAuthority());
        Map<String, Class<?>> screens = TaskSchemeHelper.Companion.getTaskSchemeMaps();
        assertEquals(LessonMenuActivity.class, screens.get(link.getLastPathSegment()));
        // The scheme screen passes the query on as extras: LessonMenuActivity reads "taskid".
        assertEquals("t1", link.getQueryParameter("taskid"));

        assertEquals(TaskMenuActivity.class, screens.get("taskmenu"));
        assertEquals(TaskMenuActivity.class, screens.get("cet_task"));
        assertEquals(TeacherDetailActivity.class, screens.get("teacherdetail"));
    }
}
