/*
 * Dashboard activity: onCreate loads ads, shows a banner, lists the cached top categories in a
 * horizontal row and puts MainTemplateFragment in the main frame. A category tap opens
 * ActivityTemplateFragContainer with that category's id, name and type main, while the search and
 * settings icons open their own screens through onClick. Back never leaves directly; it raises the
 * exit dialog, and only its Yes button finishes the activity. The base context is wrapped by
 * ViewPump, so inflation in this screen passes through it.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import adapters.TopCategoryAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.dashboard.MainTemplateFragment;
import com.ly.particle.MVvideo.maker.otherclasses.ActivitySetting;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.DataLocalTopCat;

import util.BannerAds;
import util.LocalCache;

/**
 * Dashboard: top categories, the home feed, and the search and settings entries.
 */
public class MainActivityDashboard extends AppCompatActivity implements View.OnClickListener {

    RecyclerView topCategoryList;
    ImageView searchButton;
    ImageView settingButton;

    /**
     * Shows LocalCache.localTopCategories; its click listener is assigned after construction.
     */
    private TopCategoryAdapter topCategoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);

        // Load ads
        BitshotClass.getInstance().loadAds(MainActivityDashboard.this);

        // Init view
        topCategoryList = findViewById(R.id.recycleTopCategory);
        searchButton = findViewById(R.id.imgSearch);
        settingButton = findViewById(R.id.imgSetting);

        // Show banner
        BannerAds.showBannerAd(MainActivityDashboard.this, getWindow().getDecorView().getRootView());

        // Top categories stored by the splash screen
        topCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topCategoryAdapter = new TopCategoryAdapter(MainActivityDashboard.this, LocalCache.localTopCategories);
        topCategoryList.setAdapter(topCategoryAdapter);
        topCategoryAdapter.listener = new TopCategoryAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap whose row has no adapter position is dropped; otherwise the position
                // indexes the same cached list the adapter shows.
                if (position != RecyclerView.NO_POSITION) {
                    DataLocalTopCat category = LocalCache.localTopCategories.get(position);
                    Intent intent = new Intent(MainActivityDashboard.this, ActivityTemplateFragContainer.class);
                    // Sent as an int extra, so the id is narrowed to int here.
                    intent.putExtra("sub_cat_id", (int) category.getSub_cat_id());
                    intent.putExtra("sub_cat_name", category.getSub_cat_name());
                    intent.putExtra("type", "main");
                    startActivity(intent);
                }
            }
        };

        // Home feed
        getSupportFragmentManager().beginTransaction().replace(R.id.frameDashboard, new MainTemplateFragment()).commit();

        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two icons are registered with this listener.
        switch (view.getId()) {
            case R.id.imgSearch:
                startActivity(new Intent(MainActivityDashboard.this, ActivitySearches.class));
                break;
            case R.id.imgSetting:
                startActivity(new Intent(MainActivityDashboard.this, ActivitySetting.class));
                break;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Asks whether to leave the app: yes finishes, no dismisses.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(MainActivityDashboard.this)
                .setMessage("Do you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called, so back alone never finishes the activity.
        showExitDialog();
    }
}
