/*
 * Runs the app from its launcher against the server that OnServer provides, signing in the
 * server's known user and driving screens through clicks, intents and adapters. Loads finish
 * asynchronously, so each step polls with waitFor until the expected titles, pictures or button
 * state appear, and idles the main looper to let posted work and scrolling settle. Helpers at the
 * end read a list adapter's lessons and titles and find the first picture in a view tree.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.store.TaskStoreActivity;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.league.search.SearchResultChannelFragment;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.zxing.bridge.QRScanActivity;
import com.quavivik.zxing.bridge.QRScanTest;
import com.quavivik.zxing.bridge.camera.CameraFrameSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The app from its start (QuavivikApplication, HSDIHelper's wiring) against the server stand-in, in alpha + dev. */
@RunWith(RobolectricTestRunner.class)
public class AppOnServerTest extends OnServer {

    @Test
    public void aLessonSubscribedInTheStoreShowsOnTheHome() throws Exception {
        // alice, the server's known user, subscribed to one lesson earlier on another device; she signs in here.
        asAlice("PATCH", "/api/v1/tasks/t-listen/subscribe");
        // The subscription is made on the server before signing in, so the home's first load
        // should already list it.
        signInAlice();

        // The launcher: the splash opens the main screen when its time is up; the home (subscribe tab) lists her lessons.
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        ListAdapter home = ((SwipeRefreshPageListView<?>) main.findViewById(R.id.listview)).getListView().getAdapter();
        // The home starts with only the one lesson subscribed beforehand; waitFor polls until the
        // adapter's lesson titles match that list exactly.
        waitFor(() -> titles(home).equals(List.of("Everyday English Listening")));

        // From the store, in English, alice subscribes to the other lesson there.
        TaskStoreActivity store = open(TaskStoreActivity.class, new Intent(main, TaskStoreActivity.class).putExtra("lang", "en"));
        ListAdapter rows = ((SwipeRefreshPageListView<?>) store.findViewById(R.id.card_store_listview)).getListView().getAdapter();
        // The store in English lists two lessons; the second, at index 1, is subscribed with the
        // CARD_STORE source.
        waitFor(() -> tasks(rows).size() == 2);
        Subscriber.getInstance().subscribe(store, tasks(rows).get(1), Subscriber.CARD_STORE);

        // The home, never reopened, picks up the new lesson and lists it first, ahead of the
        // earlier one.
        waitFor(() -> titles(home).equals(List.of("News Reading for Beginners", "Everyday English Listening")));
    }

