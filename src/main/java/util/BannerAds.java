/*
 * Fills a banner slot on a screen with one ad, taken from either the Facebook Audience Network or
 * Google Mobile Ads (AdMob), according to the extra_ad_priority preference. showBannerAd moves to
 * the UI thread, looks up the slot's container and placeholder views, and requests an ad from the
 * first network. On failure, it builds a request to the other network. Whichever ad loads replaces
 * the placeholder text in the container. The container, placeholder and preferences live in static
 * fields, so every call and every pending callback share the views of the most recent call. Each
 * callback checks isFinishing first so that nothing is added to a closing activity.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.ly.particle.MVvideo.maker.R;

public final class BannerAds
{
    /**
     * Reassigned on every call from rootView, so a late callback from an earlier call adds its ad
     * to whichever screen called most recently.
     */
    static RelativeLayout adContainer;
    /**
     * Hidden as soon as any ad loads. If every attempt in a chain fails, it stays visible.
     */
    static TextView adPlaceholderText;
    /**
     * Opened lazily on the first call, then reused by all later calls.
     */
    static SharedPreferences prefs;

    /**
     * Returns at once; loading and all view changes happen later in SDK callbacks. rootView must
     * contain views with the ids smartad and txtPlace, because the load callbacks use both fields
     * without null checks.
     */
    public static void showBannerAd(final  AppCompatActivity activity, final View rootView)
    {

        // A finishing activity gets no request at all, so no ad view is ever built against it.
        if (activity.isFinishing())
        {
            return;
        }

        // Everything below creates or touches views, so it is posted to the UI thread even when
        // showBannerAd is called from a background thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                // Registers the device id from resources as a Facebook test device before any
                // Facebook request in this call.
                AdSettings.addTestDevice(activity.getString(R.string.test_faceb_id));

                adContainer = rootView.findViewById(R.id.smartad);
                adPlaceholderText = rootView.findViewById(R.id.txtPlace);

                if(prefs == null)
                    prefs = activity.getApplicationContext().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
                // The priority string picks the first network: "fb" tries Facebook first, "admob"
                // tries AdMob first, and any other value chooses between the two at random. The
                // comparisons ignore case, so "FB" also matches. A missing key yields "admob".
                String adPriority = prefs.getString("extra_ad_priority", "admob");
                if(adPriority == null)
                    adPriority = "admob";

                if(adPriority.equalsIgnoreCase("fb"))
                {
                    // Facebook-first path with a fixed 50-dp-high banner. Both an error and an
                    // invalidated load fall back to a single AdMob request.
                    final com.facebook.ads.AdView fbView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    fbView.setAdListener(new com.facebook.ads.AdListener() {

                        @Override
                        public void onLoggingImpression(Ad ad) {


                        }

                        // Facebook failed, so a SMART_BANNER AdMob view is requested. If that also
                        // fails, only the super call runs and the placeholder stays.
                        @Override
                        public void onError(Ad ad, AdError error) {

                            if (activity.isFinishing())
                            {
                                return;
                            }

                            final com.google.android.gms.ads.AdView  smartView = new com.google.android.gms.ads.AdView(activity);
                            smartView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            smartView.setAdUnitId(activity.getString(R.string.admob_baner_id));
                            smartView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode)
                                {

                                    super.onAdFailedToLoad(errorCode);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (activity.isFinishing())
                                    {
                                        return;
                                    }
                                    // The placeholder is hidden and any earlier ad removed before
                                    // the new view is added, so the container holds exactly one ad
                                    // view afterwards.
                                    adPlaceholderText.setVisibility(View.GONE);
                                    adContainer.removeAllViews();
                                    adContainer.addView(smartView);
                                }
                            });
                            // Every AdMob request built here carries the test device id from
                            // resources.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build();
                            smartView.loadAd(adRequest);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {


                            if (activity.isFinishing())
                            {
                                return;
                            }

                            // A loaded ad that reports itself invalidated is not added. AdMob is
                            // requested in its place, using the same listener as the error path.
                            if(!fbView.isAdInvalidated())
                            {
                                adPlaceholderText.setVisibility(View.GONE);
                                adContainer.removeAllViews();
                                adContainer.addView(fbView);
                            }
                            else
                            {
                                final com.google.android.gms.ads.AdView  smartView = new com.google.android.gms.ads.AdView(activity);
                                smartView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                                smartView.setAdUnitId(activity.getString(R.string.admob_baner_id));
                                smartView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode)
                                    {

                                        super.onAdFailedToLoad(errorCode);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (activity.isFinishing())
                                        {
                                            return;
                                        }
                                        adPlaceholderText.setVisibility(View.GONE);
                                        adContainer.removeAllViews();
                                        adContainer.addView(smartView);
                                    }
                                });
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build();
                                smartView.loadAd(adRequest);
                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                        }
                    });

                    fbView.loadAd();
                }
                else if(adPriority.equalsIgnoreCase("admob") || Math.random() * 100 > 50)
                {
                    // Reached when the priority is "admob". For any value other than "fb" and
                    // "admob", it is also reached when Math.random()*100 exceeds 50. For example,
                    // a random value of 0.73 gives 73 and lands here, while 0.31 gives 31 and
                    // falls to the Facebook-first branch below.
                    final com.google.android.gms.ads.AdView  smartView = new com.google.android.gms.ads.AdView(activity);
                    smartView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    smartView.setAdUnitId(activity.getString(R.string.admob_baner_id));
                    smartView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode)
                        {

                            // AdMob failed, so Facebook is tried as the single fallback. Its
                            // listener never chains back to AdMob.
                            super.onAdFailedToLoad(errorCode);

                            if (activity.isFinishing())
                            {
                                return;
                            }

                            final com.facebook.ads.AdView fbView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                            fbView.setAdListener(new com.facebook.ads.AdListener() {

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }

                                // A second failure ends the chain: nothing more is requested, and
                                // the placeholder text stays.
                                @Override
                                public void onError(Ad ad, AdError error) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {


                                    if (activity.isFinishing())
                                    {
                                        return;
                                    }

                                    // This check has no else, so an invalidated Facebook ad on
                                    // this fallback path also leaves the placeholder showing.
                                    if(!fbView.isAdInvalidated())
                                    {
                                        adPlaceholderText.setVisibility(View.GONE);
                                        adContainer.removeAllViews();
                                        adContainer.addView(fbView);
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {


                                }
                            });

                            fbView.loadAd();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (activity.isFinishing())
                            {
                                return;
                            }
                            adPlaceholderText.setVisibility(View.GONE);
                            adContainer.removeAllViews();
                            adContainer.addView(smartView);
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build();
                    smartView.loadAd(adRequest);
                }
                else
                {
                    // Facebook-first branch for the random case. Its listener matches the "fb"
                    // branch, so the fallback order is identical.
                    final com.facebook.ads.AdView fbView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    fbView.setAdListener(new com.facebook.ads.AdListener() {

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {

                            if (activity.isFinishing())
                            {
                                return;
                            }

                            final com.google.android.gms.ads.AdView  smartView = new com.google.android.gms.ads.AdView(activity);
                            smartView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            smartView.setAdUnitId(activity.getString(R.string.admob_baner_id));
                            smartView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode)
                                {

                                    super.onAdFailedToLoad(errorCode);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (activity.isFinishing())
                                    {
                                        return;
                                    }
                                    adPlaceholderText.setVisibility(View.GONE);
                                    adContainer.removeAllViews();
                                    adContainer.addView(smartView);
                                }
                            });
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build();
                            smartView.loadAd(adRequest);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {


                            if (activity.isFinishing())
                            {
                                return;
                            }

                            if(!fbView.isAdInvalidated())
                            {
                                adPlaceholderText.setVisibility(View.GONE);
                                adContainer.removeAllViews();
                                adContainer.addView(fbView);
                            }
                            else
                            {
                                final com.google.android.gms.ads.AdView  smartView = new com.google.android.gms.ads.AdView(activity);
                                smartView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                                smartView.setAdUnitId(activity.getString(R.string.admob_baner_id));
                                smartView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode)
                                    {

                                        super.onAdFailedToLoad(errorCode);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (activity.isFinishing())
                                        {
                                            return;
                                        }
                                        adPlaceholderText.setVisibility(View.GONE);
                                        adContainer.removeAllViews();
                                        adContainer.addView(smartView);
                                    }
                                });
                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build();
                                smartView.loadAd(adRequest);
                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                        }
                    });

                    // The listener is set before loadAd so that it receives the result of this
                    // request.
                    fbView.loadAd();
                }

            }
        });
    }
}
