/*
 * Robolectric tests of the category list, the template pager, the notification template screen and
 * search. start() gives each test a fresh server and a registered user. The user's id and token go
 * both into pref_bitshot, which the screens read, and into the user field, which the helpers use
 * to call the API directly and read server-side favourites and view and use counts. online()
 * switches connectivity by replacing the shadow's active NetworkInfo, saving the first real one so
 * it can be restored. Each test opens screens, polls until views reach an expected state, and then
 * compares that state with the server's counters.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ly.particle.MVvideo.maker.mainclasses.*;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import model.DataUserLogin;
import model.DataLocalTemlateLists;
import model.DataMainTemplate;
import overridclass.BounceInterpolator;
import util.ApiService;
import util.RetrofitClient;
import util.AppUtils;

/** The category list, the template pager, the notification template screen and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class BrowsingTest {
    /**
     * user[0] is the user id and user[1] the token; start() sets both.
     */
    private String[] user;

    /** Fresh server and a user registered in pref_bitshot, as sign-up leaves it. */
    private void start() throws Exception {
        Screens.server("data.json");
        DataUserLogin.UserProfile p = api().registerUserByEmail(AppUtils.signHmacSha256("u@x.ypw"), "pw", "u@x.y")
                .execute().body().getUserProfile().get(0);
        app().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE).edit()
                .putString("extrr_id", p.userId).putString("extroken", p.token).commit();
        user = new String[]{p.userId, p.token};
    }

    private static boolean until(Callable<Boolean> check) {
        // An exception during a check counts as not yet true, so a failing API read is simply
        // polled again until 5 s pass.
        return Screens.waitFor(() -> { try { return check.call(); } catch (Exception e) { return false; } }, 5000);
    }

    private void favourite(int id) throws Exception {
        api().templateAction(AppUtils.signHmacSha256(user[0] + id + "favourite" + user[1]), user[0], user[1], id, "favourite").execute();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /** The server's page of templates (sub_cat_id 0 + "" = the user's favourites). */
    private List<DataMainTemplate.TemplateItem> page(int subCat, String keyword, int page) throws Exception {
        // Signs userId + subCat + keyword + page + token, the order the server checks.
        return api().getTemplateData(AppUtils.signHmacSha256(user[0] + subCat + keyword + page + user[1]),
                user[0], user[1], subCat, keyword, page).execute().body().getTemplateList();
    }

    private DataMainTemplate.TemplateItem template(int subCat, int id) throws Exception {
        // Only pages 0 and 1 are searched; null means the id is on neither of them.
        for (int p = 0; p < 2; p++) for (DataMainTemplate.TemplateItem t : page(subCat, "", p)) if (t.videoId == id) return t;
        return null;
    }

    private List<Integer> favourites() throws Exception {
        return page(0, "", 0).stream().map(t -> t.videoId).collect(Collectors.toList());
    }

    private static Intent category(int id, String name, String type) {
        return new Intent(app(), ActivityTemplateFragContainer.class)
                .putExtra("sub_cat_id", id).putExtra("sub_cat_name", name).putExtra("type", type);
    }

    /** Row view types of the grid: 1 template, 99 loader. */
    private static String rows(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Joins the view types, so "111111" means six templates and no loader row, and "1111111"
        // means seven.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) b.append(rv.getAdapter().getItemViewType(i));
        return b.toString();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads only attached children, so it names the cards on screen, not every item in the
        // adapter; a null list gives an empty result.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        return out;
    }

    /** The page the pager shows. */
    private static View current(ViewPager vp) {
        // The child whose left edge is nearest the scroll offset is the page in the centre.
        View best = vp.getChildAt(0);
        for (int i = 1; i < vp.getChildCount(); i++)
            if (Math.abs(vp.getChildAt(i).getLeft() - vp.getScrollX()) < Math.abs(best.getLeft() - vp.getScrollX())) best = vp.getChildAt(i);
        return best;
    }

    private static boolean shows(BooleanSupplier condition) {
        return Screens.waitFor(condition, 8000);
    }

    private static void settle() {
        Screens.waitFor(() -> false, 400);
    }

    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first call stores the connected NetworkInfo so that online(true) can put it back
        // after going offline.
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    @Test
    public void categoryListPagesRefreshesFavouritesAndOpensPager() throws Exception {
        start();
        Activity a = Screens.open(category(201, "Birthday", "main")).get();
        RecyclerView rv = a.findViewById(R.id.postsRecyclerView);
        assertTrue(shows(() -> rows(rv).equals("111111")));
        View image = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgMainImage);
        // The card image's height divided by its width must come out between 1 and 1.5, the shape
        // set through ResizableImageViewModule.
        double ratio = (double) image.getHeight() / image.getWidth();
        assertTrue("card height from its ratio: " + ratio, ratio >= 0.99 && ratio < 1.51);
        // paging: page 1 brings the 7th template, the empty page 2 ends it and drops the loader row;
        // each insert names the rows now at the end of the list
        List<String> broken = new ArrayList<>();
        // Every insert has to end at the adapter's last row, so new pages may only be appended.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start + count != rv.getAdapter().getItemCount()) broken.add(start + "+" + count);
            }
        });
        // Reaching the bottom while offline must not skip a page. After going back online,
        // scrolling up 100 px and down again reaches the bottom anew and starts the load.
        online(false); // offline the bottom fetches nothing and skips no page
        rv.scrollBy(0, 3000);
        online(true);
        rv.scrollBy(0, -100);
        // Four scrolls, each with a wait, give page 1 (the 7th template) and the empty page 2 time
        // to arrive.
        for (int i = 0; i < 4; i++) {
            rv.scrollBy(0, 3000);
            Screens.waitFor(() -> rows(rv).equals("1111111"), 3000);
        }
        assertEquals("1111111", rows(rv));
        assertEquals(List.of(), broken);
        rv.scrollToPosition(0);
        settle();
        View heart = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgLike);
        heart.performClick();
        BounceInterpolator bounce = (BounceInterpolator) heart.getAnimation().getInterpolator();
        // The heart's bounce starts at 0, overshoots above 1 by time 0.15, and sits near 1 at the
        // end.
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        assertTrue(bounce.getInterpolation(0.15f) > 1f);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01);
        // The heart on card 0 marks template 3001 as a favourite on the server.
        assertTrue(until(() -> favourites().equals(List.of(3001))));
        SwipeRefreshLayout refresh = a.findViewById(R.id.mSwipeRefreshLayout);
        // The refresh listener is private, so it is read by reflection and called the way a swipe
        // would call it; the list must return to six rows with the spinner stopped.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(shows(() -> rows(rv).equals("111111") && !refresh.isRefreshing()));
        rv.getLayoutManager().findViewByPosition(2).performClick();
        Intent next = Screens.nextStarted(8000);
        // Card 2 opens the pager with is_data 1 (the list passed along), current_pos 2 and
        // sub_cat_id 201. arr_model holds the six loaded templates, the third is 3003, and the
        // first is marked favourite from the heart tap.
        assertEquals(List.of(ActivityTemplateList.class.getName(), 1, 2, 201), List.of(next.getComponent().getClassName(),
                next.getIntExtra("is_data", 0), next.getIntExtra("current_pos", -1), next.getIntExtra("sub_cat_id", -1)));
        List<?> list = (List<?>) next.getSerializableExtra("arr_model");
        assertEquals(6, list.size());
        assertEquals(3003, (int) ((DataLocalTemlateLists) list.get(2)).getTemplate_id());
        assertEquals(1, (int) ((DataLocalTemlateLists) list.get(0)).getIs_favourite());
    }

    @Test
    public void categoryFavouritesOfflineNotifTypeAndNoExtras() throws Exception {
        start();
        favourite(3010);
        online(false);
        Activity fav = Screens.open(category(0, "My Favourite", "main")).get();
        // Offline, the favourites screen shows the no-internet text; tapping the error view
        // retries, and the one favourite, 3010, is listed.
        assertTrue(Screens.texts(fav).contains("No Internet Connection"));
        online(true);
        fav.findViewById(R.id.relative_error).performClick();
        RecyclerView rv = fav.findViewById(R.id.postsRecyclerView);
        assertTrue(shows(() -> rv.getChildCount() == 1));
        assertEquals(List.of("Forever Us"), names(rv));

        // A "notif" screen closes to the splash on a cleared task and finishes itself.
        Activity notif = Screens.open(category(201, "Birthday", "notif")).get();
        notif.findViewById(R.id.imgclose).performClick();
        Intent splash = shadowOf(notif).getNextStartedActivity();
        assertEquals(SplashSecurity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(notif.isFinishing());

        // Started without extras, the screen shows the error toast and finishes.
        Activity none = Robolectric.buildActivity(ActivityTemplateFragContainer.class).setup().get();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void pagerFromListCountsOneViewPerPageLoadsNextPageFavouritesAndUses() throws Exception {
        start();
        Activity a = Screens.open(category(201, "Birthday", "main")).get();
        RecyclerView rv = a.findViewById(R.id.postsRecyclerView);
        assertTrue(shows(() -> rv.getAdapter().getItemCount() == 6));
        rv.getLayoutManager().findViewByPosition(2).performClick();
        Activity p = Screens.open(Screens.nextStarted(8000)).get();
        ViewPager vp = p.findViewById(R.id.viewpagerTop);
        assertEquals(2, vp.getCurrentItem());
        // Opening the pager on 3003 records one view, so its count reaches at least 112.
        assertTrue(until(() -> template(201, 3003).visitedCount >= 112));
        // Jumping to item 4 of 6 makes the pager load the next page, bringing it to 7 items.
        vp.setCurrentItem(4, false);
        assertTrue(shows(() -> vp.getAdapter().getCount() == 7));
        vp.setCurrentItem(5, false);
        settle();
        // The centred page is at full scale, and at least one side page is below 0.9, from
        // ActivityPageTransformer's 0.85 minimum.
        assertEquals(1f, current(vp).getScaleX(), 0.01);
        boolean shrunk = false;
        for (int i = 0; i < vp.getChildCount(); i++) shrunk |= vp.getChildAt(i).getScaleX() < 0.9f;
        assertTrue("side pages are transformed", shrunk);
        assertEquals(View.GONE, p.findViewById(R.id.relative_error).getVisibility());
        assertEquals(7, vp.getAdapter().getCount());
        // The heart marks the current template, 3006, as a favourite; tapping the page opens the
        // player with 3006 and adds one use.
        p.findViewById(R.id.imgFaorite).performClick();
        current(vp).performClick();
        Intent play = Screens.nextStarted(8000);
        assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(3006, (int) ((DataLocalTemlateLists) play.getSerializableExtra("model")).getTemplate_id());
        assertTrue(until(() -> template(201, 3006).usedCount == 119));
        assertEquals(List.of(3006), favourites());
        // The exact counts show that each page landed on (3003, 3005 and 3006) was counted once,
        // with no double count.
        assertEquals(112, (int) template(201, 3003).visitedCount);
        assertEquals(186, (int) template(201, 3005).visitedCount);
        assertEquals(223, (int) template(201, 3006).visitedCount);
    }

    @Test
    public void pagerFetchingPagesBindsTheFirstTemplateAndRetriesOffline() throws Exception {
        start();
        online(false);
        // is_data 0 makes the pager fetch its own pages for sub_cat_id 202, and offline that shows
        // the no-internet text.
        Activity p = Screens.open(new Intent(app(), ActivityTemplateList.class)
                .putExtra("is_data", 0).putExtra("sub_cat_id", 202).putExtra("sub_cat_name", "Love")).get();
        assertTrue(Screens.texts(p).contains("No Internet Connection"));
        p.findViewById(R.id.imgFaorite).performClick(); // no template yet: nothing to favourite
        online(true);
        p.findViewById(R.id.relative_error).performClick();
        ViewPager vp = p.findViewById(R.id.viewpagerTop);
        assertTrue(shows(() -> vp.getAdapter().getCount() == 6));
        ImageView heart = p.findViewById(R.id.imgFaorite);
        heart.performClick();
        assertTrue(until(() -> favourites().equals(List.of(3008))));
        // The heart's drawable follows the favourite state on each tap: filled after adding, empty
        // after removing.
        assertEquals(R.drawable.img_as_p_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(until(() -> favourites().isEmpty()));
        assertEquals(R.drawable.img_as_p_unfav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The first template shown, 3008, is counted as viewed once: 297.
        assertEquals("the first template is viewed once", 297, (int) template(202, 3008).visitedCount);

        // The second-last page offline fetches nothing; a failed next page shows the error, and its retry
        // appends that page with the pager in view.
        online(false);
        // Offline, moving to item 4 fetches nothing. Back online, moving to 3 and then to 4 again
        // with the server unreachable makes the fetch fail and shows the error text. Its retry
        // appends the page, giving 7 items with the error and loader views hidden.
        vp.setCurrentItem(4, false);
        online(true);
        vp.setCurrentItem(3, false);
        Screens.unreachable(true);
        vp.setCurrentItem(4, false);
        assertTrue(shows(() -> Screens.texts(p).contains("Something went wrong !")));
        Screens.unreachable(false);
        p.findViewById(R.id.relative_error).performClick();
        assertTrue(shows(() -> vp.getAdapter().getCount() == 7 && p.findViewById(R.id.relative_error).getVisibility() == View.GONE
                && p.findViewById(R.id.relative_loader).getVisibility() == View.GONE));

        // Without extras the pager shows the error toast and finishes.
        Activity none = Robolectric.buildActivity(ActivityTemplateList.class).setup().get();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void notificationTemplateOpensPlayerClosesToSplashAndNeedsExtras() throws Exception {
        start();
        Intent intent = new Intent(app(), ActivityTemplateNotifition.class)
                .putExtra("template_id", 3008).putExtra("template_name", "Heart Beat").putExtra("preview_image", "p.png")
                .putExtra("video_link", "v.mp4").putExtra("video_zip", "heart_beat.zip");
        // The notification screen shows the template name from its extras; tapping the cover opens
        // the player with a model built from those extras and adds one use, for 25.
        Activity n = Screens.open(intent).get();
        assertTrue(Screens.texts(n).contains("Heart Beat"));
        n.findViewById(R.id.imageCover).performClick();
        Intent play = Screens.nextStarted(8000);
        DataLocalTemlateLists model = (DataLocalTemlateLists) play.getSerializableExtra("model");
        assertEquals(ActivityVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(List.of(3008, "Heart Beat", "v.mp4", "heart_beat.zip"),
                List.of(model.getTemplate_id(), model.getTemplate_name(), model.getVideo_link(), model.getVideo_zip()));
        assertTrue(until(() -> template(202, 3008).usedCount == 25));
        n.findViewById(R.id.imgclose).performClick();
        assertEquals(SplashSecurity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());

        // Resetting the toasts makes the count cover only this launch without extras: one toast,
        // the splash started exactly once, then finish.
        ShadowToast.reset();
        Activity none = Robolectric.buildActivity(ActivityTemplateNotifition.class).setup().get();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(SplashSecurity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertNull("the splash is started once", shadowOf(none).getNextStartedActivity());
        assertTrue(none.isFinishing());
    }

    @Test
    public void searchRetriesOfflineShowsChipsKeywordResultsClearAndIgnoresEmptyInput() throws Exception {
        start();
        favourite(3010);
        online(false);
        // Offline, search shows the no-internet text; retrying loads four trending chips, and chip
        // 1 opens the Love category (202) as type "main".
        Activity s = Screens.open(new Intent(app(), ActivitySearches.class)).get();
        assertTrue(Screens.texts(s).contains("No Internet Connection"));
        online(true);
        s.findViewById(R.id.relative_error).performClick();
        RecyclerView chips = s.findViewById(R.id.recycleviewForTrendingTag);
        assertTrue(shows(() -> chips.getChildCount() == 4));
        assertTrue(Screens.texts(s).containsAll(List.of("#Birthday", "#Love", "#Travel", "#Festival")));
        chips.getChildAt(1).performClick();
        Intent next = Screens.nextStarted(8000);
        assertEquals(List.of(ActivityTemplateFragContainer.class.getName(), 202, "Love", "main"), List.of(next.getComponent().getClassName(),
                next.getIntExtra("sub_cat_id", 0), next.getStringExtra("sub_cat_name"), next.getStringExtra("type")));

        EditText input = s.findViewById(R.id.edtSearch);
        input.setText("birthday");
        // Searching "birthday" must show only names starting with "Birthday" on every page, never
        // the favourite "Forever Us", until the list ends at seven rows.
        s.findViewById(R.id.imgSearch).performClick();
        // the results are the search's from the first answer on (never the user's favourite "Forever Us")
        assertTrue(shows(() -> { RecyclerView r = s.findViewById(R.id.postsRecyclerView); return r != null && r.getChildCount() > 0; }));
        RecyclerView results = s.findViewById(R.id.postsRecyclerView);
        for (int i = 0; i < 4; i++) {
            assertTrue(names(results).stream().allMatch(n -> n.startsWith("Birthday")));
            results.scrollBy(0, 3000);
            Screens.waitFor(() -> rows(results).equals("1111111"), 2000);
        }
        assertEquals("1111111", rows(results));
        // Close hides the results and shows the chips again; a search right after that must not
        // bring the results pager back.
        s.findViewById(R.id.imgClose).performClick();
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.viewPager).getVisibility());
        s.findViewById(R.id.imgSearch).performClick();
        settle();
        assertEquals(View.GONE, s.findViewById(R.id.viewPager).getVisibility());

        // Searching "love" shows exactly "Love Letter", still so after settling, with no error
        // text.
        input.setText("love");
        s.findViewById(R.id.imgSearch).performClick();
        assertTrue(shows(() -> names((RecyclerView) s.findViewById(R.id.postsRecyclerView)).equals(List.of("Love Letter"))));
        settle();
        assertEquals(List.of("Love Letter"), names((RecyclerView) s.findViewById(R.id.postsRecyclerView)));
        assertFalse(Screens.texts(s).contains("Something went wrong !"));
    }
}
