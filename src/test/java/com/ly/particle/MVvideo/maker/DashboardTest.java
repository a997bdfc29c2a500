/*
 * Drives the dashboard end to end under Robolectric: each test starts a StubServer on a JSON
 * fixture, walks the launcher and sign-up screens into the dashboard, then taps views and checks
 * the intents it starts, the adapter's counts and the error panel. The helpers share the server,
 * activity, feed and adapter fields, so openDashboard must run before any other helper. Network
 * state is switched through the shadow ConnectivityManager, and pull-to-refresh is fired through
 * SwipeRefreshLayout's private listener. Loads finish asynchronously, so each check waits on a
 * condition through Screens.waitFor with a time limit.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adapters.HomeSectionAdapter;
import model.DataLocalTemlateLists;
import model.DataMainTemplate;
import server.StubServer;

/**
 * The dashboard reached through the splash and sign-up, its top categories, home feed (popular strip,
 * cards, paging, refresh, favourite, error views) and its entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DashboardTest {
    /**
     * Set by openDashboard; the paging test also locks on it and clears its private templates list
     * by reflection.
     */
    private StubServer server;
    private Activity dash;
    private RecyclerView feed;
    /**
     * Cast from the feed's adapter, so any other adapter type fails here with ClassCastException.
     */
    private HomeSectionAdapter adapter;

    /** Launcher -> sign-up -> dashboard, as the app goes on its first run. */
    private void openDashboard(String data, boolean online) throws Exception {
        // Started before the splash so the first screens' requests already reach this server.
        server = Screens.server(data);
        Robolectric.buildActivity(SplashSecurity.class).setup().visible();
        // The first started intent is the sign-up screen; opening it makes it start the dashboard
        // intent taken next.
        Screens.open(Screens.nextStarted(8000));
        Intent next = Screens.nextStarted(8000);
        // Set before the dashboard is created so its first load sees this state; an offline start
        // is what produces the No Internet panel.
        network(online);
        dash = Screens.open(next).get();
        feed = dash.findViewById(R.id.postsRecyclerView);
        adapter = (HomeSectionAdapter) feed.getAdapter();
        // Returns on either outcome, cards or the error panel, so failure tests can use the same
        // entry.
        Screens.waitFor(() -> feed.getChildCount() > 0 || errorShown(), 8000);
    }

    private void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline clears the active network to
        // null.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    private boolean errorShown() {
        return dash.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE;
    }

    private String errorTitle() {
        // Null while the panel is hidden, so the constant-first equals checks simply stay false.
        return errorShown() ? ((TextView) dash.findViewById(R.id.txtHeadetText)).getText().toString() : null;
    }

    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout exposes no getter for its listener, so the private field is read and
        // onRefresh called directly, skipping the gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(dash.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
    }

    private View child(RecyclerView list, int position) {
        // A row is only bound once scrolled into view; before that
        // findViewHolderForAdapterPosition returns null, and after the 2000 wait a still missing
        // row throws NullPointerException.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<DataLocalTemlateLists> models(Intent intent) {
        return (ArrayList<DataLocalTemlateLists>) intent.getSerializableExtra("arr_model");
    }

    @Test
    public void dashboardShowsCategoriesFeedAndEntries() throws Exception {
        openDashboard("data.json", true);
        RecyclerView top = dash.findViewById(R.id.recycleTopCategory);
        // data.json gives four top categories; position 1 is Love with sub-category id 202.
        assertEquals(4, top.getAdapter().getItemCount());
        View love = child(top, 1);
        assertEquals("Love", ((TextView) love.findViewById(R.id.txtTopName)).getText().toString());
        love.performClick();
        Intent category = Screens.nextStarted(2000);
        assertTrue(category.getComponent().getClassName().endsWith(".ActivityTemplateFragContainer"));
        assertEquals(202, category.getIntExtra("sub_cat_id", 0));
        assertEquals("Love", category.getStringExtra("sub_cat_name"));
        assertEquals("main", category.getStringExtra("type"));

        // The popular strip comes first, then the first page of cards.
        assertEquals(21, adapter.getItemViewType(0));
        // Seven rows: the strip at position 0 plus a first page of six cards, matching the
        // six-entry list checked below.
        assertEquals(7, adapter.getItemCount());
        RecyclerView strip = child(feed, 0).findViewById(R.id.recycleHoriData);
        child(strip, 1).performClick();
        Intent popular = Screens.nextStarted(5000);
        // The popular intent carries every strip item, with current_pos the tapped index 1.
        assertEquals(strip.getAdapter().getItemCount(), models(popular).size());
        assertEquals(1, popular.getIntExtra("current_pos", -1));
        assertEquals(1, popular.getIntExtra("is_data", 0));

        // A card opens the pager on that same template, and every page of the list is a template.
        child(feed, 3).performClick();
        Intent cards = Screens.nextStarted(5000);
        List<DataLocalTemlateLists> list = models(cards);
        // Adapter positions include the strip row, so current_pos is resolved through the passed
        // list instead of assumed.
        assertEquals(adapter.templates.get(3).videoId, list.get(cards.getIntExtra("current_pos", -1)).getTemplate_id());
        assertEquals(6, list.size());
        // No strip or loader placeholder may reach the pager's list.
        for (DataLocalTemlateLists m : list) assertTrue(m.getTemplate_id() != null);
        ViewPager pager = Screens.open(cards).get().findViewById(R.id.viewpagerTop);
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());

        dash.findViewById(R.id.imgSearch).performClick();
        assertTrue(Screens.nextStarted(2000).getComponent().getClassName().endsWith(".ActivitySearches"));
        dash.findViewById(R.id.imgSetting).performClick();
        assertTrue(Screens.nextStarted(2000).getComponent().getClassName().endsWith(".ActivitySetting"));

        // Back asks first: No keeps the dashboard, Yes ends it.
        dash.onBackPressed();
        // The newest dialog is the exit confirmation; a different dialog class would fail this
        // cast.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is awaited before isFinishing is checked.
        Screens.waitFor(() -> !exit.isShowing(), 1000);
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(() -> dash.isFinishing(), 1000));
    }

    @Test
    public void feedPagesToTheEndWithLoaderRowAndRefreshReloadsPageZero() throws Exception {
        openDashboard("data.json", true);
        // Faults are collected rather than asserted inside the callback, then reported together
        // with their text after paging.
        List<String> broken = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each insert must name the rows now at the end of the list.
                if (start + count != adapter.getItemCount()) broken.add("insert " + start + "+" + count + " of " + adapter.getItemCount());
            }
        });
        // Offline, the bottom of the feed fetches nothing and skips no page.
        network(false);
        feed.scrollBy(0, 5000);
        network(true);
        // Moves off the bottom so the loop's first scroll reaches it afresh.
        feed.scrollBy(0, -100);
        // Each page adds six cards: 7, 13, 19, 25; the last page adds four to give 29, and a fifth
        // request still shows the loader at position 29 but returns nothing, leaving 29.
        int[] sizes = {13, 19, 25, 29, 29};
        for (int size : sizes) {
            int before = adapter.getItemCount();
            // While this monitor is held the reply cannot be sent, so the loader row stays on
            // screen for the checks.
            synchronized (server) { // the stand-in answers only once this is released
                feed.scrollBy(0, 5000);
                // The row just past the last card, at index before, must be the loader.
                Screens.waitFor(() -> feed.findViewHolderForAdapterPosition(before) != null, 2000);
                RecyclerView.ViewHolder last = feed.findViewHolderForAdapterPosition(before);
                assertEquals("LoaderViewHolder", last.getClass().getSimpleName());
                // Only true on the first pass; position 6 is the last card of page one, template
                // 3006 in the fixture.
                if (before == 7) { // a card tapped while the loader row shows
                    feed.findViewHolderForAdapterPosition(6).itemView.performClick();
                    Intent cards = Screens.nextStarted(5000);
                    assertEquals(3006, (int) models(cards).get(cards.getIntExtra("current_pos", -1)).getTemplate_id());
                }
            }
            // The loader occupies a null entry in templates, so this waits until the last entry is
            // a real item.
            assertTrue(Screens.waitFor(() -> adapter.templates.get(adapter.getItemCount() - 1) != null, 5000));
            assertEquals(size, adapter.getItemCount());
        }
        // The server had no more: further scrolling asks for nothing.
        feed.scrollBy(0, 5000);
        assertEquals(29, adapter.getItemCount());
        assertTrue(broken.toString(), broken.isEmpty());

        pullToRefresh();
        // Back to seven rows shows the refresh reloaded page zero; the next scroll reaching 13
        // shows paging restarted after it.
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 7, 5000));
        feed.scrollBy(0, 5000);
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 13, 5000));

        // The server has no templates any more: a refresh empties the feed under the no-data screen.
        Field templates = StubServer.class.getDeclaredField("templates");
        templates.setAccessible(true);
        ((List<?>) templates.get(server)).clear();
        pullToRefresh();
        assertTrue(Screens.waitFor(() -> "No data Found !".equals(errorTitle()) && feed.getChildCount() == 0, 5000));
    }

    @Test
    public void heartFlipsAndSendsFavourite() throws Exception {
        openDashboard("data.json", true);
        View like = child(feed, 2).findViewById(R.id.imgLike);
        // Kept to prove the refreshed row is the same template, not a shifted one.
        int id = adapter.templates.get(2).videoId;
        like.performClick();
        DataMainTemplate.TemplateItem shown = adapter.templates.get(2);
        // The flag flips locally at once, before any server reply.
        assertEquals(1, (int) shown.isFavourite);
        pullToRefresh(); // the server's answer now carries the flag
        // Waiting for a different object at position 2 proves the value comes from the refreshed
        // answer, not the local flip.
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 7 && adapter.templates.get(2) != shown, 5000));
        assertEquals(1, (int) adapter.templates.get(2).isFavourite);
        assertEquals(id, (int) adapter.templates.get(2).videoId);

        child(feed, 2).findViewById(R.id.imgLike).performClick();
        assertEquals(0, (int) adapter.templates.get(2).isFavourite);
        network(false); // offline the heart does nothing
        child(feed, 2).findViewById(R.id.imgLike).performClick();
        // Still 0: the offline tap must not flip the flag.
        assertEquals(0, (int) adapter.templates.get(2).isFavourite);
        network(true);
        DataMainTemplate.TemplateItem flipped = adapter.templates.get(2);
        pullToRefresh();
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 7 && adapter.templates.get(2) != flipped, 5000));
        assertEquals(0, (int) adapter.templates.get(2).isFavourite);
    }

    @Test
    public void errorViewsShowAndRetry() throws Exception {
        openDashboard("data.json", false);
        assertEquals("No Internet Connection", errorTitle());
        network(true);
        // Tapping the panel is the retry.
        dash.findViewById(R.id.relative_error).performClick();
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 7 && !errorShown(), 5000));
        // Offline, pull-to-refresh keeps the feed and shows the no-internet notice.
        network(false);
        pullToRefresh();
        assertTrue(Screens.waitFor(() -> Screens.texts(dash).contains("No Internet Connection"), 3000));
        // The refresh failure keeps the seven loaded rows.
        assertEquals(7, adapter.getItemCount());
        network(true);

        // A later page that fails shows the error; its retry loads the feed from the first page, and paging goes on.
        Screens.unreachable(true);
        feed.scrollBy(0, 5000);
        assertTrue(Screens.waitFor(() -> "Something went wrong !".equals(errorTitle()), 5000));
        Screens.unreachable(false);
        dash.findViewById(R.id.relative_error).performClick();
        // The full-screen loader must be gone too, not just the panel.
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 7 && !errorShown()
                && dash.findViewById(R.id.relative_loader).getVisibility() == View.GONE, 5000));
        feed.scrollBy(0, -100);
        feed.scrollBy(0, 5000);
        assertTrue(Screens.waitFor(() -> adapter.getItemCount() == 13, 5000));

        // With the server stopped, the refresh fails into the generic error.
        server.stop();
        pullToRefresh();
        assertTrue(Screens.waitFor(() -> "Something went wrong !".equals(errorTitle()), 5000));
        // A fresh stand-in no longer knows the session: the retry ends at the splash.
        Screens.server("data.json");
        dash.findViewById(R.id.relative_error).performClick();
        Intent splash = Screens.nextStarted(5000);
        assertTrue(splash.getComponent().getClassName().endsWith(".SplashSecurity"));
        assertTrue(dash.isFinishing());
        assertEquals("Your session has expired. Please start again.", ShadowToast.getTextOfLatestToast());

        // Reassigns every shared field, so the earlier dashboard is no longer checked.
        openDashboard("data-empty.json", true);
        assertEquals("No data Found !", errorTitle());
    }
}
