/*
 * Shows one native ad in a screen's ad area. The ad comes from AdMob's unified native format or
 * from Facebook's NativeAd, depending on the extra_ad_priority preference. loadNativeAd stores the
 * screen's views and layout choice in static fields. It then calls showFacebookNative or
 * loadAdMobNative with a flag that allows exactly one fallback to the other network. An AdMob ad
 * is inflated into a new view placed in container, while populateFacebookAd binds a Facebook ad
 * into nativeAdContainer. Each path shows its own holder and hides the other holder and the dummy
 * text. Because all state is static, the latest call decides which screen every pending callback
 * writes to.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;
import java.util.List;

public final class NativeAds
{
    /**
     * Facebook ads are bound into this layout; if it is null, onAdLoaded drops the Facebook ad.
     */
    static NativeAdLayout nativeAdContainer;
    /**
     * Holds the inflated AdMob view, cleared and refilled each time an AdMob ad is shown.
     */
    static RelativeLayout container;
    /**
     * Placeholder that is hidden by whichever network succeeds.
     */
    static TextView dummyText;
    /**
     * Kept in a field so that the load callback can ask the loader whether it is still busy.
     */
    static AdLoader adLoader;
    /**
     * Only the most recent Facebook request is kept here, and onAdLoaded ignores any ad that is
     * not this instance.
     */
    static NativeAd nativeAd;
    static AdOptionsView adOptionsView;
    static MediaView mediaView;
    /**
     * Optional; when this view is absent, the Facebook AdOptionsView is simply not added.
     */
    static LinearLayout adChoicesContainer;
    /**
     * A value of 0 selects the small AdMob layout, and any other value selects the full one. It
     * has no effect on the Facebook layout.
     */
    static int layoutType;
    /**
     * Opened on first use and reused afterwards.
     */
    private static SharedPreferences prefs;

    /**
     * layoutType is stored before any request starts, because the AdMob callback reads the static
     * field, not this parameter.
     */
    public static void loadNativeAd(final  AppCompatActivity activity, final View view, final int layoutType)
    {
        if (activity.isFinishing())
        {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Every call rebinds these static view references, so the views must be found in
                // view before either network is asked for an ad.
                container = view.findViewById(R.id.relsome);
                dummyText = view.findViewById(R.id.txtDummy);
                nativeAdContainer = view.findViewById(R.id.native_ad_container);
                adChoicesContainer = view.findViewById(R.id.ad_choices_container);

                NativeAds.layoutType = layoutType;

                if(prefs == null)
                    prefs = activity.getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
                String adPriority = prefs.getString("extra_ad_priority", "admob");
                if(adPriority == null)
                    adPriority = "admob";

                // "fb" and "admob", compared ignoring case, fix the first network. Any other value
                // picks AdMob when Math.random() is at least 0.5, and Facebook otherwise. Passing
                // true allows the first attempt to fall back once.
                if(adPriority.equalsIgnoreCase("fb"))
                {
                    showFacebookNative(activity, true);
                }
                else if(adPriority.equalsIgnoreCase("admob") || Math.random() >= 0.5)
                {
                    loadAdMobNative(activity, true);
                }
                else
                {
                    showFacebookNative(activity, true);
                }


            }
        });

    }

    static void showFacebookNative(final AppCompatActivity activity, final boolean loadAdMobOnFails)
    {

        // Marks the device id from resources as a Facebook test device before each Facebook
        // request.
        AdSettings.addTestDevice(activity.getString(R.string.test_faceb_id));

        // Replaces any earlier NativeAd in the static field, which makes onAdLoaded discard
        // results from older requests.
        nativeAd = new NativeAd(activity, activity.getString(R.string.fb_native));

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener()
        {
            // As the first attempt, a failure starts AdMob with false, so an AdMob failure never
            // loops back here. As the fallback, a failure ends the chain with the dummy text still
            // shown.
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Native ad failed to load
                if(loadAdMobOnFails)
                    loadAdMobNative(activity, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore ads other than the one most recently requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                if(nativeAdContainer == null)
                    return;

                // Drops any views previously registered to this ad before it is bound again.
                nativeAd.unregisterView();

                if(adChoicesContainer != null)
                {
                    // The options view is tied to nativeAdContainer and inserted at index 0 of an
                    // emptied adChoicesContainer, so repeated loads never stack options views.
                    adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdContainer);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                }

                populateFacebookAd(activity,nativeAd, nativeAdContainer);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
// Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    /**
     * Mirrors showFacebookNative: loadFacebookAdOnFails is true only on the first attempt, so at
     * most one switch between networks happens per loadNativeAd call.
     */
    static void loadAdMobNative(final AppCompatActivity activity, final boolean loadFacebookAdOnFails)
    {

        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                    {
                        // The ad is shown only when isLoading() returns false. While it returns
                        // true, the callback does nothing.
                        if (adLoader.isLoading())
                        {
                        } else
                        {
                            // The AdLoader has finished loading ads.
                            // Show the ad:

                            if (activity.isFinishing())
                            {
                                return;
                            }

                            UnifiedNativeAdView adView;

                            // Reads the static layoutType, so a later loadNativeAd call with a
                            // different type changes the layout used here.
                            if(layoutType == 0)
                                adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                        .inflate(R.layout.native_ad_mob_screen_small, null);
                            else
                                adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                        .inflate(R.layout.native_ad_mob_screen, null);

                            // A local variable, separate from the static mediaView field that
                            // populateFacebookAd sets.
                            com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
                            adView.setMediaView(mediaView);

                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                            adView.setIconView(adView.findViewById(R.id.ad_icon));

                            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                            // The AdMob holder is shown, and the Facebook layout and dummy text
                            // are hidden. All three fields are used without null checks, so all
                            // three views must exist in the screen.
                            container.setVisibility(View.VISIBLE);
                            nativeAdContainer.setVisibility(View.GONE);
                            dummyText.setVisibility(View.GONE);

                            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                            com.google.android.gms.ads.formats.NativeAd.Image icon = unifiedNativeAd.getIcon();

                            // A missing icon is made INVISIBLE rather than GONE, so its space is
                            // kept and the layout does not shift. The advertiser view below is
                            // handled the same way.
                            if (icon == null)
                            {
                                adView.getIconView().setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                ((ImageView) adView.getIconView()).setImageDrawable(
                                        icon.getDrawable());
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }


                            if (unifiedNativeAd.getAdvertiser() == null)
                            {
                                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                            }


                            // This method tells the Google Mobile Ads SDK that you have
                            // finished populating your native ad view with this native ad.
                            adView.setNativeAd(unifiedNativeAd);

                            // The new view replaces any earlier ad in container.
                            container.removeAllViews();
                            container.addView(adView);
                        }
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener()
                {
                    // Falls back to Facebook only when this was the first attempt.
                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        if(loadFacebookAdOnFails)
                            showFacebookNative(activity, false);
                    }
                })
                .build();

        // Requests exactly one ad, with the test device id from resources attached.
        adLoader.loadAds(
                new AdRequest.Builder().addTestDevice(activity.getString(R.string.test_admob_id)).build(), 1);
    }

    /**
     * Binds a loaded Facebook ad into adView, which is nativeAdContainer when called from
     * onAdLoaded. Every child id looked up below must exist in that layout.
     */
    static void populateFacebookAd(AppCompatActivity activity, NativeAd ad, View adView)
    {

        if(activity == null || activity.isFinishing())
            return;

        // Reverses the AdMob visibility: the Facebook layout is shown and the AdMob holder hidden.
        container.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.VISIBLE);
        dummyText.setVisibility(View.GONE);

// Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        mediaView = adView.findViewById(R.id.native_ad_media);

// Set the Text.
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // The button text is always set, but the button is made invisible when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        // The label is fixed text and does not depend on the ad's content.
        sponsoredLabel.setText("Ad");

// Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable. The media view
        // and icon are passed separately so that the SDK can render into them.
        ad.registerViewForInteraction(
                nativeAdContainer,
                mediaView,
                nativeAdIcon,
                clickableViews);
    }

}
