/*
 * Feeds a staggered template grid in a RecyclerView where the item list mixes template entries,
 * AdMob UnifiedNativeAd objects and null loader slots, while Facebook native ads are placed by
 * position. getItemViewType picks one of four codes (1 template, 70 AdMob, 915 Facebook, 99
 * loader), onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * it. Facebook placement depends on a NativeAdsManager being passed to the constructor and on the
 * static MainDataFragment.adsLoaded flag. Template rows get a cached random height ratio, a Glide
 * thumbnail and a favourite toggle, and user actions reach the public listener as a position plus
 * an action code.
 */
package adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.dashboard.MainDataFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.DataMainTemplate;

import overridclass.BounceInterpolator;
import overridclass.ResizableImageViewModule;

import util.AppUtils;

public final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is used directly; entries at template rows must be
     * DataMainTemplate.TemplateItem, because onBindViewHolder casts them.
     */
    private List<Object> items = new ArrayList<>();
    private int layoutMode = 0;
    /**
     * Non-null only when a Facebook ads manager was given; getItemViewType uses this null test to
     * choose between AdMob entries and the every-seventh-row Facebook layout. Loaded Facebook ads
     * are kept here for reuse.
     */
    private List<NativeAd> nativeAds = null;
    private final Random random;
    /**
     * Static, so height ratios are shared by every TemplateAdapter instance and outlive any one
     * adapter; entries are keyed by position only, not by item.
     */
    private static final SparseArray<Double> heightCache = new SparseArray<>();

    private NativeAdsManager adsManager = null;

    public TemplateAdapter(Context mContext,
                           List<Object> list,
                           int mode,
                           NativeAdsManager facebookNativeAdsManager) {
        this.context = mContext;
        this.items = list;
        this.layoutMode = mode;
        this.random = new Random();
        if (facebookNativeAdsManager != null) {
            this.adsManager = facebookNativeAdsManager;
            this.nativeAds = new ArrayList<>();
        }
    }

    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_temp_data, parent, false);
                return new TemplateViewHolder(itemView);
            case 70:
                View itemAdmob = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_admob_grid_view, parent, false);
                return new AdMobViewHolder(itemAdmob);


            case 915:
                // The Facebook layout's root must be a NativeAdLayout, because the holder keeps it
                // as adLayout for AdOptionsView and registerViewForInteraction.
                NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_grid_layout,
                        parent, false);
                return new NativeAdViewHolder(nativeAdLayout);
            case 99:
                View itemView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_comment_loader, parent, false);
                return new LoaderViewHolder(itemView2);
            // getItemViewType returns only 1, 70, 915 or 99, so this branch is not reached through
            // it.
            default:
                return null;
        }
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // The AdMob branch is chosen from the list entry itself and then relies on the holder
        // having been created as AdMobViewHolder from view type 70.
        if (items.get(holder.getAdapterPosition()) instanceof UnifiedNativeAd) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(holder.getAdapterPosition());

            UnifiedNativeAdView adView = ((AdMobViewHolder) holder).adView;
            FrameLayout mainView = ((AdMobViewHolder) holder).dummyFrame;

            // The dummy frame is shown while the ad views are filled and is hidden again at the
            // end of this branch.
            mainView.setVisibility(View.VISIBLE);
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

            AdChoicesView adChoicesView = new AdChoicesView(context);
            adView.setAdChoicesView(adChoicesView);

            // Without an icon the view goes INVISIBLE rather than GONE, so the layout keeps its
            // space.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            // The ad is handed to the view only after its asset views already hold the ad's text
            // and icon.
            adView.setNativeAd(nativeAd);

            // Get the video controller for the ad.
            com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();

            if (vc.hasVideoContent()) {

                vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            mainView.setVisibility(View.GONE);

        } else
        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder templateHolder = (TemplateViewHolder) holder;


            // Uses position here, while the click handlers read getAdapterPosition at click time.
            DataMainTemplate.TemplateItem item = (DataMainTemplate.TemplateItem) this.items.get(position);
            // Random height ratio per position, cached so a row keeps its size when rebound.
            double ratio = heightCache.get(position, 0D);
            if (ratio == 0D) {
                // nextDouble is in [0, 1), so the ratio falls in [1, 1.5) and is never 0, which
                // keeps 0 usable as the not-cached marker; for example 0.6 gives 0.3 + 1 = 1.3.
                ratio = (random.nextDouble() / 2) + 1;
                heightCache.append(position, ratio);
            }
            templateHolder.mainImage.setHeightRatio(ratio);
            Glide.with(context)
                    .load(AppUtils.buildGlideUrl(item.videoThumb.trim()))
                    .centerCrop()
                    .placeholder(R.drawable.default_img_ver_small)
                    .error(R.drawable.default_img_ver_small)
                    .fallback(R.drawable.default_img_ver_small)
                    .into(templateHolder.mainImage);

            templateHolder.nameText.setText(item.name);
            // isFavourite 1 means favourited; any other value shows the unfavourited icon.
            if (item.isFavourite == 1) {
                templateHolder.likeIcon.setImageResource(R.drawable.img_as_p_fav);
            } else {
                templateHolder.likeIcon.setImageResource(R.drawable.img_as_p_unfav);
            }

            templateHolder.likeIcon.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View it) {
                    // Without a listener or an internet connection the tap does nothing: no
                    // animation, no toggle, no callback.
                    if ((listener != null) && AppUtils.isInternetConnected(TemplateAdapter.this.context)) {
                        Animation myAnim = AnimationUtils.loadAnimation(
                                TemplateAdapter.this.context,
                                R.anim.bounce
                        );
                        BounceInterpolator interpolator = new BounceInterpolator(0.2D, 20D);
                        myAnim.setInterpolator(interpolator);
                        templateHolder.likeIcon.startAnimation(myAnim);
                        // The favourite flag is flipped on the list entry itself, found by the
                        // holder's current adapter position, so the new value survives rebinding;
                        // the icon is updated right away without a notify call.
                        if (((DataMainTemplate.TemplateItem) items.get(holder.getAdapterPosition())).isFavourite == 1) {
                            ((DataMainTemplate.TemplateItem) items.get(holder.getAdapterPosition())).isFavourite = 0;
                            templateHolder.likeIcon.setImageResource(R.drawable.img_as_p_unfav);
                        } else {
                            ((DataMainTemplate.TemplateItem) items.get(holder.getAdapterPosition())).isFavourite = 1;
                            templateHolder.likeIcon.setImageResource(R.drawable.img_as_p_fav);
                        }
                        // Action 568 is reported after the flag has already changed, so the
                        // listener sees the new isFavourite value.
                        listener.onItemAction(holder.getAdapterPosition(), 568);
                    }
                }
            });

            // Taps on the row and on its card both report action 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(holder.getAdapterPosition(), 0);
                    }
                }
            });

            templateHolder.cardParent.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(holder.getAdapterPosition(), 0);
                    }
                }
            });
        } else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            nativeHolder.cardLayout.setVisibility(View.VISIBLE);
            nativeHolder.dummyFrame.setVisibility(View.VISIBLE);
            // Without a manager the whole ad slot collapses to GONE.
            if (adsManager == null) {
                nativeHolder.dummyFrame.setVisibility(View.GONE);
                nativeHolder.cardLayout.setVisibility(View.GONE);
                return;
            }
            final NativeAd nativeAd;
            // One Facebook ad per block of seven rows, reused once loaded.
            int adIndex = position / 7 - 1;
            // Loaded ads sit in nativeAds and are looked up by position / 7 - 1, as position 0 is
            // never a slot; for example, position 14 gives index 1.
            if (nativeAds.size() > adIndex) {
                // For position 7 the index is 0; an ad already stored at that index is reused, so
                // rebinding the row shows the same ad.
                nativeAd = this.nativeAds.get(adIndex);
            } else {
                // Otherwise the next ad is pulled from the manager; it is stored only when
                // non-null and not invalidated, and a null result collapses the slot below.
                nativeAd = adsManager.nextNativeAd();
                if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                    nativeAds.add(nativeAd);
                }

            }


            // The options container is cleared first so a recycled holder does not keep the
            // previous AdOptionsView.
            nativeHolder.adChoicesContainer.removeAllViews();

            if (nativeAd != null) {

                nativeHolder.titleView.setText(nativeAd.getAdvertiserName());

                nativeHolder.bodyView.setText(nativeAd.getAdBodyText());

                // The sponsored label is fixed text, not taken from the ad.
                nativeHolder.sponsoredLabel.setText("Ad");

                nativeHolder.callToActionButton.setText(nativeAd.getAdCallToAction());

                nativeHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeHolder.adLayout);

                nativeHolder.adChoicesContainer.addView(adOptionsView, 0);

                // Only the icon, media view and call-to-action button are registered as clickable;
                // the title and body text are not.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeHolder.iconView);
                clickableViews.add(nativeHolder.mediaView);
                clickableViews.add(nativeHolder.callToActionButton);
                nativeAd.registerViewForInteraction(nativeHolder.adLayout, nativeHolder.mediaView, nativeHolder.iconView, clickableViews);


                nativeHolder.cardLayout.setVisibility(View.VISIBLE);
                nativeHolder.dummyFrame.setVisibility(View.GONE);
            } else {

                nativeHolder.dummyFrame.setVisibility(View.GONE);
                nativeHolder.cardLayout.setVisibility(View.GONE);
            }
            return;
        }

    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The type depends on two switches: whether nativeAds exists (a Facebook manager was given)
     * and whether MainDataFragment.adsLoaded is set. Null entries are loader rows (99) in every
     * branch except a Facebook slot.
     */
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        if (nativeAds == null) {

            // AdMob entries are recognised only in this branch, when no Facebook manager is in
            // use.
            if (item instanceof UnifiedNativeAd) {

                return 70;
            }


            if (items.get(position) != null) {
                return 1;
            } else {
                return 99;
            }
        } else {

            // When adsLoaded is false the Facebook layout is not used and rows fall back to
            // template or loader types.
            if (MainDataFragment.adsLoaded) {

                // Every seventh row (except the first) is a Facebook native ad.
                if ((position) != 0 && ((position) % 7) == 0) {
                    // A Facebook slot is decided by position alone, whatever the list holds there:
                    // with adsLoaded set, positions 7, 14 and 21 become type 915 while 0 and 8 do
                    // not.
                    return 915;
                } else {
                    if (items.get(position) != null) {
                        return 1;
                    } else {
                        return 99;
                    }
                }
            } else {
                if (items.get(position) != null) {
                    return 1;
                } else {
                    return 99;
                }
            }
        }
    }

    /**
     * Item ids equal positions, so an id names a slot rather than a template.
     */
    public final long getItemId(int position) {
        return position;
    }

    final class LoaderViewHolder extends RecyclerView.ViewHolder {

        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Registers the headline, body, call-to-action, icon, advertiser and media views on the
     * UnifiedNativeAdView once at creation, so onBindViewHolder only fills them.
     */
    final class AdMobViewHolder extends RecyclerView.ViewHolder {

        final UnifiedNativeAdView adView;

        private final FrameLayout dummyFrame;

        AdMobViewHolder(View itemView) {
            super(itemView);
            this.adView = itemView.findViewById(R.id.ad_view);
            this.dummyFrame = itemView.findViewById(R.id.dumFrame);

            this.adView.setMediaView((com.google.android.gms.ads.formats.MediaView) this.adView.findViewById(R.id.ad_media));
            this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
            this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
            this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
            this.adView.setIconView(this.adView.findViewById(R.id.ad_icon));

            this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));


        }
    }

    /**
     * A static nested class, so unlike the other holders it holds no reference to the adapter.
     */
    static final class NativeAdViewHolder extends RecyclerView.ViewHolder {

        final NativeAdLayout adLayout;
        final MediaView mediaView;
        final TextView titleView;
        final TextView bodyView;
        final TextView sponsoredLabel;
        final Button callToActionButton;
        final MediaView iconView;
        final LinearLayout adChoicesContainer;
        final RelativeLayout cardLayout;
        final FrameLayout dummyFrame;

        NativeAdViewHolder(NativeAdLayout view) {
            super(view);
            this.adLayout = view;

            this.mediaView = view.findViewById(R.id.native_ad_media);
            this.titleView = view.findViewById(R.id.native_ad_title);
            this.bodyView = view.findViewById(R.id.native_ad_body);
            this.sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            this.callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
            this.iconView = view.findViewById(R.id.native_ad_icon);
            this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            this.cardLayout = view.findViewById(R.id.cardLin);
            this.dummyFrame = view.findViewById(R.id.dummyframe);
        }
    }

    /**
     * Holds the views bound for a template row; mainImage is a ResizableImageViewModule so
     * setHeightRatio can size it.
     */
    final class TemplateViewHolder extends RecyclerView.ViewHolder {
        final ResizableImageViewModule mainImage;
        final CardView cardParent;
        ImageView likeIcon;
        ImageView lockIcon;
        ImageView paidIcon;
        TextView nameText;

        TemplateViewHolder(View itemView) {
            super(itemView);
            this.lockIcon = itemView.findViewById(R.id.imgLock);
            this.paidIcon = itemView.findViewById(R.id.imgPaid);

            this.mainImage = itemView.findViewById(R.id.imgMainImage);
            this.cardParent = itemView.findViewById(R.id.cardParent);
            this.likeIcon = itemView.findViewById(R.id.imgLike);
            this.nameText = itemView.findViewById(R.id.txtName);
        }
    }

    /**
     * Action 0 is sent for a row or card tap and 568 after a favourite toggle.
     */
    public interface TemplateActionListener {
        void onItemAction(int pos, int action);
    }

    /**
     * Public and read at each click, so it may be set or replaced after the adapter is attached.
     */
    public TemplateAdapter.TemplateActionListener listener;
}
