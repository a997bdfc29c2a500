/*
 * Shows a single CreatedLocalFragment page titled "Post" inside a ViewPager, with a banner ad and
 * a close image that finishes the activity. onCreate reads the stored user id and token from the
 * "pref_bitshot" preferences, binds the views, puts the one fragment into a TabPagerAdapter,
 * attaches it and posts a delayed switch to page 0. View inflation goes through the ViewPump
 * wrapper set up in attachBaseContext.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import adapters.TabPagerAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.dashboard.CreatedLocalFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import util.BannerAds;

/**
 * Downloads Manager Activity
 */
public class ActivityDownloads extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private String userId = "";
    private String token = "";

    ViewPager viewPager;
    ImageView closeImage;
    ImageView shareImage;
    TextView headerText;

    private CreatedLocalFragment downloadsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default entry transition with the app's translate-in and scale-out
        // animations.
        this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(com.ly.particle.MVvideo.maker.R.layout.activity_download);

        prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        // Missing keys fall back to "x", so userId and token are never null after these reads.
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");

        viewPager = findViewById(com.ly.particle.MVvideo.maker.R.id.viewPager);

        closeImage = findViewById(com.ly.particle.MVvideo.maker.R.id.imgclose);
        shareImage = findViewById(com.ly.particle.MVvideo.maker.R.id.imgShare);
        headerText = findViewById(com.ly.particle.MVvideo.maker.R.id.txtHeader);

        // Show banner
        BannerAds.showBannerAd(ActivityDownloads.this, getWindow().getDecorView().getRootView());

        // Display fragment
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A new activity object starts with this field null, so every onCreate creates a new
        // fragment here.
        if (downloadsFragment == null) {
            downloadsFragment = new CreatedLocalFragment();
        }
        tabPagerAdapter.addFragment(downloadsFragment, "Post");
        // The delayed switch to page 0 runs after setAdapter below has attached the single "Post"
        // page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null)
                    viewPager.setCurrentItem(0, true);
            }
        }, 100);
        viewPager.setAdapter(tabPagerAdapter);

        closeImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only imgclose is matched; a click from any other view that uses this listener leaves the
        // activity as it is.
        switch (view.getId()) {
            case com.ly.particle.MVvideo.maker.R.id.imgclose:
                finish();
                break;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
