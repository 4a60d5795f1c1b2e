/*
 * Drives DownloadedPresenter against the real download manager and data store through a view whose
 * only work is counting list loads and added items. Each test seeds the shared store with three
 * items of lesson t9 and waits for the first load. Afterwards it destroys the presenter, deletes
 * the seeded items and exits the manager. The loaded list holds only the two COMPLETED items, so
 * the PAUSE one never shows. Work done in the background is awaited by idling the main looper and
 * sleeping until a counter rises.
 */
package com.quavivik.hsdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsdownload.ui.DownloadedContract;
import com.quavivik.hsdownload.ui.DownloadedPresenter;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The downloaded list of one lesson: its completed subtasks, picked in manage mode and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadedListTest {

    /**
     * Counts onDataLoaded calls; awaitLoads compares against it, so 1 means the first load after
     * onNeedData and 2 the reload that follows a delete.
     */
    private int loads;
    /**
     * Counts onItemAdded calls, used only as the early exit of the polling loop in the last test.
     */
    private int adds;
    private DownloadedPresenter presenter;

    /**
     * All other callbacks do nothing, getActivity returns null, and both presenter getters return
     * the field set in setUp, so the tested paths run without an activity.
     */
    private final DownloadedContract.View view = new DownloadedContract.View() {
        @Override public void onDataLoaded() { loads++; }
        @Override public void onItemSelectChanged(int position) { }
        @Override public void onAllSelectChanged() { }
        @Override public void onEnterManagerMode() { }
        @Override public void onExitManagerMode() { }
        @Override public void onItemDeleted(int position) { }
        @Override public void onItemsDeleted() { }
        @Override public void onItemAdded() { adds++; }
        @Override public void onSelectCountChanged() { }
        @Override public void close() { }
        @Override public Activity getActivity() { return null; }
        @Override public DownloadedContract.Presenter initPresenter() { return presenter; }
        @Override public DownloadedContract.Presenter getPresenter() { return presenter; }
    };

    /**
     * Builds an item of lesson t9 with the given status and a title made from the subtask id, e.g.
     * "lesson a".
     */
    private static DownloadItem item(String subtaskId, DownloadItem.DownloadStatus status) {
        DownloadItem item = new DownloadItem("t9", subtaskId);
        item.setTitle("lesson " + subtaskId);
        item.setDownloadStatus(status);
        return item;
    }

    @Before
    public void setUp() throws Exception {
        // Every singleton the download code reaches is injected before the seed items are written
        // and before the presenter is built.
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        HSDownloadHammer.INSTANCE.inject(new HsDownloadManager(), new HsDownloadHelper());
        HSDownloadDataHelper.INSTANCE.addItems(Arrays.asList(
                item("a", DownloadItem.DownloadStatus.COMPLETED),
                item("b", DownloadItem.DownloadStatus.COMPLETED),
                item("c", DownloadItem.DownloadStatus.PAUSE)));
        // One lesson's list, as DownloadTaskActivity shows it.
        presenter = new DownloadedPresenter(view, "t9");
        presenter.onNeedData();
        // The first load arrives later than onNeedData returns, so setUp waits for it before any
        // test reads the list.
        awaitLoads(1);
    }

    @After
    public void tearDown() {
        // The presenter is destroyed first, then the three seeded items are deleted by (task,
        // subtask) pair so the next test starts from the same store, then the manager exits.
        presenter.onDestroy();
        HSDownloadHammer.INSTANCE.delDownloadItems(Arrays.asList(
                new kotlin.Pair<>("t9", "a"), new kotlin.Pair<>("t9", "b"), new kotlin.Pair<>("t9", "c")));
        HSDownloadHammer.INSTANCE.exit();
    }

    /**
     * Polls up to 200 rounds of main-looper idling plus a 10 ms sleep, about 2 s in all, and fails
     * with a message if fewer than count loads have arrived.
     */
    private void awaitLoads(int count) throws InterruptedException {
        for (int i = 0; i < 200 && loads < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the list never loaded", loads >= count);
    }

    @Test
    public void theSelectedCompletedLessonIsDeleted() throws Exception {
        assertEquals(2, presenter.getMyList().size());
        // Selection is done in manage mode, so that mode is entered first.
        presenter.onClickManager();
        // The id is read before the delete, because afterwards index 0 holds the other item.
        String picked = presenter.getMyList().get(0).getSubtaskId();
        presenter.toggleSelectItem(0);
        presenter.onDeleteSelected();

        // The row leaves the in-memory list at once, before the store delete has finished.
        assertEquals(1, presenter.getMyList().size());
        // The store is emptied in the background; the delete event then reloads the list.
        awaitLoads(2);
        // After the reload the store no longer has the picked item, and the reloaded list still
        // shows exactly one row.
        assertNull(HSDownloadHammer.INSTANCE.queryDownloadItem("t9", picked));
        assertEquals(1, presenter.getMyList().size());
    }

    @Test
    public void selectAllTwiceClearsTheSelection() {
        presenter.onClickManager();
        // The first toggle selects both completed rows; the second clears both.
        presenter.toggleAllSelect();
        assertTrue(presenter.getMyList().get(0).isSelected() && presenter.getMyList().get(1).isSelected());
        presenter.toggleAllSelect();
        assertFalse(presenter.getMyList().get(0).isSelected() || presenter.getMyList().get(1).isSelected());
    }

    @Test
    public void anotherLessonsFinishedItemStaysOffThisLessonsList() throws Exception {
        // t8 is another lesson's completed item, stored beside t9's items.
        DownloadItem other = new DownloadItem("t8", "x");
        other.setDownloadStatus(DownloadItem.DownloadStatus.COMPLETED);
        HSDownloadDataHelper.INSTANCE.addItems(Arrays.asList(other));

        // As the download manager tells its listeners that an item has finished.
        presenter.onDownloadItemStatusChanged(other);
        // Waits up to 100 rounds, about 1 s, for an onItemAdded; if none comes the loop just ends
        // and the size check still decides.
        for (int i = 0; i < 100 && adds == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Still only the two t9 items: a status change of a t8 item adds no row to this lesson's
        // list.
        assertEquals(2, presenter.getMyList().size());
        // Removed here because tearDown deletes only t9's items.
        HSDownloadHammer.INSTANCE.delDownloadItem("t8", "x");
    }
}
