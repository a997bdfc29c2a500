/*
 * Application class that starts Firebase, the Facebook and AdMob ad SDKs, a default Calligraphy
 * font through ViewPump and PRDownloader, then acts as a process-wide ad manager reached through
 * getInstance(). loadAds creates and preloads one AdMob and one Facebook interstitial in the order
 * set by the "extra_ad_priority" preference. showInterstitial later shows whichever is ready, at
 * most once per "ad_limit_count" seconds after the last ad opened. fbCanLoad and admobCanLoad stop
 * load requests from overlapping: a load clears its flag and listener callbacks set it again. The
 * ad objects are created only in loadAds, so until then showInterstitial just runs its callback.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import callbacks.ResultCallback;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.ly.particle.MVvideo.maker.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.concurrent.TimeUnit;

public class BitshotClass extends MultiDexApplication {

    /**
     * Holds the single application object; it is written only in onCreate, so getInstance()
     * returns null before the application has been created.
     */
    private static BitshotClass mInstance;

    /**
     * Public counters read across screens: adShowCount rises each time show() is called on either
     * network, adClosedCount only when a shown ad is dismissed, so the two differ while an ad is
     * on screen or after one errors out.
     */
    public static int adClosedCount;
    public static int adShowCount;
    /**
     * Time in milliseconds when an ad last opened, written by the listeners' onAdOpened and
     * onInterstitialDisplayed; 0 means no ad has opened in this process, which lets
     * showInterstitial skip the time limit.
     */
    public static long lastAdShownTime;

    /**
     * Created lazily in loadAds with the activity passed on that first call, then reused; it stays
     * null until loadAds has run on the AdMob path.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Static, unlike the AdMob ad, and likewise created lazily in loadAds on its first call and
     * reused afterwards.
     */
    private static InterstitialAd fbInterstitial;

    /**
     * The "pref_bitshot" preferences, opened lazily by whichever of loadAds or showInterstitial
     * runs first.
     */
    private SharedPreferences prefs;

    private static AlertDialog.Builder dialogBuilder;
    private static AlertDialog loadingDialog;

    public static synchronized BitshotClass getInstance() {
        return mInstance;
    }

    /**
     * Runs once per process before any activity; it resets the ad timer and show counter, then
     * sets up each library before any screen can use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the library setup below so getInstance() is usable from this point on.
        mInstance = this;
        // Zeroing lastAdShownTime means the first showInterstitial of this process ignores the
        // time limit.
        lastAdShownTime = 0L;
        adShowCount = 0;

        FirebaseApp.initializeApp(this);

        // Both ad SDKs are initialized here, before loadAds can create any interstitial.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        // The default font is "Fonts/Exo2-Regular.ttf", and a view can name another through the
        // fontPath attribute; it only reaches activities that wrap their base context with
        // ViewPumpContextWrapper, as LicensesActivity does.
        CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("Fonts/Exo2-Regular.ttf").setFontAttrId(R.attr.fontPath).build();
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(config));
        ViewPump.init(builder.build());

        // Downloads keep their state in the downloader's database, send a fixed user-agent string
        // and wait 60000 ms, that is 60 seconds, each for connecting and for reading before timing
        // out.
        PRDownloaderConfig config2 = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setUserAgent("makiolop")
                .setConnectTimeout(60000)
                .setReadTimeout(60000)
                .build();
        PRDownloader.initialize(this, config2);

    }

    /**
     * Preloads both interstitials for later showInterstitial calls; nothing happens for a null or
     * finishing activity, and the work is posted to the activity's UI thread.
     */
    public final void loadAds(final AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Registers the test device string from resources on every call, before any Facebook
        // request below.
        AdSettings.addTestDevice(getString(R.string.test_faceb_id));
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Opened here as well because loadAds may run before showInterstitial has opened
                // the preferences.
                if (prefs == null) {
                    prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
                }
                String adPriority = prefs.getString("extra_ad_priority", "admob");
                if (adPriority == null) {
                    adPriority = "admob";
                }
                // AdMob priority loads AdMob first; every other value loads Facebook first
                if (!adPriority.equalsIgnoreCase("fb") && adPriority.equalsIgnoreCase("admob")) {
                    // Built only once with the main ad unit id and the activity of this first
                    // call; later calls reuse it even when they pass another activity.
                    if (adMobInterstitial == null) {
                        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                        adMobInterstitial.setAdUnitId(getString(R.string.admob_main_id));
                    }

                    // A new request starts only when no ad is loaded, admobCanLoad is true and the
                    // SDK reports no load in progress, so repeated loadAds calls during a request
                    // do nothing.
                    if (!adMobInterstitial.isLoaded()) {
                        if (admobCanLoad) {
                            if (!adMobInterstitial.isLoading()) {
                                // Cleared before loadAd so a second call that arrives before any
                                // callback also skips; the listener below sets it back.
                                admobCanLoad = false;
                                adMobInterstitial.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_admob_id)).build());
                            }
                        }
                    }
                    // The listener is replaced on every call, which also drops any listener
                    // showInterstitial attached earlier; load success, load failure, close and
                    // click all reopen loading, and opening an ad records lastAdShownTime for the
                    // time limit.
                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public final void onAdLoaded() {
                            admobCanLoad = true;
                        }

                        @Override
                        public final void onAdFailedToLoad(int i) {
                            admobCanLoad = true;
                        }

                        @Override
                        public final void onAdOpened() {
                            lastAdShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public final void onAdLeftApplication() {
                        }

                        @Override
                        public final void onAdClosed() {
                            admobCanLoad = true;
                        }

                        @Override
                        public final void onAdClicked() {
                            admobCanLoad = true;
                        }

                    });

                    // The Facebook ad is created once with the fb_inters placement and the first
                    // activity, then reused.
                    if (fbInterstitial == null) {
                        fbInterstitial = new InterstitialAd(activity, getString(R.string.fb_inters));
                    }
                    // Loads when no ad is held, or when the held ad is loaded but invalidated; a
                    // loaded, valid ad is kept for showInterstitial. Either load also needs
                    // fbCanLoad to be true.
                    if (!fbInterstitial.isAdLoaded()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    } else if (fbInterstitial.isAdInvalidated()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    }
                    // Replaced on every call; loaded, dismissed and clicked set fbCanLoad again,
                    // while displaying an ad clears it and stamps lastAdShownTime.
                    fbInterstitial.setAdListener(new AbstractAdListener() {

                        @Override
                        public final void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            // An error with code 7004 leaves fbCanLoad false, so no later loadAds
                            // call requests a Facebook ad until another callback sets the flag
                            // back; any other error allows a retry on the next call.
                            if (adError.getErrorCode() != 7004) {
                                fbCanLoad = true;
                            }
                        }

                        @Override
                        public final void onInterstitialDisplayed(Ad ad) {
                            super.onInterstitialDisplayed(ad);
                            // Cleared while the ad is on screen so a loadAds call during display
                            // does not request another; dismissal sets it again.
                            fbCanLoad = false;
                            lastAdShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public final void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public final void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public final void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            fbCanLoad = true;
                        }

                    });
                    // Returns so the Facebook-first path below, which repeats these steps in the
                    // other order, does not run a second time.
                    return;
                }
                // Reached for any priority other than "admob", including "fb" and unexpected
                // values: the same Facebook steps run first, then the same AdMob steps, so only
                // the order in which the two requests start differs.
                if (fbInterstitial == null) {
                    fbInterstitial = new InterstitialAd(activity, getString(R.string.fb_inters));
                }
                if (!fbInterstitial.isAdLoaded()) {
                    if (fbCanLoad) {
                        fbCanLoad = false;
                        fbInterstitial.loadAd();
                    }
                } else if (fbInterstitial.isAdInvalidated()) {
                    if (fbCanLoad) {
                        fbCanLoad = false;
                        fbInterstitial.loadAd();
                    }
                }
                fbInterstitial.setAdListener(new AbstractAdListener() {

                    @Override
                    public final void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                        if (adError.getErrorCode() != 7004) {
                            fbCanLoad = true;
                        }
                    }

                    @Override
                    public final void onInterstitialDisplayed(Ad ad) {
                        super.onInterstitialDisplayed(ad);
                        fbCanLoad = false;
                        lastAdShownTime = System.currentTimeMillis();
                    }

                    @Override
                    public final void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        fbCanLoad = true;
                    }

                    @Override
                    public final void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                        fbCanLoad = true;
                    }

                    @Override
                    public final void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        fbCanLoad = true;
                    }

                });

                if (adMobInterstitial == null) {
                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                    adMobInterstitial.setAdUnitId(getString(R.string.admob_main_id));
                }

                if (!adMobInterstitial.isLoaded()) {
                    if (admobCanLoad) {
                        if (!adMobInterstitial.isLoading()) {
                            admobCanLoad = false;
                            adMobInterstitial.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_admob_id)).build());
                        }
                    }
                }
                // Same listener as on the AdMob-first path; it replaces whatever listener
                // showInterstitial attached.
                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public final void onAdLoaded() {
                        admobCanLoad = true;
                    }

                    @Override
                    public final void onAdFailedToLoad(int i) {
                        admobCanLoad = true;
                    }

                    @Override
                    public final void onAdOpened() {
                        lastAdShownTime = System.currentTimeMillis();
                    }

                    @Override
                    public final void onAdLeftApplication() {
                    }

                    @Override
                    public final void onAdClosed() {
                        admobCanLoad = true;
                    }

                    @Override
                    public final void onAdClicked() {
                        admobCanLoad = true;
                    }

                });

            }
        });
    }

    /**
     * Shows at most one interstitial, limited by the "ad_limit_count" preference in seconds.
     * callback.onResult() runs right away when no ad is shown. Otherwise it runs on dismissal
     * or error. The early returns and the limited path call callback without a null check, so
     * callers must pass one.
     */
    public final void showInterstitial(final AppCompatActivity activity, int i, final ResultCallback callback) {
        if (activity == null) {
            callback.onResult();
            return;
        }
        if (activity.isFinishing()) {
            callback.onResult();
            return;
        }
        // Closes any loading dialog left by an earlier call before deciding whether to show a new
        // one.
        dismissLoadingDialog();
        // Opened here when showInterstitial runs before loadAds.
        if (prefs == null) {
            prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        }
        // Minimum number of seconds between two interstitials
        int limitTime = prefs.getInt("ad_limit_count", 30);
        // Example with limitTime 30: a last open 45000 ms ago gives toSeconds 45, at least 30, so
        // the ad path runs; 29999 ms truncates to 29 and the callback runs at once at the end. The
        // timer starts when an ad opens, not when show() is called, so an ad that never opens does
        // not start the limit.
        if (lastAdShownTime == 0L || TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastAdShownTime) >= limitTime) {
            // The loading dialog covers the one-second wait before an ad is chosen.
            showLoadingDialog(activity);
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one, so this method must be called on a Looper thread such as the main thread; the
            // runnable fires 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Moves to the activity's UI thread before showing ads or touching the dialog,
                    // whatever thread the handler runs on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AdSettings.addTestDevice(getString(R.string.test_faceb_id));
                            // Priority is read again at show time, so a change since loadAds takes
                            // effect here.
                            String adPriority = prefs.getString("extra_ad_priority", "admob");
                            if (adPriority == null) {
                                adPriority = "admob";
                            }
                            // The dialog is closed before any branch, so it never stays over an ad
                            // or after the callback runs.
                            dismissLoadingDialog();
                            // "fb" priority: a loaded, not invalidated Facebook ad is shown first,
                            // otherwise a loaded AdMob ad, otherwise the callback runs with no ad.
                            if (adPriority.equalsIgnoreCase("fb")) {
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                                    // This listener replaces the one set in loadAds and ties the
                                    // caller's callback to dismissal or error; fbCanLoad is set
                                    // true on error, click or dismissal, so the next loadAds call
                                    // can request a fresh ad.
                                    fbInterstitial.setAdListener(new AbstractAdListener() {
                                        @Override
                                        public final void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            fbCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }

                                        @Override
                                        public final void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            fbCanLoad = true;
                                        }

                                        @Override
                                        public final void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            lastAdShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public final void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            fbCanLoad = true;
                                            adClosedCount++;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }
                                    });
                                    // Counted just before show(), so adShowCount counts show
                                    // attempts, not ads that actually opened.
                                    adShowCount++;
                                    fbInterstitial.show();
                                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                    // Replaces the loadAds listener: onAdClosed counts the close,
                                    // reopens AdMob loading and resumes the caller through the
                                    // callback, while onAdOpened restarts the time limit.
                                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                        @Override
                                        public final void onAdFailedToLoad(int i) {
                                            // A failure reported to this listener still resumes
                                            // the caller, so the caller is not left waiting.
                                            super.onAdFailedToLoad(i);
                                            admobCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }

                                        @Override
                                        public final void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public final void onAdClicked() {
                                            super.onAdClicked();
                                            admobCanLoad = true;
                                        }

                                        @Override
                                        public final void onAdOpened() {
                                            super.onAdOpened();
                                            lastAdShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public final void onAdClosed() {
                                            super.onAdClosed();
                                            adClosedCount++;
                                            admobCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }
                                    });
                                    adShowCount++;
                                    adMobInterstitial.show();
                                } else if (callback != null) {
                                    callback.onResult();
                                }
                            } else if (!adPriority.equalsIgnoreCase("admob")) {
                                // Any other priority picks Facebook or AdMob first at random
                                if (Math.random() < 0.5d) {
                                    // Facebook-first half of the random pick: a usable Facebook
                                    // ad, else a loaded AdMob ad, else the callback alone.
                                    if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                                        fbInterstitial.setAdListener(new AbstractAdListener() {
                                            @Override
                                            public final void onError(Ad ad, AdError adError) {
                                                super.onError(ad, adError);
                                                fbCanLoad = true;
                                                if (callback != null) {
                                                    callback.onResult();
                                                }
                                            }

                                            @Override
                                            public final void onAdClicked(Ad ad) {
                                                super.onAdClicked(ad);
                                                fbCanLoad = true;
                                            }

                                            @Override
                                            public final void onInterstitialDisplayed(Ad ad) {
                                                super.onInterstitialDisplayed(ad);
                                                lastAdShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public final void onInterstitialDismissed(Ad ad) {
                                                super.onInterstitialDismissed(ad);
                                                fbCanLoad = true;
                                                adClosedCount++;
                                                if (callback != null) {
                                                    callback.onResult();
                                                }
                                            }
                                        });
                                        adShowCount++;
                                        fbInterstitial.show();
                                    } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public final void onAdFailedToLoad(int i) {
                                                super.onAdFailedToLoad(i);
                                                admobCanLoad = true;
                                                if (callback != null) {
                                                    callback.onResult();
                                                }
                                            }

                                            @Override
                                            public final void onAdLoaded() {
                                                super.onAdLoaded();
                                            }

                                            @Override
                                            public final void onAdClicked() {
                                                super.onAdClicked();
                                                admobCanLoad = true;
                                            }

                                            @Override
                                            public final void onAdOpened() {
                                                super.onAdOpened();
                                                lastAdShownTime = System.currentTimeMillis();
                                            }

                                            @Override
                                            public final void onAdClosed() {
                                                super.onAdClosed();
                                                adClosedCount++;
                                                admobCanLoad = true;
                                                if (callback != null) {
                                                    callback.onResult();
                                                }
                                            }
                                        });
                                        adShowCount++;
                                        adMobInterstitial.show();
                                    } else if (callback != null) {
                                        callback.onResult();
                                    }
                                } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                                    // Other half of the random pick: a loaded AdMob ad is tried
                                    // first, with a usable Facebook ad as fallback, then the
                                    // callback alone.
                                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                        @Override
                                        public final void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                            admobCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }

                                        @Override
                                        public final void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public final void onAdClicked() {
                                            super.onAdClicked();
                                            admobCanLoad = true;
                                        }

                                        @Override
                                        public final void onAdOpened() {
                                            super.onAdOpened();
                                            lastAdShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public final void onAdClosed() {
                                            super.onAdClosed();
                                            adClosedCount++;
                                            admobCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }
                                    });
                                    adShowCount++;
                                    adMobInterstitial.show();
                                } else if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                                    fbInterstitial.setAdListener(new AbstractAdListener() {
                                        @Override
                                        public final void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            fbCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }

                                        @Override
                                        public final void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            fbCanLoad = true;
                                        }

                                        @Override
                                        public final void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            lastAdShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public final void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            fbCanLoad = true;
                                            adClosedCount++;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }
                                    });
                                    adShowCount++;
                                    fbInterstitial.show();
                                } else if (callback != null) {
                                    callback.onResult();
                                }

                            } else if (adMobInterstitial == null || !adMobInterstitial.isLoaded()) {
                                // "admob" priority with no loaded AdMob ad: falls back to a usable
                                // Facebook ad, otherwise only the callback runs.
                                if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                                    fbInterstitial.setAdListener(new AbstractAdListener() {
                                        @Override
                                        public final void onError(Ad ad, AdError adError) {
                                            super.onError(ad, adError);
                                            fbCanLoad = true;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }

                                        @Override
                                        public final void onAdClicked(Ad ad) {
                                            super.onAdClicked(ad);
                                            fbCanLoad = true;
                                        }

                                        @Override
                                        public final void onInterstitialDisplayed(Ad ad) {
                                            super.onInterstitialDisplayed(ad);
                                            lastAdShownTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public final void onInterstitialDismissed(Ad ad) {
                                            super.onInterstitialDismissed(ad);
                                            fbCanLoad = true;
                                            adClosedCount++;
                                            if (callback != null) {
                                                callback.onResult();
                                            }
                                        }
                                    });
                                    adShowCount++;
                                    fbInterstitial.show();
                                } else if (callback != null) {
                                    callback.onResult();
                                }

                            } else {
                                // "admob" priority with a loaded AdMob ad: it is shown with the
                                // same listener as the other AdMob branches.
                                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public final void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        admobCanLoad = true;
                                        if (callback != null) {
                                            callback.onResult();
                                        }
                                    }

                                    @Override
                                    public final void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public final void onAdClicked() {
                                        super.onAdClicked();
                                        admobCanLoad = true;
                                    }

                                    @Override
                                    public final void onAdOpened() {
                                        super.onAdOpened();
                                        lastAdShownTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public final void onAdClosed() {
                                        super.onAdClosed();
                                        adClosedCount++;
                                        admobCanLoad = true;
                                        if (callback != null) {
                                            callback.onResult();
                                        }
                                    }
                                });
                                adShowCount++;
                                adMobInterstitial.show();
                            }
                        }
                    });
                }
            }, 1000);
            // Returns so the callback below serves only the throttled case; on this path the
            // callback runs later, from a listener or a no-ad branch.
            return;
        }
        // Time limit not yet reached: the caller continues at once, with no dialog and no delay.
        callback.onResult();
    }

    /**
     * Shows a non-cancelable, transparent, screen-sized dialog from ad_loader_dialog while
     * showInterstitial waits; any exception is printed and swallowed, so the ad flow goes on
     * without the dialog.
     */
    private static void showLoadingDialog(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Each call overwrites the static builder and dialog, so dismissLoadingDialog only
            // reaches the newest dialog.
            dialogBuilder = new AlertDialog.Builder(activity);
            View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_loader_dialog, null);
            dialogBuilder.setView(layout);
            dialogBuilder.setCancelable(false);
            loadingDialog = dialogBuilder.create();
            // A transparent background leaves only the inflated layout visible.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // copyFrom keeps the window's current attributes; only width and height are then set
            // to the display size in pixels, for example 1080 by 1920 on such a screen.
            lp.copyFrom(window.getAttributes());
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            lp.width = size.x;
            lp.height = size.y;
            window.setAttributes(lp);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // show() runs last, after the window size has been applied.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the latest loading dialog if it is showing; with no dialog created yet it does
     * nothing, and exceptions from dismiss are printed and ignored. showInterstitial calls it on
     * entry and again once the delay ends.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreate; installing MultiDex here makes classes in secondary dex files loadable
     * before onCreate's setup.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * true means a new Facebook load may start; loadAds clears it when it requests an ad and the
     * listeners set it back. Instance field shared by every listener on this application object.
     */
    boolean fbCanLoad = true;
    /**
     * Same rule for AdMob requests, which also need the SDK not to report a load already in
     * progress.
     */
    boolean admobCanLoad = true;
}