    @Test
    public void theDiscoverShelfShowsAListAGridABannerASwiperAndBricksWithPicturesThatOpenLessons() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, launch().putExtra("tab", "discover"));
        // Gives the discover tab 200 ms of main-looper time to start its shelf load before
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView shelf = ((SwipeRefreshRecyclerView) main.findViewById(R.id.cshelf_recycle_view)).getRecyclerView();
        // At least five rows are needed: list, grid, banner, swiper and bricks, which the scrolls
        // below reach at positions 2, 3 and 4.
        waitFor(() -> shelf.getAdapter() != null && shelf.getAdapter().getItemCount() >= 5);
        // The list's and the grid's lessons show their pictures.
        waitFor(() -> showsServedImage(main.findViewById(R.id.view_component_list_item_img))
                && showsServedImage(main.findViewById(R.id.component_tofu_item_image)));

        // Under the list and the grid, the banner shows the lessons' pictures, the swiper its lessons, then the bricks.
        shelf.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The banner's picture is found through firstImage, which searches the banner's whole view
        // tree for its first ImageView.
        waitFor(() -> showsServedImage(firstImage(main.findViewById(R.id.view_item_cshelf_banner))));
        shelf.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> showsServedImage(main.findViewById(R.id.component_swiper_dynamic_item_image)));
        assertEquals("Japanese Words 300", ((TextView) main.findViewById(R.id.component_swiper_dynamic_item_title)).getText().toString());
        shelf.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> showsServedImage(main.findViewById(R.id.component_brick_item_image)));

        // A brick opens its lesson.
        ((View) main.findViewById(R.id.component_brick_item_image).getParent()).performClick();
        assertEquals("quavivik://com.quavivik.normandy/taskmenu?taskid=t-listen", shadowOf(main).getNextStartedActivity().getDataString());

        // The bar's scan: a scanned code opens its screen, and the scan screen closes.
        main.findViewById(R.id.discover_scan).performClick();
        QRScanActivity scan = open(QRScanActivity.class, shadowOf(main).getNextStartedActivity());
        // A QR picture encoding the news lesson's link is shown to the camera frame source;
        // showing null afterwards leaves no picture for later frames.
        CameraFrameSource.showPicture(QRScanTest.qrPicture("quavivik://com.quavivik.normandy/taskmenu?taskid=t-news"));
        shadowOf(Looper.getMainLooper()).idle();
        CameraFrameSource.showPicture(null);
        // The scanned link is started from the main screen, and the scan screen finishes.
        assertEquals("quavivik://com.quavivik.normandy/taskmenu?taskid=t-news", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCardsSubscribeButtonSubscribesTheCardAndThenOffersToUnsubscribe() throws Exception {
        signInAlice();
        MagazineMenuActivity menu = open(MagazineMenuActivity.class, link("magazinemenu?cardid=3001"));
        // The subscribe button exists only once the header has loaded, so the test waits for it
        // before clicking.
        waitFor(() -> menu.findViewById(R.id.news_list_header_subscribe_button) != null);
        Button subscribe = menu.findViewById(R.id.news_list_header_subscribe_button);
        subscribe.performClick();
        // The test waits until the button is enabled again after the click, then expects its text
        // to offer unsubscribing.
        waitFor(subscribe::isEnabled);
        assertEquals(menu.getString(R.string.unsubscribe), subscribe.getText().toString());
    }

    @Test
    public void aLessonUnsubscribedWhileCirclesAreListedKeepsTheSearchOpen() throws Exception {
        signInAlice();
        LeagueSearchActivity search = open(LeagueSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeagueSearchActivity.class));
        ((TextView) search.findViewById(R.id.search_edit)).setText("kana");
        // Shows the circle channel's full results for "kana"; the wait ends once a
        // SearchResultChannelFragment's list holds more than one row.
        search.showAllResult("circle");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> search.getSupportFragmentManager().getFragments().stream().filter(SearchResultChannelFragment.class::isInstance)
                .map(f -> ((PageExpandableListView<?, ?>) f.getView().findViewById(R.id.listView)).getListView().getCount())
                .anyMatch(rows -> rows > 1));

        // Unsubscribing a lesson while those results are listed must not close the search: the
        // test waits for the success toast, runs pending main-looper work, then checks the screen
        // is not finishing.
        Subscriber.getInstance().unsubscribeById(search, "t-listen");
        waitFor(() -> search.getString(R.string.unsubscribe_success).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isFinishing());
    }

    /** The first picture inside a view. */
    private static ImageView firstImage(View view) {
        // Searches children in order, depth first, and returns the first ImageView found; a view
        // that is not a ViewGroup skips the loop and is returned only when it is itself an
        // ImageView, otherwise the result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ImageView ? (ImageView) view : null;
    }

    /** The lessons a list shows, without its headers and footers. */
    private static List<Task> tasks(ListAdapter list) {
        // Adapter items that are not Task objects are dropped, so index 0 is the first lesson even
        // when the list has extra rows around its lessons.
        return IntStream.range(0, list.getCount()).mapToObj(list::getItem).filter(Task.class::isInstance)
                .map(Task.class::cast).collect(Collectors.toList());
    }

    private static List<String> titles(ListAdapter list) {
        // Titles in adapter order, which the home assertions compare against an exact, ordered
        // list.
        return tasks(list).stream().map(Task::getTitle).collect(Collectors.toList());
    }
}
