/*
 * Shows the templates of one subcategory. It reads sub_cat_id, sub_cat_name and type from the
 * launching intent, puts a MainDataFragment for that subcategory into a single-page ViewPager and
 * shows the name as the header. Without intent extras it shows an error toast and finishes. The
 * close image and the back key both use onBackPressed, which restarts the app through
 * SplashSecurity in a cleared task for type "notif" and otherwise just finishes.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import adapters.TabPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.dashboard.MainDataFragment;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import util.BannerAds;
import util.AppUtils;

/**
 * TemplateList viewing activity.
 */
public class ActivityTemplateFragContainer extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private String userId = "";
    private String token = "";

    ViewPager viewPager;
    ImageView closeButton;
    ImageView shareButton;
    TextView headerText;

    MainDataFragment fragment = null;

    int subCatId = 0;
    String subCatName = "";
    /**
     * Overwritten from the "type" extra; onBackPressed compares it with "notif".
     */
    String type = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(com.ly.particle.MVvideo.maker.R.layout.activity_frag_container);

        prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");

        // Get intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when sub_cat_id is absent.
            subCatId = bundle.getInt("sub_cat_id");
            subCatName = bundle.getString("sub_cat_name");
            type = bundle.getString("type");

            viewPager = findViewById(com.ly.particle.MVvideo.maker.R.id.viewPager);

            closeButton = findViewById(com.ly.particle.MVvideo.maker.R.id.imgclose);
            shareButton = findViewById(com.ly.particle.MVvideo.maker.R.id.imgShare);
            headerText = findViewById(com.ly.particle.MVvideo.maker.R.id.txtHeader);

            // Show banner
            BannerAds.showBannerAd(ActivityTemplateFragContainer.this, getWindow().getDecorView().getRootView());

            // Display fragment
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            if (fragment == null) {
                fragment = new MainDataFragment();
                // The bundle variable is reused for a new arguments Bundle holding only
                // sub_cat_id, so the other extras do not reach the fragment.
                bundle = new Bundle();
                bundle.putInt("sub_cat_id", subCatId);
                fragment.setArguments(bundle);
            }
            tabPagerAdapter.addFragment(fragment, "Post");
            // Runs 100 ms later, after setAdapter below has attached the single "Post" page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null)
                    viewPager.setCurrentItem(0, true);
                }
            }, 100);
            viewPager.setAdapter(tabPagerAdapter);

            // Set header text
            headerText.setText(subCatName);

            closeButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        } else {
            AppUtils.showErrorToast(this);
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.ly.particle.MVvideo.maker.R.id.imgclose:
                // Routing close through onBackPressed makes it follow the same "notif" rule as the
                // back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Handle backpressed
     */
    @Override
    public void onBackPressed() {
        // The comparison ignores case, so "NOTIF" also restarts; launches that pass "main", as
        // ActivitySearches does, just finish.
        if (type.equalsIgnoreCase("notif")) {
            finish();
            Intent intent = new Intent(ActivityTemplateFragContainer.this, SplashSecurity.class);
            // NEW_TASK together with CLEAR_TASK makes SplashSecurity the only activity in a fresh
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
