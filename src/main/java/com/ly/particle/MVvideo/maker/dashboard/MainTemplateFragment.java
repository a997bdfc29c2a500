/*
 * Shows a two-column, paginated grid of video templates with an optional popular-videos strip,
 * loaded by a signed Retrofit request and reloaded by swipe or by tapping the error view. The
 * first load, a retry and an online swipe refresh all fetch with page 0, and a page-0 response
 * clears both lists before adding new rows. Scrolling to the bottom raises page, appends a null
 * placeholder row and fetches the next page. The scroll listener, LoadMoreRunnable,
 * RefreshRunnable and the response callback share the templates list and the page, hasMore and
 * loadingPos fields. hasMore is cleared while a page loads and set again when a page brings
 * templates. Tapping a card waits for an interstitial, then opens ActivityTemplateList with the
 * whole list.
 */
package com.ly.particle.MVvideo.maker.dashboard;

import adapters.HomeSectionAdapter;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ResultCallback;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateList;
import com.ly.particle.MVvideo.maker.mainclasses.MainActivityDashboard;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import java.util.ArrayList;

import model.DataLocalTemlateLists;
import model.DataMainTemplate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.RetrofitClient;
import util.AppUtils;

public final class MainTemplateFragment extends Fragment implements View.OnClickListener {

    /**
     * Opened in onCreate and read for the user fields; cleared entirely when the server answers
     * with message code 100.
     */
    private SharedPreferences prefs;
    /**
     * Holds the latest request; each fetchTemplates replaces it, and onDestroy cancels whichever
     * one is current.
     */
    private Call<DataMainTemplate> templateCall;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The loader covers the first load, and the error view doubles as the retry button. showError
     * fills the error view's texts and image.
     */
    private View loaderView, errorView;
    private ImageView errorImage;
    private TextView errorTitle, errorDesc, retryText;

    // Pagination
    int page = 0;
    /**
     * Gate for load-more: the scroll listener fetches only while this is true and sets it false
     * before each fetch, so one page loads at a time until the response sets it again.
     */
    boolean hasMore = true;
    /**
     * Index of the null placeholder row during a load-more; the response removes the row there and
     * announces the new page from that index.
     */
    int loadingPos = 0;

    /**
     * Read from preferences in onCreate, falling back to "x" when missing; both are sent with
     * every request and are part of the signed string.
     */
    private String userId = "", token = "";
    /**
     * isPremium is read once in onCreate and handed to the adapter when it is built in
     * onViewCreated.
     */
    private int isPremium = 0, userLogin = 0;

    /**
     * Fixed sub-category, sent and signed with each request and passed to ActivityTemplateList as
     * sub_cat_id; query stays empty and is signed and sent the same way.
     */
    private int subCatId = 458176;
    private String query = "";

   /**
    * Grid rows in order: an optional marker item at index 0 for the popular strip, the fetched
    * templates, and a null entry while a page loads. Package-visible so LoadMoreRunnable can read
    * its size.
    */
   final ArrayList<DataMainTemplate.TemplateItem> templates = new ArrayList<>();
    /**
     * Filled only from page-0 responses, and cleared together with templates whenever a page-0
     * response arrives.
     */
    private final ArrayList<DataMainTemplate.PopularVideo> popularVideos = new ArrayList<>();

    /* ===================== LIFE CYCLE ===================== */

    HomeSectionAdapter adapter;
    /**
     * Package-visible for LoadMoreRunnable, which scrolls it after the placeholder row is
     * announced.
     */
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity; the values must be read here, before onViewCreated builds
        // the adapter with isPremium and the first request uses userId and token.
        prefs = getActivity().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        isPremium = prefs.getInt("extra_is_primium", 0);
        userLogin = prefs.getInt("pref_user_login", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_dash_bear, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All views are looked up before anything uses them, since showError, hideError and the
        // response callback write to these fields.
        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = view.findViewById(R.id.postsRecyclerView);
        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        errorTitle = view.findViewById(R.id.txtHeadetText);
        errorDesc = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);

        swipeRefresh.setColorSchemeResources(R.color.solid_one, R.color.color_registered, R.color.color_completed);

