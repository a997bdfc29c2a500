/*
 * Launch screen that decides where the app goes after a server check. onCreate reads the stored
 * user id and token, starts loading an interstitial ad when a user id is stored, then runs
 * checkInternet. When online, checkInternet calls fetchSplashData; when offline, it shows a card
 * whose OK button retries. fetchSplashData sends the id, token and an HMAC signature to the init
 * endpoint, saves the reply to preferences and the shared category cache, then routes to
 * maintenance, update, sign-up or the dashboard. The dashboard opens once the ad closes, fails or
 * a wait of about ten seconds runs out, always through openMainActivity.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.ActivitySignup;
import com.ly.particle.MVvideo.maker.mainclasses.MainActivityDashboard;

import model.DataLocalTopCat;
import model.SplashPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.LocalCache;
import util.RetrofitClient;
import util.AppUtils;

import java.util.concurrent.TimeUnit;

public class SplashSecurity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private TextView okButton;
    private TextView messageText;
    private CardView noInternetCard;
    InterstitialAd interstitialAd;
    /**
     * Set in onCreate, and the ad polling measures its limit from here, so time spent on the
     * network call counts toward the wait.
     */
    long startTime;
    private String userId = "";
    private String token = "";
    /**
     * Set by the ad listener and read once when the server reply arrives. A failure reported after
     * that leaves the polling to run until its time limit.
     */
    private boolean adFailed = false;

    /**
     * Created with the activity on the main thread, so runnables posted to it run there.
     */
    Handler handler = new Handler();
    Runnable retryRunnable;

    /**
     * Once the polling runnable has shown the ad or given up, this flag stops it from scheduling
     * itself again.
     */
    boolean adShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launched with EXIT set to true, the activity closes at once without touching ads,
        // preferences or the network.
        if(getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // Resets the shared last-ad timestamp at each launch; onAdOpened below sets it again if
        // the splash ad actually shows.
        BitshotClass.lastAdShownTime = 0;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startTime = System.currentTimeMillis();

        prefs = getApplicationContext().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        setContentView(R.layout.activity_spash_screen);

        noInternetCard = findViewById(R.id.cardNoInternet);
        okButton = findViewById(R.id.txtOk);
        messageText = findViewById(R.id.txtText);


        // Only users with a stored id, meaning anything other than the default "x", get a splash
        // ad. A user without one is sent to sign-up by the server reply and never needs it.
        if (!userId.equalsIgnoreCase("x")) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.admob_splash_main_id));
            }

            if ((!interstitialAd.isLoaded()) && (!interstitialAd.isLoading())) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_admob_id))
                        .build();
                interstitialAd.loadAd(adRequest);
            }

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClicked() {
                }

                @Override
                public final void onAdLeftApplication() {
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    adFailed = true;
                }

                @Override
                public final void onAdOpened() {
                    BitshotClass.lastAdShownTime = System.currentTimeMillis();
                }

                // Whenever an ad was shown, closing it is what moves on to the dashboard, whether
                // it was shown directly or by the polling runnable.
                @Override
                public final void onAdClosed() {
                    openMainActivity();
                }

                @Override
                public final void onAdLoaded() {
                }
            });
        }

        // Runs for every user, including one without an id, because the server reply decides
        // between sign-up and the dashboard.
        checkInternet();

        okButton.setOnClickListener(this);

    }

    /**
     * Called from onCreate and again from the OK button. When offline it only shows the card, so
     * nothing retries until the user taps OK.
     */
    private void checkInternet() {
        if (AppUtils.isInternetConnected(this)) {
            fetchSplashData();
        }else
        {
            messageText.setText("No Internet Connection");
            noInternetCard.setVisibility(View.VISIBLE);
        }
    }

    private void fetchSplashData() {

        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The signature covers the id followed by the token. Example: id "42" and token "abc" sign
        // "42abc", and a new user signs "xx" from the two defaults.
        String signature = AppUtils.signHmacSha256(userId + token);
        Call<SplashPojo> call = apiService.initApplication(signature, userId, token);
        // On Android, Retrofit delivers these callbacks on the main thread, which is why they can
        // touch views and start activities directly.
        call.enqueue(new Callback<SplashPojo>() {
            @Override
            public void onResponse(Call<SplashPojo> call, Response<SplashPojo> response) {

                // A missing body, an empty app-info list or any other exception in this block
                // lands in the catch below, which opens the maintenance screen.
                try {

                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {

                            // Only the first app-info entry is read. Its ad and premium values are
                            // saved before any routing, so they are written even when a
                            // maintenance or update screen follows.
                            prefs.edit().putInt("pref_ads_disable", response.body().getAppInfo().get(0).isAdEnabled).apply();
                            prefs.edit().putInt("extra_is_primium", response.body().getAppInfo().get(0).isUserPremium).apply();
                            prefs.edit().putInt("ad_limit_count", response.body().getAppInfo().get(0).adLimitCount).apply();
                            prefs.edit().putString("extra_ad_priority",  response.body().getAppInfo().get(0).adsPriority).apply();

                            // The shared static list is refilled, so a later launch in the same
                            // process does not list the categories twice.
                            LocalCache.localTopCategories.clear();
                            for (int i = 0; i < response.body().getArrtabcategory().size(); i++) {
                                DataLocalTopCat dataLocalTopCat = new DataLocalTopCat(response.body().getArrtabcategory().get(i).subCatId, response.body().getArrtabcategory().get(i).subCatName,
                                        response.body().getArrtabcategory().get(i).previewImage);
                                LocalCache.localTopCategories.add(dataLocalTopCat);
                            }

                            // Checks run in order and the first match wins: maintenance, then
                            // update, then sign-up, then dashboard. The maintenance and update
                            // branches do not finish this activity, so the splash stays beneath
                            // the screen they open.
                            if (response.body().getAppInfo().get(0).isAppMaintenance == 1) {
                                Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                                intent.putExtra("header", "App is under maintenance mode!");
                                intent.putExtra("msg", response.body().getAppInfo().get(0).maintainanceMessage);
                                startActivity(intent);
                            } else if (response.body().getAppInfo().get(0).versionCode > 6) {
                                Intent intent = new Intent(SplashSecurity.this, ActivityUpdater.class);
                                intent.putExtra("is_complusary_update", response.body().getAppInfo().get(0).isCompulsoryUpdate);
                                intent.putExtra("external_package", response.body().getAppInfo().get(0).storeUrl);
                                intent.putExtra("header", "Update the App");
                                intent.putExtra("msg", response.body().getAppInfo().get(0).updateMessage);
                                startActivity(intent);
                            } else if (userId.equalsIgnoreCase("x")) {
                                startActivity(new Intent(SplashSecurity.this, ActivitySignup.class));
                                finish();
                            } else {

                                // step 1 if the ad failed to load, open directly
                                if (adFailed) {
                                    openMainActivity();
                                }
                                // step 2 if ready then show the ad, else open directly
                                else {
                                    if (interstitialAd != null) {
                                        if (interstitialAd.isLoaded()) {
                                            interstitialAd.show();
                                        } else {
                                            // poll the ad once a second and give up after 10 seconds
                                            retryRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The handler runs on the main thread, so
                                                    // runOnUiThread executes this block at once. adShown
                                                    // is therefore already updated when the reschedule
                                                    // check below reads it.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // toSeconds truncates, so the limit triggers at the
                                                            // first poll after 11 whole seconds. Example: 10 500
                                                            // ms gives 10 and keeps waiting, while 11 000 ms
                                                            // gives 11 and opens the dashboard.
                                                            if(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime) > 10)
                                                            {
                                                                adShown = true;
                                                                handler.removeCallbacks(retryRunnable);
                                                                openMainActivity();
                                                            }
                                                            else if (interstitialAd.isLoaded()) {
                                                                adShown = true;
                                                                handler.removeCallbacks(retryRunnable);
                                                                interstitialAd.show();
                                                            }

                                                        }
                                                    });

                                                    if (!adShown) {
                                                        handler.postDelayed(retryRunnable, 1000L);
                                                    }
                                                }
                                            };
                                            // The first check runs after 1 ms, and later checks
                                            // follow at one-second intervals until the ad shows or
                                            // the limit passes.
                                            handler.postDelayed(retryRunnable, 1);
                                        }
                                    } else {
                                        openMainActivity();
                                    }
                                }

                            }

                        } else if (response.body().getMsgcode() == 0) {
                            AppUtils.showToast("" + response.body().getMessage(), SplashSecurity.this);
                        } else if (response.body().getMsgcode() == 99) {
                            AppUtils.clearPreferencesAndExit(getApplicationContext());
                        }else if (response.body().getMsgcode() == 100) {
                            AppUtils.showToast(response.body().getMessage(), SplashSecurity.this);
                            // Clearing preferences removes the stored id and token, so the
                            // restarted splash runs with the "x" defaults as a new user.
                            // CLEAR_TASK with NEW_TASK drops every activity in the task before it
                            // starts.
                            prefs.edit().clear().apply();
                            finish();
                            Intent i = new Intent(SplashSecurity.this, SplashSecurity.class);
                            i.setFlags (Intent. FLAG_ACTIVITY_CLEAR_TASK | Intent. FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        else if (response.body().getMsgcode() == 101) {
                            Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                            intent.putExtra("header", "App is under maintenance mode!");
                            intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                            startActivity(intent);
                        }

                        else if (response.body().getMsgcode() == 102) {
                            Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                            intent.putExtra("header", "App is under maintenance mode!");
                            intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                            startActivity(intent);
                        }

                    } else {

                        // An HTTP error status is handled the same way as maintenance.
                        Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                        intent.putExtra("header", "App is under maintenance mode!");
                        intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                        startActivity(intent);
                    }

                } catch (Exception e) {

                    Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                    intent.putExtra("header", "App is under maintenance mode!");
                    intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                    startActivity(intent);

                }

            }

            @Override
            public void onFailure(Call<SplashPojo> call, Throwable t) {
                // A cancelled call shows nothing. Any other failure, such as no connection, a
                // timeout or a body that cannot be converted, opens the maintenance screen.
                if (!call.isCanceled()) {
                    t.printStackTrace();

                    Intent intent = new Intent(SplashSecurity.this, ActivityMaintenance.class);
                    intent.putExtra("header", "App is under maintenance mode!");
                    intent.putExtra("msg", "App is down for required maintenance right now, but you should be able to get back on within a few minutes. Thanks for your patience as we improve the App.");
                    startActivity(intent);


                }
            }
        });
    }

    /**
     * Finishing here removes the splash from the back stack, so Back from the dashboard does not
     * return to it. It is called from onAdClosed, the polling timeout, the adFailed shortcut and
     * the branch where no ad object exists.
     */
    final void openMainActivity() {
        startActivity(new Intent(this, MainActivityDashboard.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // Leaving the splash stops the ad polling, so no dashboard opens after it.
        handler.removeCallbacks(retryRunnable);
        super.onDestroy();
    }


    /**
     * Only the OK button on the no-internet card uses this listener. Tapping it hides the card and
     * repeats the connectivity check, which shows the card again if the device is still offline.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txtOk) {

            noInternetCard.setVisibility(View.GONE);
            checkInternet();

        }

    }
}
