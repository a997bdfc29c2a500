/*
 * Shows a swipeable pager of video templates for one sub-category, taken either from a list passed
 * in the intent or fetched page by page from the server. onCreate reads the user id and token from
 * preferences and the extras, builds the adapter over the templates list, then either selects the
 * passed position or calls retryLoad. pageNumber drives paging, the loader and binding: retryLoad
 * and onPageSelected start fetchTemplates, whose callback appends results, binds the first item or
 * picks an error screen. selectedTemplate, set on each page change, is the template the favourite
 * button and view counts act on, while tapping a page shows an interstitial before opening
 * ActivityVideoPlayer.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import adapters.CoverPagerAdapter;

import callbacks.ResultCallback;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import model.DataLocalTemlateLists;
import model.DataMainTemplate;

import overridclass.ActivityPageTransformer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.BannerAds;
import util.RetrofitClient;
import util.AppUtils;

public class ActivityTemplateList extends AppCompatActivity implements View.OnClickListener {

	//ui
	private SharedPreferences prefs;
	private ViewPager viewPager;
	private CoverPagerAdapter adapter;
	ImageView closeButton;
	ImageView favouriteButton;
	TextView titleText;

	//loader
	private View loaderView;

	//error message
	private View errorView;
	private ImageView errorImage;
	private TextView errorTitle;
	private TextView errorDescription;
	private TextView retryText;

	//data
	int pageNumber = 0;
	/**
	 * userId and userToken fall back to "x" when the preferences lack them; both go into every
	 * fetch and every count message.
	 */
	String userId = "";
	String userToken = "";
	/**
	 * Replaced by the intent's list when is_data is 1; fetched pages are appended to whatever list
	 * this field then holds.
	 */
	ArrayList<DataLocalTemlateLists> templates = new ArrayList<>();
	/**
	 * Null until a page is bound; onClick checks for that, while bindSelectedTemplate assumes it
	 * is already set.
	 */
	DataLocalTemlateLists selectedTemplate = null;
	private int isPremium = 0;
	private int userLoginState = 0;

	//initial data
	int hasInitialData = 0;
	int currentPosition = 0;
	int subCategoryId = 0;
	String subCategoryName = "";

	// call
	private Call<DataMainTemplate> templatesCall;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		setContentView(R.layout.activity_template_data_list);

		//shared ref
		prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
		userId = prefs.getString("extrr_id", "x");
		userToken = prefs.getString("extroken", "x");
		isPremium = prefs.getInt("extra_is_primium", 0);
		userLoginState = prefs.getInt("pref_user_login", 0);
		BitshotClass.getInstance().loadAds(this);

		//extract all values
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen closes at once, and the return keeps onCreate from reaching
		// the view lookups and listeners below.
		if (bundle != null) {
			hasInitialData = bundle.getInt("is_data");
			subCategoryId = bundle.getInt("sub_cat_id");
			subCategoryName = bundle.getString("sub_cat_name");
			// currentPosition is read only together with a passed list; otherwise it stays 0 and
			// the first page comes from retryLoad.
			if (hasInitialData == 1) {
				templates = (ArrayList<DataLocalTemlateLists>) bundle.getSerializable("arr_model");
				currentPosition = bundle.getInt("current_pos");
			}
		} else {
			AppUtils.showErrorToast(this);
			finish();
			return;
		}

		//view initilize
		viewPager = findViewById(R.id.viewpagerTop);
		loaderView = findViewById(R.id.relative_loader);
		errorView = findViewById(R.id.relative_error);
		errorImage = findViewById(R.id.imgErrorImage);
		errorTitle = findViewById(R.id.txtHeadetText);
		errorDescription = findViewById(R.id.txtDesc);
		retryText = findViewById(R.id.txtTapToRetry);
		closeButton = findViewById(R.id.imgclose);
		favouriteButton = findViewById(R.id.imgFaorite);
		titleText = findViewById(R.id.txtHeader);

		//view pager initialize
		viewPager.setClipChildren(false);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageTransformer(false, new ActivityPageTransformer(this));
		BannerAds.showBannerAd(this, getWindow().getDecorView().getRootView());

		//set template name/header
		titleText.setText(subCategoryName);

		//set adapter
		adapter = new CoverPagerAdapter(ActivityTemplateList.this, templates, isPremium);
		// The adapter is built after the intent branch above, so it is given the passed list
		// rather than the empty default.
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(-5);

		// and listener also
		adapter.listener = new CoverPagerAdapter.PageClickListener() {
			@Override
			public final void onPageClick(int pos) {
				// A position of -1 is ignored. The clicked template is held in a final local
				// because the callback runs later, when swiping may already have changed
				// selectedTemplate.
				if (pos != -1) {
					selectedTemplate = templates.get(pos);
					final DataLocalTemlateLists clickedTemplate = selectedTemplate;
					BitshotClass.getInstance().showInterstitial(ActivityTemplateList.this, 73, new ResultCallback() {
						@Override
						public final void onResult() {
							// runOnUiThread makes the ad reload, the navigation and the "use"
							// message run on the main thread whichever thread the interstitial
							// callback uses.
							runOnUiThread(new Runnable() {
								@Override
								public final void run() {
									BitshotClass.getInstance().loadAds(ActivityTemplateList.this);
									Intent intent = new Intent(ActivityTemplateList.this, ActivityVideoPlayer.class);
									intent.putExtra("model", clickedTemplate);
									startActivity(intent);
									AppUtils.submitMessageWithCount("use", userId, userToken, clickedTemplate.getTemplate_id());
								}

							});

						}
					});
				}
			}
		};


		//listener
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// load the next page when the second last item is reached
				if (position == templates.size() - 2) {
					// With 10 templates, landing on index 8 asks for the next page; offline only a
					// snackbar shows and pageNumber stays put, so selecting index 8 again retries.
					if (AppUtils.isInternetConnected(ActivityTemplateList.this)) {
						// Only a page that is fetched counts.
						pageNumber++;
						fetchTemplates();
					} else {
						AppUtils.showStatusSnackbar(ActivityTemplateList.this, 1);
					}
				}
				// Every page change rebinds, so each selection sends one "view" message, and
				// afterwards only the shown template keeps is_selected at 1.
				selectedTemplate = templates.get(position);
				bindSelectedTemplate();

				for (int k = 0; k < templates.size(); k++) {
					templates.get(k).setIs_selected(0);
				}
				templates.get(position).setIs_selected(1);
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});


		//listener list
		closeButton.setOnClickListener(this);
		favouriteButton.setOnClickListener(this);
		errorView.setOnClickListener(this);


		//check template provide or not
		if (hasInitialData == 1) {
			//set already provided data
			for (int k = 0; k < templates.size(); k++) {
				templates.get(k).setIs_selected(0);
			}
			templates.get(currentPosition).setIs_selected(1);
			viewPager.setCurrentItem(currentPosition);
			adapter.notifyDataSetChanged();
			selectedTemplate = templates.get(currentPosition);
			// Any other position was bound (and counted) by onPageSelected in setCurrentItem.
			if (currentPosition == 0) bindSelectedTemplate();
		} else {
			//fetch template and bind
			retryLoad();
		}
	}


	/**
	 * Shows the filled or empty favourite icon for selectedTemplate and sends a "view" message for
	 * it. Callers set selectedTemplate first: onPageSelected, onCreate for a passed position 0,
	 * and fetchTemplates for the first page.
	 */
	private void bindSelectedTemplate() {
		//fav or not settings
		if (selectedTemplate.getIs_favourite() == 1) {
			favouriteButton.setImageResource(R.drawable.img_as_p_fav);
		} else {
			favouriteButton.setImageResource(R.drawable.img_as_p_unfav);
		}

		//view count send
		AppUtils.submitMessageWithCount("view", userId, userToken, selectedTemplate.getTemplate_id());

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgFaorite:
				// Until the first page is shown there is no template to favourite.
				if (selectedTemplate == null) break;
				// The icon is picked from the flag before the flip below, so it shows the state
				// the template is about to have.
				if (selectedTemplate.getIs_favourite() == 1) {
					favouriteButton.setImageResource(R.drawable.img_as_p_unfav);
				} else {
					favouriteButton.setImageResource(R.drawable.img_as_p_fav);

				}
				// Each tap flips the selected template's flag and sends a "favourite" message for it.
				selectedTemplate.setIs_favourite(selectedTemplate.getIs_favourite() == 1 ? 0 : 1);
				AppUtils.submitMessageWithCount("favourite", userId, userToken, selectedTemplate.getTemplate_id());
				break;
			// Tapping the error panel retries the same page, because a failed fetch leaves
			// pageNumber unchanged.
			case R.id.relative_error:
				retryLoad();
				break;
			case R.id.imgclose:
				finish();
				break;
		}
	}


	//retry load
	private void retryLoad() {
		// Offline, no request is made and the no-internet panel stays up until the next tap.
		if (AppUtils.isInternetConnected(this)) {
			hideError();
			// Only the first page loads behind the full-screen loader; a later page is appended
			// behind the pager.
			if (pageNumber == 0) loaderView.setVisibility(View.VISIBLE);
			fetchTemplates();
		} else {
			showError(1);
		}
	}

	//1-no internet 2-error 3-no data

	private void showError(int errorType) {
		// Every type resets the retry text; a type outside 1 to 3 only makes the panel visible
		// with the title, text and image it last held.
		retryText.setText("Tap to retry");
		switch (errorType) {
			case 1:
				errorTitle.setText("No Internet Connection");
				errorDescription.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.");
				errorImage.setImageResource(R.drawable.img_as_p_no_internet);
				break;
			case 2:
				errorTitle.setText("Something went wrong !");
				errorDescription.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
				errorImage.setImageResource(R.drawable.img_as_p_error);
				break;
			case 3:
				errorTitle.setText("No data Found !");
				errorDescription.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
				errorImage.setImageResource(R.drawable.img_as_p_nodata);
				break;
		}
		errorView.setVisibility(View.VISIBLE);
	}


	private void hideError() {
		errorView.setVisibility(View.GONE);
	}


	/**
	 * Requests page pageNumber of subCategoryId. The first argument is signHmacSha256 of userId,
	 * subCategoryId, pageNumber and userToken joined as a string, so "x", 5, 0 and "x" give
	 * "x50x". The call is kept in templatesCall so onDestroy can cancel it; each fetch replaces
	 * the previous reference.
	 */
	void fetchTemplates() {
		String key = AppUtils.signHmacSha256(userId + subCategoryId + pageNumber + userToken);
		ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
		templatesCall = apiService.getTemplateData(key, userId, userToken, subCategoryId, "", pageNumber);
		templatesCall.enqueue(new Callback<DataMainTemplate>() {
			@Override
			public void onResponse(Call<DataMainTemplate> call, Response<DataMainTemplate> response) {
				try {
					// Only page 0 is fetched behind the loader, so only then is it hidden;
					// pageNumber is read when the response arrives, not when the request was sent.
					if (pageNumber == 0) {
						loaderView.setVisibility(View.GONE);
					}
					// A null body throws on getMsgcode inside the try and lands in the catch,
					// which shows the generic error.
					if (response.isSuccessful()) {
						// 1 with items appends them, while 1 with an empty first page, or 0 on the
						// first page, shows the no-data error. 99 clears the preferences and exits
						// through the util. 100 shows the server message and restarts at SplashSecurity.
						if (response.body().getMsgcode() == 1) {
							// Each server item is copied into a local model and appended, so
							// earlier pages stay in the pager and later ones extend it.
							if (response.body().getTemplateList().size() > 0) {
								for (int i = 0; i < response.body().getTemplateList().size(); i++) {
									DataLocalTemlateLists template = new DataLocalTemlateLists(0,
											response.body().getTemplateList().get(i).videoId,
											response.body().getTemplateList().get(i).name,
											response.body().getTemplateList().get(i).videoThumb,
											response.body().getTemplateList().get(i).videoZip,
											response.body().getTemplateList().get(i).visitedCount,
											response.body().getTemplateList().get(i).usedCount,
											response.body().getTemplateList().get(i).isPaid,
											response.body().getTemplateList().get(i).isLock,
											response.body().getTemplateList().get(i).isNew,
											response.body().getTemplateList().get(i).isFavourite,
											response.body().getTemplateList().get(i).videoLink,
											response.body().getTemplateList().get(i).videoZip);
									templates.add(template);
								}
								adapter.notifyDataSetChanged();
								hideError();
								// The pager stays on item 0 when the first page arrives, so no page change binds it.
								if (pageNumber == 0) {
									selectedTemplate = templates.get(0);
									bindSelectedTemplate();
								}
							} else if (pageNumber == 0) {
								showError(3);
							}
						} else if (response.body().getMsgcode() == 0) {
							// For a later page, code 0 or an empty list changes nothing on screen,
							// so the pager just stops growing.
							if (pageNumber == 0) showError(3);
						} else if (response.body().getMsgcode() == 99) {
							//clear pref
							AppUtils.clearPreferencesAndExit(getApplicationContext());
						} else if (response.body().getMsgcode() == 100) {
							// With preferences emptied, NEW_TASK and CLEAR_TASK clear the existing
							// task, so SplashSecurity starts with no earlier screen behind it.
							AppUtils.showToast(response.body().getMessage(), ActivityTemplateList.this);
							prefs.edit().clear().apply();
							finish();
							Intent i = new Intent(ActivityTemplateList.this, SplashSecurity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						}


					} else {
						// A non-successful HTTP status shows the generic error panel even when it
						// is a later page that failed.
						showError(2);
					}
				} catch (Exception e) {
					showError(2);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<DataMainTemplate> call, Throwable t) {
				// A cancelled call, as from onDestroy, returns without touching views; any other
				// failure shows the generic error and hides the loader.
				if (!call.isCanceled()) {
					t.printStackTrace();
					showError(2);
					if (loaderView != null) {
						loaderView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wrapping the base context lets ViewPump intercept view inflation for this activity.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * onResume and onPause only defer to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A request still in flight is dropped with the screen; its failure callback sees the
		// cancel and touches nothing.
		if (templatesCall != null) templatesCall.cancel();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}



}
