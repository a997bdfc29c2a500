/*
 * Robolectric tests of the ad flows. The first test registers a user through the API, marks 15
 * templates as favourites, and for each ad priority opens the favourites screen, pages through it,
 * and opens the template pager and then the player. Along the way it checks that the ad
 * placeholders stay visible and that loading dialogs close once the interstitial wait ends. The
 * second test drives BitshotClass.showInterstitial with lastAdShownTime placed on either side of
 * the ad_limit_count window. lastAdShownTime is static, so each case sets it explicitly.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateFragContainer;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateList;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityVideoPlayer;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import model.DataUserLogin;
import util.ApiService;
import util.RetrofitClient;
import util.AppUtils;

/** Ads: with the ad stand-ins (no fill) every flow that waits on an ad goes on, and the ad_limit_count gate holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AdsTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
    }

    /** A registered user in pref_bitshot, as sign-up leaves it; returns id and token. */
    private static DataUserLogin.UserProfile signIn() throws Exception {
        DataUserLogin.UserProfile p = api().registerUserByEmail(AppUtils.signHmacSha256("ads@x.ypw"), "pw", "ads@x.y")
                .execute().body().getUserProfile().get(0);
        // commit writes synchronously, so the screens opened next read this id and token from
        // pref_bitshot.
        prefs().edit().putString("extrr_id", p.userId).putString("extroken", p.token).commit();
        return p;
    }

    private static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    @Test
    public void favouritesToPlayerShowEveryTemplateKeepAdPlaceholdersAndWaitOutEachInterstitial() throws Exception {
        Screens.server("data.json");
        DataUserLogin.UserProfile user = signIn();
        // 15 favourites: three pages, so the ad slots 7 and 14 are reached.
        for (int id = 3001; id <= 3015; id++) {
            // Same signature order as AppUtils.submitMessageWithCount. execute runs synchronously,
            // so all 15 favourites exist before the screen opens.
            api().templateAction(AppUtils.signHmacSha256(user.userId + id + "favourite" + user.token), user.userId, user.token, id, "favourite").execute();
        }
        for (String priority : new String[]{"admob", "fb"}) {
            prefs().edit().putString("extra_ad_priority", priority).commit();
            // Zero puts the last ad far in the past, so the interstitial gate tries a new ad for
            // each priority.
            BitshotClass.lastAdShownTime = 0;
            // As settings' My Favourite opens it.
            Activity favourites = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActivityTemplateFragContainer.class)
                    .putExtra("sub_cat_id", 0).putExtra("sub_cat_name", "My Favourite").putExtra("type", "main")).get();
            RecyclerView grid = favourites.findViewById(R.id.postsRecyclerView);
            // Keeps scrolling to the bottom to pull later pages, until all 15 rows are templates
            // (view type 1) with no loader row left.
            assertTrue(priority, Screens.waitFor(() -> {
                grid.scrollBy(0, 10000);
                for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                    if (grid.getAdapter().getItemViewType(i) != 1) return false;
                }
                return grid.getAdapter().getItemCount() == 15;
            }, 15000));
            assertEquals(View.VISIBLE, favourites.findViewById(R.id.txtPlace).getVisibility());
            // With no ad filled, the placeholder text stays visible and the smartad container
            // still holds just one child.
            assertEquals(1, ((ViewGroup) favourites.findViewById(R.id.smartad)).getChildCount());

            grid.scrollToPosition(0);
            Screens.waitFor(() -> grid.getChildCount() > 0, 1000);
            // Tapping the first card shows a loading dialog. It must close by the time the pager
            // is started, and that pager must carry all 15 templates.
            grid.getChildAt(0).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            Intent pager = Screens.nextStarted(5000);
            assertEquals(ActivityTemplateList.class.getName(), pager.getComponent().getClassName());
            assertEquals(15, ((ArrayList<?>) pager.getSerializableExtra("arr_model")).size());
            assertFalse(loading.isShowing());

            Activity list = Screens.open(pager).get();
            Screens.waitFor(() -> list.findViewById(R.id.txtEditBtnName) != null, 2000);
            list.findViewById(R.id.txtEditBtnName).performClick();
            Intent playerIntent = Screens.nextStarted(5000);
            assertEquals(ActivityVideoPlayer.class.getName(), playerIntent.getComponent().getClassName());
            Activity player = Screens.open(playerIntent).get();
            // The condition is never true, so this only lets the main looper run for 300 ms.
            Screens.waitFor(() -> false, 300);
            // progressDialog is private and is read by reflection. Showing it checks that, with no
            // native ad, txtDummy stays visible and the ad views stay gone.
            java.lang.reflect.Field field = ActivityVideoPlayer.class.getDeclaredField("progressDialog");
            field.setAccessible(true);
            Dialog download = (Dialog) field.get(player);
            download.show();
            assertEquals(View.VISIBLE, download.findViewById(R.id.txtDummy).getVisibility());
            assertEquals(View.GONE, download.findViewById(R.id.relsome).getVisibility());
            assertEquals(View.GONE, download.findViewById(R.id.native_ad_container).getVisibility());
            assertEquals(View.VISIBLE, player.findViewById(R.id.txtPlace).getVisibility());
        }
    }

    @Test
    public void interstitialGateCallsBackAtOnceForNullActivityAndInsideTheLimitElseAfterTheNoFillWait() {
        // With ad_limit_count 30, a last ad 29 000 ms ago counts as inside the limit and one 30
        // 000 ms ago counts as past it.
        prefs().edit().putInt("ad_limit_count", 30).putString("extra_ad_priority", "admob").commit();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BitshotClass app = BitshotClass.getInstance();
        app.loadAds(activity);
        final int[] calls = {0};

        // A null activity runs the callback at once, with no dialog.
        app.showInterstitial(null, 1, () -> calls[0]++);
        assertEquals(1, calls[0]);

        BitshotClass.lastAdShownTime = System.currentTimeMillis() - 29_000;
        // Inside the limit the callback also runs synchronously, and no dialog is created.
        app.showInterstitial(activity, 1, () -> calls[0]++);
        assertEquals(2, calls[0]);
        assertNull(ShadowDialog.getLatestDialog());

        BitshotClass.lastAdShownTime = System.currentTimeMillis() - 30_000;
        app.showInterstitial(activity, 1, () -> calls[0]++);
        assertEquals(2, calls[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Past the limit a dialog shows first; with no fill, the callback runs once within 3 s and
        // the dialog closes.
        assertTrue(Screens.waitFor(() -> calls[0] == 3, 3000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
