/*
 * Opens a single template built from intent extras on one cover screen. onCreate reads the user id
 * and token from preferences, turns the extras into a DataLocalTemlateLists with fixed values for
 * the fields the extras lack, and shows its name and cover image. Tapping the cover or its
 * container shows an interstitial and then opens ActivityVideoPlayer with that template; closing,
 * or arriving without extras, goes through returnToSplash.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import callbacks.ResultCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.DataLocalTemlateLists;

import util.BannerAds;
import util.AppUtils;

public class ActivityTemplateNotifition extends AppCompatActivity implements View.OnClickListener {

	//ui
	private SharedPreferences prefs;
	ImageView closeButton;
	TextView titleText;
	RelativeLayout container;
	ImageView coverImage;

	//varriables
	String userId = "";
	String userToken = "";

	//data
	DataLocalTemlateLists template = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		setContentView(R.layout.activity_template_notif);

		//shared ref
		prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
		userId = prefs.getString("extrr_id", "x");
		userToken = prefs.getString("extroken", "x");
		BitshotClass.getInstance().loadAds(this);

		//extract all values
		Bundle bundle = getIntent().getExtras();
		// Only these six extras are read; a missing int extra reads as 0 and a missing string as
		// null.
		if (bundle != null) {
			int templateId = bundle.getInt("template_id");
			String templateName = bundle.getString("template_name");
			String previewImage = bundle.getString("preview_image");
			String fileUrl = bundle.getString("file_url");
			String videoLink = bundle.getString("video_link");
			String videoZip = bundle.getString("video_zip");
			template = new DataLocalTemlateLists(0, templateId, templateName, previewImage, fileUrl, 512, 125,
					0, 0, 0, 0, videoLink, videoZip);
		} else {
			AppUtils.showErrorToast(this);
			// The return skips the view setup, since the activity is already finishing and the
			// splash screen is starting.
			returnToSplash();
			return;
		}

		//view initilize
		closeButton = findViewById(R.id.imgclose);
		titleText = findViewById(R.id.txtHeader);
		container = findViewById(R.id.eraltivedaa);
		coverImage = findViewById(R.id.imageCover);

		//show banner
		BannerAds.showBannerAd(this, getWindow().getDecorView().getRootView());

		//show data
		if (template != null) {
			titleText.setText(template.getTemplate_name());
			// Glide shows the same default drawable while loading, when loading fails and when the
			// model it is given is null.
			Glide.with(this)
					.load(AppUtils.buildGlideUrl(template.getPreview_image()))
					.centerCrop()
					.placeholder(R.drawable.default_img_ver_small)
					.error(R.drawable.default_img_ver_small)
					.fallback(R.drawable.default_img_ver_small)
					.into(coverImage);
		} else {
			AppUtils.showErrorToast(this);
			returnToSplash();
		}


		//listener list
		closeButton.setOnClickListener(this);
		container.setOnClickListener(this);
		coverImage.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The container and the cover share one action.
			case R.id.eraltivedaa:
			case R.id.imageCover:
				BitshotClass.getInstance().showInterstitial(ActivityTemplateNotifition.this, 73, new ResultCallback() {
					@Override
					public final void onResult() {
						// runOnUiThread makes the ad reload, the navigation and the "use" message
						// run on the main thread whichever thread the interstitial callback uses.
						runOnUiThread(new Runnable() {
							@Override
							public final void run() {
								BitshotClass.getInstance().loadAds(ActivityTemplateNotifition.this);
								Intent intent = new Intent(ActivityTemplateNotifition.this, ActivityVideoPlayer.class);
								// The template built in onCreate travels as the "model" extra, and
								// the "use" message for its id is sent after startActivity is
								// called.
								intent.putExtra("model", template);
								startActivity(intent);
								AppUtils.submitMessageWithCount("use", userId, userToken, template.getTemplate_id());
							}

						});

					}
				});
				break;
			case R.id.imgclose:
				returnToSplash();
				break;
		}
	}


	//return to splash screen
	private void returnToSplash() {
		// Finishes this screen and starts SplashSecurity with NEW_TASK and CLEAR_TASK, so the
		// existing task is cleared and the splash screen is the only one left.
		finish();
		Intent intent = new Intent(this, SplashSecurity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}


	@Override
	public void attachBaseContext(Context newBase) {
		// Wrapping the base context lets ViewPump intercept view inflation for this activity.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * onResume, onDestroy and onPause only defer to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
