/*
 * Checks which screen TaskIntentHelper.startTask opens for a task, by handing it a task built with
 * a template type and a subscribed flag, and sometimes a disabled flag, then reading the intent
 * the list screen started. A group lesson opens its menu until it is subscribed and its cards
 * after that. Another known kind opens the task menu, a disabled task opens the removed page, and
 * an unknown kind opens nothing.
 */
package com.quavivik.hstask.helper;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.lesson.card.CardDeleteActivity;
import com.quavivik.hstask.lesson.card.LessonCardActivity;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;
import com.quavivik.hstask.menu.TaskMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a lesson from a list: the screen depends on the lesson's kind and state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class TaskIntentHelperTest {

    private Activity list;

    @Before
    public void setUp() {
        list = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Every task made here has the id t1, so each opened screen should carry t1 as its taskid
     * extra.
     */
    private static Task task(String template, boolean subscribed) {
        Task task = new Task();
        task.setID("t1");
        task.setTemplateType(template);
        task.setSubscribed(subscribed);
        return task;
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call sees a new one, and
     * gives null when nothing was started.
     */
    private Intent opened() {
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void groupLessonOpensItsMenuUntilSubscribedThenItsCards() {
        TaskIntentHelper.INSTANCE.startTask(list, task("group_task", false));
        Intent menu = opened();
        assertEquals(LessonMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("t1", menu.getStringExtra("taskid"));
        // The default passed is true, so this only passes if the helper put the jump-bar flag as
        // false.
        assertFalse(menu.getBooleanExtra("action_task_show_jump_bar", true));

        TaskIntentHelper.INSTANCE.startTask(list, task("group_task", true));
        Intent cards = opened();
        assertEquals(LessonCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("t1", cards.getStringExtra("taskid"));
    }

    @Test
    public void otherLessonsOpenTheTaskMenuAndADisabledOneThePageSayingItIsGone() {
        TaskIntentHelper.INSTANCE.startTask(list, task("cet_task", false));
        assertEquals(TaskMenuActivity.class.getName(), opened().getComponent().getClassName());

        Task disabled = task("group_task", false);
        // A disabled task opens the removed page whatever its kind, even a group lesson that would
        // otherwise open its menu.
        disabled.setEnable(false);
        TaskIntentHelper.INSTANCE.startTask(list, disabled);
        assertEquals(CardDeleteActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aLessonOfAnUnknownKindOpensNoScreen() {
        TaskIntentHelper.INSTANCE.startTask(list, task("video_task", false));
        // Nothing is queued, so the helper started no screen for this kind.
        assertNull(opened());
    }
}
