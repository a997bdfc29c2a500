/*
 * Turns incoming push data messages into system notifications whose tap opens a screen chosen by
 * the message's "type" value: "open_app" opens the splash screen, "category" a category screen,
 * and "template" a template screen with the template's id and media links. On every message,
 * onMessageReceived reads the notification on/off flag from the "pref_bitshot" preferences, builds
 * the target Intent and hands it to one of two builders. showImageNotification is used when an
 * "image" URL is present and showNotification otherwise. Both builders share the static
 * notificationId counter, so each notification posted in a process gets a new id and a matching
 * PendingIntent request code. onNewToken subscribes the device to the "bitshot" topic when a
 * registration token is issued.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ly.particle.MVvideo.maker.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseDataBanyoles extends FirebaseMessagingService {
    /**
     * Shared by both builders, which post with the incremented value: the first notification in a
     * process gets 135 and the next 136. Because the field is static, it starts again at 134 when
     * the process restarts.
     */
    private static int notificationId = 134;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private SharedPreferences prefs;
    private String userId = "";
    private int notificationEnabled = 1;

    /**
     * A message with no "type", an empty type or an unknown type posts nothing. For each known
     * type the steps are the same: check the enabled flag, point the Intent at a screen by class
     * name, add extras, then pick the image or text builder.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        prefs = getApplicationContext().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        userId = prefs.getString("extrr_id", "x");
        // Read again on each message, so a changed setting applies to the next push. A missing key
        // counts as enabled.
        notificationEnabled = prefs.getInt("extra_is_notification", 1);

        // build the data map from the raw bundle, skipping the system keys
        Map<String, String> data_map = remoteMessage.getData();
        if ((data_map != null) && (data_map.get("type") != null)) {
            String type = data_map.get("type");
            if (!type.equalsIgnoreCase("")) {
                Intent intent = new Intent();
                // Type matching ignores case, so "Category" and "CATEGORY" both reach the category
                // branch.
                if (type.equalsIgnoreCase("open_app")) {
                    if (isNotificationEnabled()) {
                        // The tap goes through the splash screen's launch flow (network check and
                        // server init) rather than straight to the dashboard.
                        intent.setClassName(getApplicationContext(), "com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity");
                        String image_url = data_map.get("image");
                        // A missing or empty "image" value picks the text-only notification; any
                        // other value is treated as a URL and downloaded.
                        if (image_url != null && !image_url.equalsIgnoreCase("")) {
                            showImageNotification(data_map.get("image"), intent, data_map.get("title"), data_map.get("desc"));
                        } else {
                            showNotification(intent, data_map.get("title"), data_map.get("desc"));
                        }

                    }

                }
                else if (type.equalsIgnoreCase("category")) {
                    if (isNotificationEnabled()) {
                        intent.setClassName(getApplicationContext(), "com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateFragContainer");
                        try {
                            // The "" + prefix turns a missing value into the text "null", which
                            // fails to parse. A missing or non-numeric sub_cat_id therefore lands
                            // in the catch, which drops the whole message. Example: "12" gives the
                            // extra 12, while "abc" posts nothing.
                            intent.putExtra("sub_cat_id", Integer.parseInt("" + data_map.get("sub_cat_id")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        intent.putExtra("sub_cat_name", data_map.get("sub_cat_name"));
                        intent.putExtra("type", "notif");

                        String image_url = data_map.get("image");
                        if (image_url != null && !image_url.equalsIgnoreCase("")) {
                            showImageNotification(data_map.get("image"), intent, data_map.get("title"), data_map.get("desc"));
                        } else {
                            showNotification(intent, data_map.get("title"), data_map.get("desc"));
                        }
                    }
                }


                else if (type.equalsIgnoreCase("template")) {
                    if (isNotificationEnabled()) {
                        intent.setClassName(getApplicationContext(), "com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateNotifition");
                        try {
                            // Same parse rule as the category branch: a missing or non-numeric
                            // template_id discards the message without a notification.
                            intent.putExtra("template_id", Integer.parseInt("" + data_map.get("template_id")));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        intent.putExtra("template_name", data_map.get("template_name"));
                        // These string extras are copied as they arrive and are null when the
                        // payload omits them.
                        intent.putExtra("preview_image", data_map.get("preview_image"));
                        intent.putExtra("video_link", data_map.get("video_link"));
                        intent.putExtra("video_zip", data_map.get("video_zip"));

                        String image_url = data_map.get("image");
                        if (image_url != null && !image_url.equalsIgnoreCase("")) {
                            showImageNotification(data_map.get("image"), intent, data_map.get("title"), data_map.get("desc"));
                        } else {
                            showNotification(intent, data_map.get("title"), data_map.get("desc"));
                        }
                    }
                }



            }
        }


    }

    /**
     * Downloads the picture on the calling thread before building, so the notification appears
     * only after the transfer ends. Any exception thrown while building is caught at the end and
     * printed, and then no notification is posted for that message.
     */
    private void showImageNotification(String imgUrl, Intent intent, String title, String message) {

        try {

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Html.fromHtml removes markup, so a desc such as "<b>New</b> packs" is shown as "New
            // packs".
            String desc = Html.fromHtml(message).toString();
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setSummaryText(desc);
            Bitmap bitmap = downloadBitmap(imgUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android accepts creating a channel whose id already exists and keeps the user's
                // settings for it, so this can run on every message. Both builders use the same
                // "lyricalchannel" id.
                NotificationChannel mChannel = new NotificationChannel("lyricalchannel", "lyricalnotif", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    mChannel.setLightColor(Color.YELLOW);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }


            assert bitmap != null;
            int image_width = bitmap.getWidth();
            int image_height = bitmap.getHeight();

            // scale the picture to the screen width, keeping its aspect ratio
            int width = getResources().getDisplayMetrics().widthPixels;
            // The float cast avoids integer division. Example: a 1000×500 picture on a
            // 1080-pixel-wide screen gives 500 × 1.08 = 540, so 1080×540. With plain int division,
            // 1080/1000 would be 1 and the height would stay 500.
            int height = (int) (image_height * ((float) width / image_width));

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            bigPictureStyle.bigPicture(bitmap);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The request code is the id this notification gets below, so with FLAG_UPDATE_CURRENT
            // an earlier notification of this process keeps its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "lyricalchannel")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setTicker(desc)
                    .setWhen(0L);
            mBuilder.setColor(getResources().getColor(R.color.colornotif));
            final NotificationCompat.Builder builder = mBuilder
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(desc));
            builder.setContentIntent(pendingIntent);

            // A builder holds only one style, so this bigPictureStyle replaces the BigTextStyle
            // set above. The expanded view shows the picture with desc as its summary.
            final Notification notification = builder
                    .setSound(alarmSound)
                    .setContentText(desc)
                    .setStyle(bigPictureStyle)
                    .build();

            notificationId += 1;


            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Text-only counterpart of showImageNotification. It uses the same channel, sound, color and
     * id scheme, but a BigTextStyle instead of a picture so long messages can expand. It does no
     * network work.
     */
    private void showNotification(Intent intent, String title, String message) {

        try {

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("lyricalchannel", "lyricalnotif", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    mChannel.setLightColor(Color.YELLOW);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String text = Html.fromHtml(message).toString();
            bigTextStyle.bigText(text);

            PendingIntent pendingIntent = PendingIntent
                    .getActivity(getApplicationContext(), notificationId + 1,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(this, "lyricalchannel");
            notificationBuilder.setColor(getResources().getColor(R.color.colornotif));
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentTitle(title)
                    .setContentText(text);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder
                    .setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            // As in the image path, the counter advances only after the PendingIntent was made
            // with notificationId + 1. Here the notify call also checks the manager for null.
            notificationId += 1;

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNotificationEnabled()
    {
        // Only exactly 1 enables notifications; 0 or any other value stored under
        // "extra_is_notification" suppresses every type.
        return notificationEnabled == 1;
    }

    /**
     * Decodes the whole HTTP response as an image. An IOException (including a malformed URL)
     * returns null, and decodeStream also returns null when the bytes are not an image. The
     * blocking call is allowed because FCM calls onMessageReceived off the main thread.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;

        }
    }

    /**
     * Subscribing here means a fresh install, or a device whose token was reset, joins the
     * "bitshot" topic, so topic pushes reach it.
     */
    @Override
    public final void onNewToken(String s) {
        super.onNewToken(s);

        try {

            FirebaseMessaging.getInstance().subscribeToTopic("bitshot");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
