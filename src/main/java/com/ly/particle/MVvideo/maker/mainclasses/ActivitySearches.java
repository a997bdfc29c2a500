/*
 * Shows a list of subcategories fetched from the server and a search box. Tapping a subcategory
 * opens ActivityTemplateFragContainer for it after an interstitial ad, and a search swaps the list
 * for a ViewPager holding a MainDataFragment filtered by the typed text. onCreate binds the views,
 * wires the adapter's click listener and calls loadContent, which checks connectivity, shows the
 * loader and enqueues the subcategory request. The response fills the shared subCategories list or
 * calls showError with one of three layouts. The search and clear buttons switch between the
 * RecyclerView and the ViewPager, the TextWatcher swaps the two buttons as the text changes, and
 * the error view acts as a retry button that reruns loadContent.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import adapters.SubCategoryAdapter;
import adapters.TabPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import callbacks.ResultCallback;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.dashboard.MainDataFragment;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import model.DataSubCategory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.BannerAds;
import util.RetrofitClient;
import util.AppUtils;

/**
 * Searches Activity implemented.
 */
public class ActivitySearches extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private String userId = "";
    private String token = "";
    private int isPremium = 0;

    ImageView closeButton;

    int subCatId = 0;
    String subCatName = "";

    String searchText = "";

    ImageView searchButton;
    ImageView clearButton;

    EditText searchInput;
    ViewPager viewPager;

    /**
     * Created on the first search and then reused; later searches only change its filter.
     */
    MainDataFragment searchFragment = null;

    /**
     * Replaced by a new call each time fetchSubCategories runs.
     */
    private Call<DataSubCategory> subCategoryCall;
    // Recycleview for trending tag
    private SubCategoryAdapter subCategoryAdapter;

    private RecyclerView recyclerView;
    /**
     * The adapter is built with this same list object, so it is refilled in place (clear, then
     * addAll) and the adapter notified, never reassigned.
     */
    private final ArrayList<DataSubCategory.SubCategoryItem> subCategories = new ArrayList<>();

    // Loader and Error View
    private View loaderView;
    /**
     * One error layout serves all three error kinds; showError only swaps its texts and image
     * before making it visible.
     */
    private View errorView;
    private ImageView errorImage;
    private TextView errorTitle;
    private TextView errorDesc;
    private TextView retryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_search_data);

        // Get preferences
        prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        // Missing id or token fall back to "x", and these values become part of the string signed
        // in fetchSubCategories.
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        isPremium = prefs.getInt("extra_is_primium",0);

        // Load ads
        BitshotClass.getInstance().loadAds(ActivitySearches.this);

        // Init view
        recyclerView = findViewById(com.ly.particle.MVvideo.maker.R.id.recycleviewForTrendingTag);
        loaderView = findViewById(com.ly.particle.MVvideo.maker.R.id.relative_loader);
        errorView = findViewById(com.ly.particle.MVvideo.maker.R.id.relative_error);
        errorImage = findViewById(com.ly.particle.MVvideo.maker.R.id.imgErrorImage);
        errorTitle = findViewById(com.ly.particle.MVvideo.maker.R.id.txtHeadetText);
        errorDesc = findViewById(com.ly.particle.MVvideo.maker.R.id.txtDesc);
        retryText = findViewById(com.ly.particle.MVvideo.maker.R.id.txtTapToRetry);


        closeButton = findViewById(com.ly.particle.MVvideo.maker.R.id.imgActivityClose);

        searchButton = findViewById(com.ly.particle.MVvideo.maker.R.id.imgSearch);
        clearButton = findViewById(com.ly.particle.MVvideo.maker.R.id.imgClose);

        searchInput = findViewById(com.ly.particle.MVvideo.maker.R.id.edtSearch);
        viewPager = findViewById(com.ly.particle.MVvideo.maker.R.id.viewPager);

        // Show banner
        BannerAds.showBannerAd(ActivitySearches.this, getWindow().getDecorView().getRootView());

        // Setup recycleview
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActivitySearches.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        subCategoryAdapter = new SubCategoryAdapter(ActivitySearches.this, subCategories);
        recyclerView.setAdapter(subCategoryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set subcategory click listner
        subCategoryAdapter.listener = new SubCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // NO_POSITION has no valid index into the list, so such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    final DataSubCategory.SubCategoryItem item = subCategories.get(position);
                    // Kept in fields so the ad callback, which runs later, reads the values of the
                    // last tapped row.
                    subCatId = item.subCatId;
                    subCatName = item.subCatName;
                    // The next screen is started only from this callback, after showInterstitial
                    // reports back; 445 is passed through unchanged.
                    BitshotClass.getInstance().showInterstitial(ActivitySearches.this, 445, new ResultCallback() {
                            @Override
                            public void onResult() {
                                // Posting to the UI thread keeps the ad reload and startActivity
                                // on the main thread whichever thread calls onResult.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitshotClass.getInstance().loadAds(ActivitySearches.this);
                                        // Start activity
                                        Intent intent = new Intent(ActivitySearches.this, ActivityTemplateFragContainer.class);
                                        intent.putExtra("sub_cat_id", subCatId);
                                        intent.putExtra("sub_cat_name", subCatName);
                                        // "main" makes ActivityTemplateFragContainer simply finish
                                        // on back; it restarts through SplashSecurity only for
                                        // "notif".
                                        intent.putExtra("type", "main");
                                        startActivity(intent);
                                    }
                                });
                        }
                    });

                }
            }
        };

        // Start loading
        loadContent();

        // Set listner for search button
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Set text changed listner for edit text and buttons
        searchInput.addTextChangedListener(textWatcher);

        // Set error click listner
        errorView.setOnClickListener(this);

        // Set close button listner
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.ly.particle.MVvideo.maker.R.id.imgclose:
            case com.ly.particle.MVvideo.maker.R.id.imgActivityClose:
                // Finish activity
                finish();
                break;
            // Search button pressed
            case com.ly.particle.MVvideo.maker.R.id.imgSearch:
                // Check for internet
                if (AppUtils.isInternetConnected(ActivitySearches.this)) {
                    // Only an exactly empty string is skipped; text made of spaces still runs a
                    // search.
                    searchText = searchInput.getText().toString();
                    if (!searchText.equalsIgnoreCase("")) {

                        // Display fragment
                        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                        if (searchFragment == null) {
                            searchFragment = new MainDataFragment();
                            Bundle bundle = new Bundle();
                            // These arguments are set only when the fragment is first made (is_fav
                            // 0, sub_cat_id 0), so later searches differ only in filter.
                            bundle.putInt("is_fav", 0);
                            bundle.putInt("sub_cat_id", 0);
                            searchFragment.setArguments(bundle);
                        }
                        // Set before the fragment's view loads, so its own first load is this search.
                        searchFragment.filter = searchText;
                        tabPagerAdapter.addFragment(searchFragment, "Post");
                        // Posted before setAdapter but run 100 ms later, after the adapter holding
                        // the single page is attached.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null)
                                    viewPager.setCurrentItem(0, true);
                            }
                        }, 100);
                        viewPager.setAdapter(tabPagerAdapter);

                        // Show close button and hide search button
                        AppUtils.hideKeyboard(ActivitySearches.this);
                        searchButton.setVisibility(View.GONE);
                        clearButton.setVisibility(View.VISIBLE);
                        // Hide recycleview and show viewpager
                        recyclerView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        // The fragment's view (made again by the new adapter) loads the results
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(0, true);
                                    // searchText is read when this runs, so if another search
                                    // starts within the 100 ms, that newer text is what gets
                                    // written.
                                    searchFragment.filter = searchText;
                                }
                            }
                        }, 100);
                    }
                } else {
                    // Without a connection nothing else changes: the list stays visible and the
                    // typed text is kept.
                    AppUtils.showInternetNotConnectedToast(ActivitySearches.this);
                }
                break;
            // Close button pressed
            case com.ly.particle.MVvideo.maker.R.id.imgClose:
                // Hide keyboard and clear edit text
                AppUtils.hideKeyboard(ActivitySearches.this);
                searchButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                searchInput.setText("");
                // Hide viewpager and show recycleview
                recyclerView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                break;
                // Error view
            case com.ly.particle.MVvideo.maker.R.id.relative_error:
                // Start loadcontent
                loadContent();
                break;
        }
    }

    /**
     * Load content
     */
    private void loadContent() {
        // Check for internet
        if (AppUtils.isInternetConnected(ActivitySearches.this)) {
            // The error view is hidden before the loader is shown so only one of them is visible
            // while the request is pending.
            hideError();
            loaderView.setVisibility(View.VISIBLE);
            // Start fetching data
            fetchSubCategories();
        } else {
            // Show error retry kit
            showError(1);
        }
    }

    /**
     *
     * Show error view
     * 1 for No internet connection
     * 2 for some error message
     * 3 for no data found with message
     */
    private void showError(int type) {
        // All error kinds share the same retry label; the switch only chooses the title,
        // description and image.
        retryText.setText("Tap to retry");
        // Any type other than 1, 2 or 3 keeps the previous texts and image but still makes the
        // view visible.
        switch (type) {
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
        // Made visible last, so the texts and image are already in place when it appears.
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide error
     */
    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Text changed listner
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Non-empty text shows the search button and hides clear, so editing after a search
            // returns the screen to search mode; empty text hides the search button and leaves the
            // clear button as it was.
            if (charSequence.toString().length() > 0) {
                searchButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);
            } else {
                searchButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Calling subcatecory listing api
     */
    private void fetchSubCategories() {

        // Get Api service
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        // Prepare subcategory call
        subCategoryCall = apiService.getSubCategoryList(AppUtils.signHmacSha256(token+userId), userId, token);

        // Enqueue call
        subCategoryCall.enqueue(new Callback<DataSubCategory>() {

            @Override
            public void onResponse(Call<DataSubCategory> call, Response<DataSubCategory> response) {

                try {
                    // Hide loader
                    loaderView.setVisibility(View.GONE);
                    // Clear previous data if persents
                    subCategories.clear();
                    // Check response come or not
                    if (response.isSuccessful()) {
                        // Check message is success or failure
                        if (response.body().getMsgcode() == 1) {
                            // Check data is persent or not
                            if (response.body().getSubCatList().size() > 0) {
                                // Add data to arraylist
                                subCategories.addAll(response.body().getSubCatList());
                                // Notify adapter
                                subCategoryAdapter.notifyDataSetChanged();
                            } else {
                                // Show error no data found
                                showError(3);
                            }
                        } else if (response.body().getMsgcode() == 0) {
                            // Show error message no data found
                            showError(3);
                        }
                        else if (response.body().getMsgcode() == 99) {
                            // For 99, AppUtils clears the preferences and exits; the list and
                            // loader were already reset above.
                            AppUtils.clearPreferencesAndExit(getApplicationContext());
                        }
                        else if (response.body().getMsgcode() == 100) {
                            // For 100, the server's message is shown, every "pref_bitshot"
                            // preference (including the stored id and token) is removed, and the
                            // app restarts at SplashSecurity as the only activity of a new task.
                            AppUtils.showToast(response.body().getMessage(), ActivitySearches.this);
                            prefs.edit().clear().apply();
                            finish();
                            Intent intent = new Intent(ActivitySearches.this, SplashSecurity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // Show error some error occurre
                        showError(2);
                    }
                } catch (Exception e) {
                    // Show error some error occurre
                    showError(2);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DataSubCategory> call, Throwable throwable) {
                // Nothing is shown when call.isCanceled() returns true; the loader is then left as it is.
                if (!call.isCanceled()) {
                    throwable.printStackTrace();
                    showError(2);
                    if (loaderView != null) loaderView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context for ViewPump before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
