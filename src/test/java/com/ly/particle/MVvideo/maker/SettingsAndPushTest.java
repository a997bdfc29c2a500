/*
 * Runs the settings screen, the licences screen and the push-notification service under
 * Robolectric, going through the app's own activities and service. signUp registers against the
 * local StubServer first for the tests that need a session the server knows. click pops the intent
 * each tap starts. push feeds a data message straight into the service and returns every
 * notification posted so far in the test, so counts and indexes build up across calls.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.firebase.messaging.RemoteMessage;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityDownloads;
import com.ly.particle.MVvideo.maker.mainclasses.ActivitySignup;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateFragContainer;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateNotifition;
import com.ly.particle.MVvideo.maker.otherclasses.ActivitySetting;
import com.ly.particle.MVvideo.maker.otherclasses.LicensesActivity;
import com.ly.particle.MVvideo.maker.otherclasses.MyFirebaseDataBanyoles;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** Settings, licences and push notifications, driven through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SettingsAndPushTest {

    /**
     * These fields are read per test instance, so they refer to the fresh application Robolectric
     * built for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the app uses for its session and its notification setting.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);

    /** Signs up through the app's sign-up screen, so the user id and token the server knows are stored. */
    private StubServer signUp() throws Exception {
        // Building the sign-up activity starts registration, and the token must be stored within 8
        // seconds.
        StubServer server = Screens.server("data.json");
        Robolectric.buildActivity(ActivitySignup.class).setup();
        assertTrue(Screens.waitFor(() -> prefs.contains("extroken"), 8000));
        // The dashboard intent from sign-up is discarded, so the first click afterwards pops only
        // the intent its own tap started.
        shadowOf(app).clearNextStartedActivities();
        return server;
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the tap starts nothing; otherwise it pops the oldest intent still
        // queued.
        return shadowOf(app).getNextStartedActivity();
    }

    private List<Notification> push(String... keyValues) {
        // The builder gets one addData call per key and value pair; an odd number of arguments
        // throws ArrayIndexOutOfBoundsException on the last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("to@gcm");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // A new service instance is created for each message, and onMessageReceived is called
        // directly on the test thread.
        Robolectric.buildService(MyFirebaseDataBanyoles.class).create().get().onMessageReceived(message.build());
        // This returns all notifications posted in this test, not only this message's, which is
        // why later checks index by the running count.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent target(Notification notification) {
        // The saved intent is the one wrapped in the notification's content PendingIntent, which
        // is what a tap on it would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void settingsOpenEachEntryAndSendFeedback() throws Exception {
        StubServer server = signUp();
        // A signed-up session is needed because the feedback request sends the stored user id and
        // token to the server.
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().visible().get();

        Intent favourites = click(settings, R.id.realtiveMyFavorite);
        assertEquals(ActivityTemplateFragContainer.class.getName(), favourites.getComponent().getClassName());
        // Favourites are opened as the container with sub_cat_id 0 and type main, rather than as
        // their own screen.
        assertEquals(0, favourites.getIntExtra("sub_cat_id", -1));
        assertEquals("My Favourite", favourites.getStringExtra("sub_cat_name"));
        assertEquals("main", favourites.getStringExtra("type"));
        assertEquals(ActivityDownloads.class.getName(), click(settings, R.id.realtiveMyCreated).getComponent().getClassName());
        assertEquals(LicensesActivity.class.getName(), click(settings, R.id.realtiveAppNewLicences).getComponent().getClassName());
        assertEquals(app.getString(R.string.app_privacy_policy), click(settings, R.id.realtivePrivacyPolicy).getDataString());
        assertEquals("market://details?id=" + app.getPackageName(), click(settings, R.id.realtiveRateUs).getDataString());
        // The share tap starts a chooser, and the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent share = click(settings, R.id.realtiveShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Make lyrical videos with BitShot. Get it here: " + app.getString(R.string.appdownload_link), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.realtiveAppFeedBack).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Submitting an empty feedback shows a toast and keeps the dialog open.
        feedback.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.edtFeedback)).setText("More birthday templates please");
        feedback.findViewById(R.id.txtSubmit).performClick();
        // The dialog closes at once when the text is sent, before the server answers; the
        // thank-you toast is waited for separately.
        assertFalse(feedback.isShowing());
        assertTrue(Screens.waitFor(() -> "Thank you for your feedback.".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The server records each feedback text it received, so exactly one submission reached it.
        assertEquals(List.of("More birthday templates please"), server.feedback());

        settings.findViewById(R.id.imgclose).performClick();
        // The close icon finishes the settings activity.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationSwitchShowsAndSavesTheSettingBothWays() {
        // Nothing stored: notifications are on (the push service's default), so the first tap turns them off.
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.SwitchNotifiction).performClick();
        // The default of -1 makes a missing key fail, since stored values are only 0 or 1.
        assertEquals(0, prefs.getInt("extra_is_notification", -1));
        settings.findViewById(R.id.SwitchNotifiction).performClick();
        assertEquals(1, prefs.getInt("extra_is_notification", -1));

        // commit writes synchronously, so the new activity reads 0 when it builds its switch.
        prefs.edit().putInt("extra_is_notification", 0).commit();
        settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Starting from the stored 0, a single tap turns notifications back on.
        settings.findViewById(R.id.SwitchNotifiction).performClick();
        assertEquals(1, prefs.getInt("extra_is_notification", -1));
    }

    @Test
    public void licencesShowNoticesGroupedByLicenceAndSourcesDialog() throws Exception {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Activity licences = Screens.open(click(settings, R.id.realtiveAppNewLicences)).get();
        // This reads the HTML last loaded into the WebView as data, not from a URL.
        String html = shadowOf((WebView) licences.findViewById(R.id.webView)).getLastLoadData().data;
        // Splitting on the section header gives the text before the first header plus one piece
        // per licence, so two licences give 3 pieces.
        String[] sections = html.split("<h3>Notices for files:</h3>");
        assertEquals(3, sections.length);
        assertTrue(sections[1].contains("<b>Retrofit</b>") && sections[1].contains("Apache License, Version 2.0"));
        assertTrue(sections[2].contains("<b>Glide</b>") && sections[2].contains("MIT License"));
        // Each library appears only under its own licence.
        assertFalse(sections[2].contains("<b>Retrofit</b>") || sections[1].contains("<b>Glide</b>"));

        licences.findViewById(R.id.btnsources).performClick();
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources.isShowing());
        // The cancel control closes the sources dialog.
        sources.findViewById(R.id.txtDialogRetryCancel).performClick();
        assertFalse(sources.isShowing());
        licences.findViewById(R.id.imgclose).performClick();
        assertTrue(licences.isFinishing());
    }

    @Test
    public void categoryPushWithImagePostsBigPictureOpeningThatCategory() throws Exception {
        StubServer server = signUp();
        // The first service that answers the messaging event in the app's package is this service
        // class.
        assertEquals(MyFirebaseDataBanyoles.class.getName(), app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo.name);

        // The image URL points at a file on the running server, so the service can fetch it for
        // the big-picture style.
        List<Notification> posted = push("type", "category", "sub_cat_id", "202", "sub_cat_name", "Love",
                "title", "Love is in the air", "desc", "New <b>love</b> templates", "image", server.baseUrl() + "files/pic_coral.png");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Love is in the air", notification.extras.getString(Notification.EXTRA_TITLE));
        // The summary is the description with its bold tags removed.
        assertEquals("New love templates", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        // A bitmap picture is present, so the image was downloaded and attached.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        Intent intent = target(notification);
        // The id arrives as the string 202 and is turned into an int extra; the default of 0 would
        // show that it was missing.
        assertEquals(202, intent.getIntExtra("sub_cat_id", 0));
        assertEquals("notif", intent.getStringExtra("type"));
        Activity category = Screens.open(intent).get();
        assertTrue(category instanceof ActivityTemplateFragContainer);
        // The category screen opened from the notification loads its templates from the server,
        // which includes Heart Beat.
        assertTrue(Screens.waitFor(() -> Screens.texts(category).contains("Heart Beat"), 8000));
        Screens.show(category);
    }

    @Test
    public void eachPushTypeTargetsItsScreenAndNothingIsPostedWhenSwitchedOff() {
        // With an empty image entry, the message gets the big-text style, holding the description.
        List<Notification> posted = push("type", "open_app", "title", "BitShot", "desc", "Come back", "image", "");
        Notification openApp = posted.get(0);
        assertEquals(SplashSecurity.class.getName(), target(openApp).getComponent().getClassName());
        // The open_app target carries no extras at all, only the splash component.
        assertNull(target(openApp).getExtras());
        assertEquals("Come back", openApp.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        posted = push("type", "template", "template_id", "3008", "template_name", "Heart Beat", "preview_image", "p.png",
                "video_link", "v.mp4", "video_zip", "z.zip", "title", "New", "desc", "Try it", "image", "");
        // Index 1 is used because push returns every notification posted in the test, and the
        // open_app one is still first.
        Intent template = target(posted.get(1));
        assertEquals(ActivityTemplateNotifition.class.getName(), template.getComponent().getClassName());
        assertEquals(3008, template.getIntExtra("template_id", 0));
        assertEquals("Heart Beat", template.getStringExtra("template_name"));
        assertEquals("p.png", template.getStringExtra("preview_image"));
        assertEquals("v.mp4", template.getStringExtra("video_link"));
        assertEquals("z.zip", template.getStringExtra("video_zip"));

        // No image entry gives the text notification; a missing or non-numeric id posts nothing.
        posted = push("type", "category", "sub_cat_id", "203", "sub_cat_name", "Travel", "title", "Go", "desc", "Pack up");
        assertEquals(203, target(posted.get(2)).getIntExtra("sub_cat_id", 0));
        // The total stays 3, so a category without sub_cat_id posted nothing.
        assertEquals(3, push("type", "category", "sub_cat_name", "Travel", "title", "t", "desc", "d", "image", "").size());
        // The total is still 3, so a template id that is not a number posted nothing either.
        assertEquals(3, push("type", "template", "template_id", "x", "title", "t", "desc", "d", "image", "").size());

        // Switched off in settings: no type posts anything.
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Nothing is stored in this test, so the setting starts on and one tap turns it off.
        settings.findViewById(R.id.SwitchNotifiction).performClick();
        push("type", "open_app", "title", "t", "desc", "d", "image", "");
        push("type", "category", "sub_cat_id", "202", "sub_cat_name", "Love", "title", "t", "desc", "d", "image", "");
        posted = push("type", "template", "template_id", "3008", "title", "t", "desc", "d", "image", "");
        // After three more messages, the list still holds only the three notifications posted
        // earlier.
        assertEquals(3, posted.size());
    }

    @Test
    public void newTokenSubscribesToTheBitshotTopic() {
        // Here no manifest merge lists Firebase's registrars and no Google services file gives the app's own
        // FirebaseApp.initializeApp its options: both are given here, as a Gradle build would.
        ServiceInfo discovery = new ServiceInfo();
        discovery.packageName = app.getPackageName();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.metaData = new Bundle();
        // Each registrar becomes a metadata key under the component-discovery prefix, with
        // ComponentRegistrar as its value, which is how Firebase finds components in the service's
        // metadata.
        for (String registrar : new String[]{"messaging.FirebaseMessagingRegistrar", "iid.Registrar",
                "installations.FirebaseInstallationsRegistrar", "datatransport.TransportRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:com.google.firebase." + registrar,
                    "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        // Any FirebaseApp instance left in the process is cleared, so initializeApp can create the
        // default app again.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("test").setProjectId("bitshot-test").setGcmSenderId("1").build());
        // onNewToken is called directly on a freshly created service, with no real token exchange.
        Robolectric.buildService(MyFirebaseDataBanyoles.class).create().get().onNewToken("token");
        // The check reads the topic-operation queue Firebase messaging keeps in this preferences
        // file and looks for an entry containing S!bitshot.
        assertTrue(app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!bitshot"));
    }
}
