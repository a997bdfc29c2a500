/*
 * Shows one sub-category's templates in a two-column paged grid fetched with Retrofit, with native
 * ads placed among them. onCreate reads the stored credentials and ad mode, and onViewCreated
 * wires the list, scroll pager, swipe refresh and error view before calling loadTemplates.
 * loadTemplates and refresh fetch page 0, whose response replaces the rows. loadMore appends a
 * null placeholder, raises page and fetches the next page, and that response removes the
 * placeholder and appends the new rows. The items list, page, hasMore and selectedPos are shared
 * across these steps, and in AdMob mode insertNativeAds adds ads at every seventh index once rows
 * and ads are present. Tapping a template builds a list of all templates and opens
 * ActivityTemplateList after the interstitial callback.
 */
package com.ly.particle.MVvideo.maker.dashboard;

import adapters.TemplateAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ResultCallback;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateList;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.DataLocalTemlateLists;
import model.DataMainTemplate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.RetrofitClient;
import util.AppUtils;

/**
 * Listens for clicks on the error view to retry, and for Facebook native ad results through
 * NativeAdsManager.Listener.
 */
public final class MainDataFragment extends Fragment implements View.OnClickListener, NativeAdsManager.Listener {
    /**
     * Static, so shared by all instances: set true only by onAdsLoaded in Facebook mode and reset
     * by onCreate and onAdError.
     */
    public static boolean adsLoaded;
    /**
     * Zero-based page index sent with every request and part of the signed string; 0 means the
     * response replaces all rows.
     */
    int page = 0;
    /**
     * Gate for scroll paging: loadMore clears it while a page is in flight, and an empty page or
     * code 0 on a later page leaves it false.
     */
    boolean hasMore = true;
    RecyclerView recyclerView;
    /**
     * Index in items of the null loading row added by loadMore; the response handler removes the
     * row at this index.
     */
    int selectedPos = 0;
    /**
     * Sent as the filter parameter and signed with the rest; setting it and calling loadTemplates
     * reloads from page 0.
     */
    public String filter = "";
    TemplateAdapter adapter;
    /**
     * Rows the adapter shows, by index: TemplateItem entries, UnifiedNativeAd entries and at most
     * one null loading row.
     */
    final ArrayList<Object> items = new ArrayList<>();
    private String extraId = "", token = "";
    private int isPremium = 0, isLoggedIn = 0, subCatId = 0;
    /**
     * Pool of loaded AdMob ads that insertNativeAds picks from; refresh empties it in AdMob mode.
     */
    final List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private int adCount = 0;
    /**
     * Indices already given an ad, so later insertNativeAds calls skip them instead of stacking a
     * second ad at the same slot.
     */
    final ArrayList<Integer> insertedAdPositions = new ArrayList<>();
    /**
     * Limits the Facebook ad request to the first response this fragment receives.
     */
    private boolean adRequested = false;
    /**
     * Either fb or admob after onCreate; every ad path branches on this value.
     */
    String adPriority = "admob";
    private TextView errorTitle, errorDesc, retryText;
    private AdLoader admobLoader;
    private ImageView errorImage;
    /**
     * The latest request; loadMore and refresh overwrite it, so onDestroy cancels only the most
     * recent one.
     */
    private Call<DataMainTemplate> templateCall;
    private SharedPreferences prefs;
    private StaggeredGridLayoutManager layoutManager;
    private View loaderView, errorView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Null in AdMob mode, so its uses sit behind checks of the ad mode.
     */
    private NativeAdsManager fbAdsManager;