        // Created before the layout manager so that the span lookup below can ask it for view
        // types.
        adapter = new HomeSectionAdapter(getActivity(), templates, popularVideos, isPremium);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 22 takes one of the two columns, so such cards sit two per row; types 30, 21
        // and any other type take the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 30:
                    case 21:
                        return 2;
                    case 22:
                        return 1;
                    default:
                        return 2;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the insert and remove notifications below change rows without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Receives card taps: position indexes templates, currentPos comes from the adapter, and
        // the action value picks the branch; an unmatched action does nothing.
        adapter.listener = new HomeSectionAdapter.SectionClickListener() {
            @Override
            public void onItemAction(int position, int currentPos, int action) {
                // Guards the lookup below, which would throw on -1.
                if (position == RecyclerView.NO_POSITION) return;

                // Used only by action 568, whose favourite message needs the tapped template's
                // videoId.
                DataMainTemplate.TemplateItem item = templates.get(position);

                // Action 3105 opens the popular videos: every entry of popularVideos is copied
                // into a DataLocalTemlateLists, with the first one flagged 1 and the rest 0.
                if (action == 3105) {
                    ArrayList<DataLocalTemlateLists> list = new ArrayList<>();

                    for (int i = 0; i < popularVideos.size(); i++) {
                        boolean resetStatus = false;
                        if (i == 0) resetStatus = true;

                        list.add(new DataLocalTemlateLists(
                                resetStatus ? 1 : 0,
                                popularVideos.get(i).videoId,
                                popularVideos.get(i).name,
                                popularVideos.get(i).videoThumb,
                                popularVideos.get(i).videoZip,
                                popularVideos.get(i).visitedCount,
                                popularVideos.get(i).usedCount,
                                popularVideos.get(i).isPaid,
                                popularVideos.get(i).isLock,
                                popularVideos.get(i).isNew,
                                popularVideos.get(i).isFavourite,
                                popularVideos.get(i).videoLink,
                                popularVideos.get(i).videoZip
                        ));
                    }

                    // The next screen opens only from the ad callback, moved onto the UI thread
                    // with runOnUiThread; the list built above is captured by the inner classes
                    // and sent as arr_model.
                    BitshotClass.getInstance().showInterstitial((AppCompatActivity) getActivity(), 17, new ResultCallback() {
                        @Override
                        public void onResult() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());
                                    Intent intent = new Intent(getActivity(), ActivityTemplateList.class);
                                    intent.putExtra("arr_model", list);
                                    intent.putExtra("sub_cat_id", subCatId);
                                    intent.putExtra("sub_cat_name", "BitShot");
                                    // This branch passes `currentPos`, while the template branch
                                    // passes the tapped card's index in its own list.
                                    intent.putExtra("current_pos", currentPos);
                                    intent.putExtra("is_data", 1);
                                    startActivity(intent);
                                    ((MainActivityDashboard) getActivity()).showExitDialog();
                                }
                            });
                        }
                    });
                } else if (action == 0) {
                    // Action 0 opens the template list. The copied entries skip the null
                    // placeholder and the marker, so an entry's index in list can be one less than
                    // its index in templates.
                    ArrayList<DataLocalTemlateLists> list = new ArrayList<>();
                    for (int i = 0; i < templates.size(); i++) {
                        // The loader row and the popular strip's marker are no templates.
                        if (templates.get(i) == null || templates.get(i).videoId == null) continue;
                        boolean resetStatus = false;
                        // Flag 1 goes only to an entry built from templates index 0.
                        if (i == 0) resetStatus = true;

                        DataLocalTemlateLists model = new DataLocalTemlateLists(resetStatus ? 1 : 0,
                                templates.get(i).videoId,
                                templates.get(i).name,
                                templates.get(i).videoThumb,
                                templates.get(i).videoZip,
                                templates.get(i).visitedCount,
                                templates.get(i).usedCount,
                                templates.get(i).isPaid,
                                templates.get(i).isLock,
                                templates.get(i).isNew,
                                templates.get(i).isFavourite,
                                templates.get(i).videoLink,
                                templates.get(i).videoZip);
                        list.add(model);
                    }
                    // Only the marker, at index 0, comes before the tapped card and is left out.
                    final int startIndex = templates.get(0).videoId == null ? position - 1 : position;

                    // Same flow as the popular branch, with 27 passed to showInterstitial and
                    // startIndex as the position to open.
                    BitshotClass.getInstance().showInterstitial((AppCompatActivity) getActivity(), 27, new ResultCallback() {
                        @Override
                        public void onResult() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());
                                    Intent intent = new Intent(getActivity(), ActivityTemplateList.class);
                                    intent.putExtra("arr_model", list);
                                    intent.putExtra("sub_cat_id", subCatId);
                                    intent.putExtra("sub_cat_name", "BitShot");
                                    intent.putExtra("current_pos", startIndex);
                                    intent.putExtra("is_data", 1);
                                    startActivity(intent);
                                    ((MainActivityDashboard) getActivity()).showExitDialog();
                                }
                            });
                        }
                    });
                } else if (action == 568) {
                    // Action 568 reports the tapped template's videoId under "favourite", together
                    // with the stored user id and token.
                    AppUtils.submitMessageWithCount("favourite", userId, token, item.videoId);
                }
            }
        };

        // Load-more trigger: it acts only on downward scrolls, when the first visible position
        // plus the visible child count reaches the item count and the last child's bottom is
        // inside the list. Example: 6 children shown from position 14 of 20 items gives 6 + 14 =
        // 20 >= 20, so the next page loads once the last row is fully on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItems = layoutManager.getChildCount();
                    int totalItems = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (hasMore && visibleItems + pastVisibleItems >= totalItems) {
                        View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

                        if (view.getBottom() <= recyclerView.getHeight()) {
                            // When offline, page and hasMore stay unchanged and only a snackbar
                            // shows, so the next downward scroll tries again.
                            if (AppUtils.isInternetConnected(getActivity())) {
                                // Only a page that is fetched counts.
                                page = page + 1;
                                // page is raised first because fetchTemplates signs and sends the
                                // field as it stands. The null row added next is the placeholder
                                // the response removes at loadingPos. The adapter is told through
                                // a post, so the notify runs after the current scroll callback.
                                hasMore = false; // block further load-more requests until this one finishes

                                // this will help us find when to scroll in the list, after loading new items
                                loadingPos = adapter.templates.size();

                                // add loaderData to the list temporarily
                                templates.add(null);

                                // update the list
                                recyclerView.post(new LoadMoreRunnable(MainTemplateFragment.this));

                                // start loading more data...
                                fetchTemplates();
                            } else {
                                showNotice(1);
                            }
                        }
                    }
                }
            }
        });

        // Pull-to-refresh: when offline the spinner stops at once, and the reload itself is posted
        // to RefreshRunnable, which checks the connection again before resetting page and hasMore.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isInternetConnected(getActivity())) {
                    swipeRefresh.setRefreshing(false);
                    showNotice(1);
                }
                new Handler().post(new RefreshRunnable(MainTemplateFragment.this));
            }
        });

        // The error view acts as the retry button through onClick; loadTemplates then starts the
        // first fetch.
        errorView.setOnClickListener(this);
        loadTemplates();
    }


    /**
     * Package-visible for RefreshRunnable; every caller passes 1, for the offline case.
     */
    final void showNotice(int value) {
        AppUtils.showStatusSnackbar(getActivity(), value);
    }

    /* ===================== DATA ===================== */

    private void loadTemplates() {
        // When online, the error view is hidden, the loader is shown and the list is hidden until
        // the response callback shows it again. When offline, only the no-internet error shows and
        // nothing is fetched.
        if (AppUtils.isInternetConnected(getActivity())) {
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            // A load (first or retry) starts again from the first page.
            page = 0;
            fetchTemplates();
        } else {
            showError(1);
        }
    }

    /**
     * Code 1 is offline, 2 is a failed or unreadable response, and 3 is an empty result; any other
     * code keeps the previous texts but still shows the view.
     */
    private void showError(int code) {
        retryText.setText("Tap to retry");
        switch (code) {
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

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /* ===================== API ===================== */

     final void fetchTemplates() {

        // The signed string joins the values as text in the order user id, sub-category, query,
        // page, token; with page 2 and an empty query it is userId + "458176" + "2" + token.
        String hmac = AppUtils.signHmacSha256(userId + subCatId + query + page + token);

        // A service proxy is created on each call; the Call is kept in templateCall so that
        // onDestroy can cancel it.
        templateCall = RetrofitClient.getRetrofit()
                .create(ApiService.class)
                .getTemplateData(hmac, userId, token, subCatId, query, page);

        templateCall.enqueue(new Callback<DataMainTemplate>() {
            @Override
            public void onResponse(Call<DataMainTemplate> call, Response<DataMainTemplate> response) {
                // Any exception inside, such as one from a null body, ends in the generic error
                // screen; the spinner reset after the try still runs.
                try {
                    // On page 0 both lists are cleared before success is checked, so a failed
                    // first page leaves the lists empty, and the list shows it.
                    if (page == 0) {
                        loaderView.setVisibility(View.GONE);
                        templates.clear();
                        popularVideos.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (response.isSuccessful()) {
                        if (response.body().getMsgcode() == 1) {
                            // Only page 0 fills the popular strip; when it has videos, a marker
                            // item goes first in templates to stand for the strip, and the tap
                            // handlers skip it.
                            if (page == 0 && response.body().getArrPopularVideo().size() > 0) {
                                popularVideos.addAll(response.body().getArrPopularVideo());

                                DataMainTemplate.TemplateItem i = new DataMainTemplate.TemplateItem("Make#5986Dty");
                                templates.add(i);
                            }

                            // When this page holds templates, they are appended after any marker
                            // or placeholder.
                            if (response.body().getTemplateList().size() > 0) {
                                templates.addAll(response.body().getTemplateList());

                                if (page == 0) {
                                    adapter.notifyDataSetChanged();

                                    if (templates.size() == 0) {
                                        showError(3);
                                    }
                                } else {
                                    // remove progress item
                                    templates.remove(loadingPos);
                                    // Example: loadingPos 20, with the placeholder at index 20 and
                                    // 10 new templates appended, gives 31 items; removing index 20
                                    // leaves 30, and rows 20 to 29 (count 30 - 20 = 10) are
                                    // announced as inserted.
                                    adapter.notifyItemRemoved(loadingPos);
                                    adapter.notifyItemRangeInserted(loadingPos, templates.size() - loadingPos);
                                }
                                // With hasMore true, the next bottom-of-list scroll fetches page +
                                // 1.
                                hasMore = true; // may have more data
                                hideError();
                            } else {
                                // The first page has no placeholder to remove: the popular strip
                                // shows alone, or the no-data screen when `templates` is empty.
                                if (page == 0) {
                                    hasMore = false; // end of data reached
                                    adapter.notifyDataSetChanged();
                                    if (templates.size() == 0) showError(3);
                                } else {
                                    hasMore = false; // end of data reached
                                    // remove progress item
                                    templates.remove(loadingPos);
                                    adapter.notifyItemRemoved(loadingPos);
                                    recyclerView.scrollToPosition(loadingPos);
                                }
                            }

                        } else if (response.body().getMsgcode() == 0) {
                            // On a later page, message code 0 ends paging the same way as an empty
                            // page; on page 0 it shows the no-data screen.
                            if (page > 0) {
                                hasMore = false; // end of data reached
                                // remove progress item
                                templates.remove(loadingPos);
                                adapter.notifyItemRemoved(loadingPos);
                                recyclerView.scrollToPosition(loadingPos);
                                hideError();
                            } else {
                                hasMore = true;
                                showError(3);
                            }
                        } else if (response.body().getMsgcode() == 99) {
                            // Message code 99 hands off to clearPreferencesAndExit with the
                            // application context.
                            AppUtils.clearPreferencesAndExit(getActivity().getApplicationContext());
                        } else if (response.body().getMsgcode() == 100) {
                            // Message code 100: without an attached activity nothing is done, and
                            // this return also skips the spinner reset below. Otherwise the server
                            // message is shown, all preferences are cleared and SplashSecurity
                            // starts as a fresh task.
                            if (getActivity() == null) return;
                            AppUtils.showToast(response.body().getMessage(), getActivity());
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashSecurity.class);
                            // NEW_TASK with CLEAR_TASK removes the existing back stack, so back
                            // can't return to the dashboard.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else {
                        showError(2);
                    }

                } catch (Exception e) {
                    showError(2);
                    e.printStackTrace();
                }

                // In onResponse this runs on every path except the early return above, including
                // after caught exceptions, so the spinner stops and the list shows again.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DataMainTemplate> call, Throwable t) {
                // The error screen and the view resets run only when `call.isCanceled()` returns false.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    showError(2);

                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /* ===================== CLICKS ===================== */

    @Override
    public void onClick(View v) {
        // A click on the error view retries through loadTemplates, which checks the connection and
        // restarts at page 0.
        if (v.getId() == R.id.relative_error) {
            loadTemplates();
        }
    }

    /* ===================== LIFECYCLE ===================== */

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
}