    /**
     * Public with no arguments, as the framework needs this to recreate the fragment; inputs come
     * through the arguments bundle.
     */
    public MainDataFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        // An arguments bundle is required; a missing sub_cat_id key reads as 0.
        subCatId = getArguments().getInt("sub_cat_id");
        // When nothing is stored, the id and token are the literal x, which is still sent and
        // signed.
        extraId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        isPremium = prefs.getInt("extra_is_primium", 0);
        isLoggedIn = prefs.getInt("pref_user_login", 0);
        String priority = prefs.getString("extra_ad_priority", "admob");
        // A null stored value falls back to AdMob.
        if (priority == null) priority = "admob";
        // The match is case-insensitive on "fb" or "admob". Any other value picks one of the two
        // at random for each fragment creation.
        if (priority.equalsIgnoreCase("fb")) adPriority = "fb";
        else if (priority.equalsIgnoreCase("admob")) adPriority = "admob";
        else adPriority = (Math.random() < 0.5) ? "fb" : "admob";
        // The flag is static and shared by all instances, so each new fragment starts with no
        // Facebook ads marked as loaded.
        adsLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_data_bear, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = view.findViewById(R.id.postsRecyclerView);
        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        errorTitle = view.findViewById(R.id.txtHeadetText);
        errorDesc = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);
        swipeRefresh.setColorSchemeResources(R.color.solid_one, R.color.color_registered, R.color.color_completed);
        BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());
        // The Facebook ads manager exists only outside AdMob mode. In AdMob mode the adapter
        // receives null.
        if (!adPriority.equalsIgnoreCase("admob")) {
            // Asks Facebook for one native ad; the result comes back to onAdsLoaded or onAdError
            // on this fragment.
            fbAdsManager = new NativeAdsManager(getActivity(), getString(R.string.fb_native), 1);
            fbAdsManager.setListener(this);
        }
        // Two columns with vertical orientation.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Without an animator, inserted ads and removed placeholders appear at once.
        recyclerView.setItemAnimator(null);
        // Click positions from the adapter are used directly as indices into items, so rows and
        // items must stay in step through the notify calls.
        adapter = new TemplateAdapter(getActivity(), items, isPremium, fbAdsManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Type 0 opens the template list and type 568 marks a favourite; other types do nothing.
        adapter.listener = new TemplateAdapter.TemplateActionListener() {
            @Override
            public void onItemAction(int position, int type) {
                if (position == RecyclerView.NO_POSITION) return;
                // Ad rows are not templates, so taps on them are dropped before the cast.
                if (items.get(position) instanceof UnifiedNativeAd) return;
                DataMainTemplate.TemplateItem item = (DataMainTemplate.TemplateItem) items.get(position);
                if (type == 0) {
                    // This list holds templates only, with placeholders and ads skipped, so its
                    // indices differ from those in items.
                    final ArrayList<DataLocalTemlateLists> list = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) == null) continue;
                        if (items.get(i) instanceof UnifiedNativeAd)
                            continue;
                        // The first argument is 1 only for the row at index 0 of items and 0 for
                        // every other row.
                        int isWishList = (i == 0) ? 1 : 0;
                        list.add(new DataLocalTemlateLists(isWishList, ((DataMainTemplate.TemplateItem) items.get(i)).videoId, ((DataMainTemplate.TemplateItem) items.get(i)).name, ((DataMainTemplate.TemplateItem) items.get(i)).videoThumb, ((DataMainTemplate.TemplateItem) items.get(i)).videoZip, ((DataMainTemplate.TemplateItem) items.get(i)).visitedCount, ((DataMainTemplate.TemplateItem) items.get(i)).usedCount, ((DataMainTemplate.TemplateItem) items.get(i)).isPaid, ((DataMainTemplate.TemplateItem) items.get(i)).isLock, ((DataMainTemplate.TemplateItem) items.get(i)).isNew, ((DataMainTemplate.TemplateItem) items.get(i)).isFavourite, ((DataMainTemplate.TemplateItem) items.get(i)).videoLink, ((DataMainTemplate.TemplateItem) items.get(i)).videoZip));
                    }
                    // The tapped template is located by videoId. The start index stays 0 if no
                    // match is found.
                    int startIndex = 0;
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getTemplate_id().equals(item.videoId)) {
                                startIndex = i;
                                break;
                            }
                        }
                    }
                    final int finalStartIndex = startIndex;
                    // The template list opens only after showInterstitial calls back. The UI work is posted
                    // to the main thread.
                    BitshotClass.getInstance().showInterstitial((AppCompatActivity) getActivity(), 63, new ResultCallback() {
                        @Override
                        public void onResult() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());
                                    Intent i = new Intent(getActivity(), ActivityTemplateList.class);
                                    // current_pos is an index into this template-only list, not
                                    // into items; for example a tap on items row 9 with one ad
                                    // before it gives 8.
                                    i.putExtra("arr_model", list);
                                    i.putExtra("sub_cat_id", subCatId);
                                    i.putExtra("sub_cat_name", "Reelbox");
                                    i.putExtra("current_pos", finalStartIndex);
                                    i.putExtra("is_data", 1);
                                    startActivity(i);
                                }
                            });
                        }
                    });
                } else if (type == 568) {
                    // Sends the tapped template's videoId with the stored id and token under the
                    // favourite key; no row is changed here.
                    AppUtils.submitMessageWithCount("favourite", extraId, token, item.videoId);
                }
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Only downward scrolls can trigger paging. For example, 6 children with a first
                // visible position of 14 and 20 rows in total meet the condition.
                if (dy > 0) {
                    // Despite the names, lastVisibleItem is the number of attached children and
                    // visibleItemCount is the first visible position in the first span; their sum
                    // approximates the index just past the visible rows.
                    int lastVisibleItem = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // With null, the layout manager allocates one array entry per span, two here.
                    int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    int visibleItemCount = 0;
                    if (firstVisibleItems.length > 0)
                        visibleItemCount = firstVisibleItems[0];
                    // Load the next page once the last child is fully on screen
                    if (hasMore && (lastVisibleItem + visibleItemCount >= totalItemCount)) {
                        // The last attached child is the lowest laid-out row, so its bottom is
                        // compared with the list height.
                        View lastViewItem = view.getChildAt(view.getChildCount() - 1);
                        int bottom = lastViewItem.getBottom();
                        int height = view.getHeight();
                        int delta = bottom - height;
                        // The next page loads only when the last child's bottom edge is at or
                        // above the list's bottom edge.
                        if (delta <= 0) {
                            loadMore();
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Tapping the error view retries through onClick.
        errorView.setOnClickListener(this);
        // The first load runs only once the views exist, since loadTemplates and the response
        // handler change their visibility.
        loadTemplates();
    }

    /**
     * Shows a transient snackbar instead of the full error view; this fragment only passes 1, for
     * no connection.
     */
    final void showStatus(int type) {
        AppUtils.showStatusSnackbar(getActivity(), type);
    }

    /**
     * Retry and first load share this path; hasMore is left as it is until a non-empty response
     * sets it true again.
     */
    public void loadTemplates() {
        if (AppUtils.isInternetConnected(getActivity())) {
            hideErrorState();
            // The loader stays visible and the list stays hidden until a response or failure
            // arrives.
            loaderView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            // A load (first, retry or a new search keyword) starts again from the first page.
            page = 0;
            fetchTemplates();
        } else {
            // Offline, the current rows and loader are left untouched and only the error view is
            // shown.
            showErrorState(1);
        }
    }

    /**
     * 1 means no internet, 2 means a request or parse failure, and 3 means no data. Any other
     * value keeps the previous text but still shows the view.
     */
    private void showErrorState(int stateNoInternet) {
        retryText.setText("Tap to retry");
        switch (stateNoInternet) {
            case 1:
                errorTitle.setText("No Internet Connection");
                errorDesc.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.");
                errorImage.setImageResource(R.drawable.img_as_p_no_internet);
                break;
            case 2:
                errorTitle.setText("Something went wrong !");
                errorDesc.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
                errorImage.setImageResource(R.drawable.img_as_p_error);
                break;
            case 3:
                errorTitle.setText("No data Found !");
                errorDesc.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
                errorImage.setImageResource(R.drawable.img_as_p_nodata);
                break;
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorState() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Builds the request from the current fields, so page, filter and the credentials must be set
     * before the call. The signature input is the plain concatenation of extraId, subCatId,
     * filter, page and token; for example a, 12, dance, 3, t gives a12dance3t.
     */
    final void fetchTemplates() {
        templateCall = RetrofitClient.getRetrofit().create(ApiService.class)
                .getTemplateData(AppUtils.signHmacSha256(extraId + subCatId + filter + page + token), extraId, token, subCatId, filter, page);
        templateCall.enqueue(new Callback<DataMainTemplate>() {
            @Override
            public void onResponse(Call<DataMainTemplate> call, Response<DataMainTemplate> response) {
                // Any exception while handling, such as a null body, ends in the request-failure
                // error state instead of crashing.
                try {
                    // Page 0 means a first load or a refresh, so the old rows are dropped, and
                    // the list shows it, before the new ones are added.
                    if (page == 0) {
                        loaderView.setVisibility(View.GONE);
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Facebook native ads are requested only once per fragment, on the first
                    // response.
                    if (!adPriority.equalsIgnoreCase("admob") && !adRequested) {
                        adRequested = true;
                        fbAdsManager.loadAds();
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            // A non-empty page is appended after the rows already present, which
                            // page 0 cleared above.
                            if (response.body().getTemplateList().size() > 0) {
                                items.addAll(response.body().getTemplateList());
                                // Only page 0 (a first load, retry or refresh) asks AdMob for ads,
                                // so later pages place ads only from the pool already loaded.
                                if (page == 0) {
                                    // The callback can arrive after the fragment has left its
                                    // activity, and the ad loader needs a live one.
                                    if (getActivity() != null && !getActivity().isFinishing() && adPriority.equalsIgnoreCase("admob")) {
                                        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_id));
                                        admobLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                            @Override
                                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                                nativeAds.add(unifiedNativeAd);
                                                // Ads are inserted only once the loader has stopped
                                                // loading, so insertion runs once per batch rather
                                                // than once per ad.
                                                if (!admobLoader.isLoading()) {
                                                    insertNativeAds();
                                                }
                                            }
                                        }).withAdListener(new AdListener() {
                                            @Override
                                            public void onAdFailedToLoad(int i) {
                                                // A failure still inserts whatever ads arrived
                                                // before it.
                                                if (!admobLoader.isLoading()) {
                                                    insertNativeAds();
                                                }
                                            }
                                        }).build();
                                        // Asks for at most one ad per page-0 load, so right after
                                        // a refresh the pool holds one ad and every slot shows it.
                                        admobLoader.loadAds(new AdRequest.Builder().addTestDevice(getString(R.string.test_admob_id)).build(), 1);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (items.size() == 0) showErrorState(3);
                                } else {
                                    // On later pages this first removes the loading placeholder
                                    // and then places ads at the new multiples of 7 using ads
                                    // already loaded.
                                    items.remove(selectedPos);
                                    adapter.notifyItemRemoved(selectedPos);
                                    // The range starts where the placeholder was; for example 20
                                    // templates, the placeholder at 20 and a page of 10 leave 30
                                    // rows, reported as 10 inserted from index 20.
                                    adapter.notifyItemRangeInserted(selectedPos, items.size() - selectedPos);
                                    if (adPriority.equalsIgnoreCase("admob")) insertNativeAds();
                                }
                                // Turns scroll paging back on after loadMore switched it off.
                                hasMore = true;
                                hideErrorState();
                            } else {
                                // An empty list on a later page means the end of the data: paging
                                // stops and the placeholder row is removed.
                                if (items.size() == 0) {
                                    showErrorState(3);
                                    hasMore = false;
                                } else {
                                    hasMore = false;
                                    items.remove(selectedPos);
                                    adapter.notifyItemRemoved(selectedPos);
                                    recyclerView.scrollToPosition(selectedPos);
                                }
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            // Code 0 ends paging on later pages. On page 0 it shows the no-data
                            // state.
                            if (page > 0) {
                                hasMore = false;
                                items.remove(selectedPos);
                                adapter.notifyItemRemoved(selectedPos);
                                recyclerView.scrollToPosition(selectedPos);
                                hideErrorState();
                            } else {
                                hasMore = true;
                                showErrorState(3);
                            }
                        } else if (response.body().getMsgcode() == 99) {
                            AppUtils.clearPreferencesAndExit(getActivity().getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            // The callback can arrive after the fragment is detached, so nothing
                            // here runs without an activity.
                            if (getActivity() == null) return;
                            AppUtils.showToast(response.body().getMessage(), getActivity());
                            // Clearing every stored preference drops the id and token too, so
                            // later reads fall back to their defaults.
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashSecurity.class);
                            // The login flow starts in a new task and the old task is cleared, so
                            // Back cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        showErrorState(2);
                    }
                } catch (Exception e) {
                    showErrorState(2);
                    e.printStackTrace();
                }
                // Reached after every branch, exceptions included, so the list hidden by
                // loadTemplates is always shown again.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DataMainTemplate> call, Throwable t) {
                // Only onDestroy cancels the call, and the views may be gone by then, so nothing
                // is touched.
                if (call.isCanceled()) return;
                t.printStackTrace();
                // On a later page, the null loading row and the false hasMore set by loadMore stay
                // in place until a page-0 response replaces the rows.
                showErrorState(2);
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only the error view is registered with this listener, and tapping it repeats the full first
     * load.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_error) {
            loadTemplates();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A request still in flight is dropped with the screen; its failure callback sees the
        // cancel and touches nothing.
        if (templateCall != null) templateCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onAdsLoaded() {
        // In AdMob mode, Facebook ad callbacks are ignored.
        if (adPriority.equalsIgnoreCase("admob")) return;
        if (adapter != null) {
            adsLoaded = true;
            // Rebinds every row once the Facebook ad is ready.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdError(AdError adError) {
        // No new request is made on error; the only Facebook request is the one made in the first
        // response.
        adsLoaded = false;
    }

    private void loadMore() {
        if (AppUtils.isInternetConnected(getActivity())) {
            // Paging is switched off while a page is in flight so further scroll events cannot
            // request the same page twice; the response handler turns it back on.
            hasMore = false;
            // selectedPos is taken before the null placeholder is added, so it is the
            // placeholder's index; the response handler removes the row at selectedPos to drop it
            // again. Changing this order removes a real template instead.
            selectedPos = adapter.getItemCount();
            // Placeholder entry for the loading row
            items.add(null);
            // The insert notification is posted because loadMore runs inside onScrolled, and
            // RecyclerView rejects adapter change notifications during a scroll callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(items.size() - 1);
                    recyclerView.scrollToPosition(selectedPos);
                }
            });
            // The page is incremented only for a page that is fetched, and before the fetch,
            // because fetchTemplates reads it for both the request and the signature.
            page++;
            fetchTemplates();
        } else {
            // Offline, no placeholder is added and page and hasMore are unchanged, so a later
            // scroll tries the same page again.
            showStatus(1);
        }
    }

    private void refresh() {
        swipeRefresh.setRefreshing(true);
        if (!AppUtils.isInternetConnected(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showStatus(1);
        }
        // The posted task checks connectivity again before fetching.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isInternetConnected(getActivity())) {
                    // In Facebook mode nothing ad-related is reset; adRequested stays true, so no
                    // further Facebook request is made.
                    if (adPriority.equalsIgnoreCase("admob")) {
                        // In AdMob mode, the ads and their positions are cleared so they can be
                        // placed again after the rows are reset.
                        nativeAds.clear();
                        insertedAdPositions.clear();
                    }
                    // With page 0, the response clears the old rows, and paging is enabled again.
                    page = 0;
                    hasMore = true;
                    fetchTemplates();
                } else {
                    showStatus(1);
                }
            }
        });
    }

    // Puts a random loaded native ad at every seventh position not filled yet
    private void insertNativeAds() {
        if (!adPriority.equalsIgnoreCase("admob")) return;
        if (nativeAds.size() <= 0) return;
        // Read once before the loop, so rows added by the insertions do not extend it. For
        // example, with 20 rows, ads go in at 7 and then 14, and the list ends with 22 rows.
        adCount = adapter.getItemCount();
        // Index 7 is only reached when adCount is at least 8; with exactly 7 rows the loop runs
        // and inserts nothing.
        if (adCount <= 6) return;

        for (int i = 1; i < adCount; i++) {
            if (i % 7 == 0) {
                // Slots are remembered by index, not by ad, so an index recorded once is skipped
                // on every later call until refresh clears the set.
                if (!insertedAdPositions.contains(i)) {
                    Random random = new Random();
                    // Picks any loaded ad, so the same ad can appear in several slots.
                    UnifiedNativeAd nativeAd = nativeAds.get(random.nextInt(nativeAds.size()));
                    // Inserting shifts every row from i onwards down by one, so six templates sit
                    // between consecutive ads.
                    items.add(i, nativeAd);
                    insertedAdPositions.add(i);
                    adapter.notifyItemInserted(i);
                }
            }
        }
    }
}
