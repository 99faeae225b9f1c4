/*
 * Handles incoming push messages delivered through a wakeful broadcast. onHandleIntent keeps only
 * regular GCM messages, reads their "message" and "payload" extras and passes them to
 * sendNotification. sendNotification parses the payload as JSON and branches on its "msg" field.
 * For each kind it either sends a local broadcast, when preferences record the matching screen as
 * the current one, or posts a notification whose tap opens that screen. For a logged-in user it
 * then refreshes the launcher badge from server counts. The wake lock the receiver acquired is
 * released at the end of every intent, whatever path was taken.
 */
package com.ixbemex.outletpartner.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.orders.OrderListActivity;
import com.ixbemex.outletpartner.activity.pos.PosTablesActivity;
import com.ixbemex.outletpartner.activity.reserves.ReserveListActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletCount;
import com.ixbemex.outletpartner.receiver.GcmBroadcastReceiver;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.webservice.OutletService;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    /**
     * Each message kind posts under its own fixed id, so a new notification of that kind replaces
     * the one already shown instead of stacking.
     */
    public static final int CHECKIN_ID = 1;
    public static final int ORDER_ID = 2;
    public static final int RESERVE_ID = 3;
    public static final int COUPON_ID = 4;
    public static final String TAG = "GCM Demo";
    /**
     * Fetched again inside each branch just before use, so no branch relies on another having set
     * it.
     */
    private NotificationManager mNotificationManager;
    AtomicInteger msgId = new AtomicInteger();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * IntentService runs this on a worker thread and handles queued intents one at a time, so the
     * blocking JSON work below stays off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Missing or empty extras skip all processing, but control still reaches the wake lock
        // release at the end.
        if (extras != null && !extras.isEmpty()) {

            if (extras != null) {
                LogUtils.d(TAG, "onHandleIntent", extras.toString());
            } else {
                LogUtils.d(TAG, "onHandleIntent", "extras null");
            }

            // Only the regular message type gets through; send errors and deleted-message notices
            // are logged above and then dropped.
            if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                    && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                    && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                LogUtils.i(TAG, "onHandleIntent", "Completed work @ " + SystemClock.elapsedRealtime());
                // Both extras default to an empty string, and an empty payload makes
                // sendNotification return at once.
                String msg = extras.getString("message", "");
                String data = extras.getString("payload", "");

                sendNotification(data, msg);
                LogUtils.i(TAG, "onHandleIntent", "Received: " + extras.toString());
            }
        }
        // Releases the wake lock taken by the receiver. It must run on every path, including empty
        // extras and filtered message types.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows a notification for the received payload, or broadcasts to the
     * matching screen when it is currently open.
     */

    private void sendNotification(String data, String messageTitle) {

        // Returns before the badge refresh too, so a message with no payload changes nothing.
        if (data == null || data.isEmpty()) return;

        Preferences preferences = new Preferences(this);
        // When no user is logged in, the message is ignored entirely and the badge is left as it
        // was.
        boolean isLogged = preferences.getBooleanValue("USER_LOGGED_IN", false);

        if (isLogged) {
            try {

                // The payload must be a JSON object holding a "data" object. getJSONObject throws
                // if it is absent, which skips every branch, but the badge is still refreshed
                // below.
                JSONObject json = new JSONObject(data);

                // optString gives an empty string when "msg" is missing, which matches no branch.
                // For example, {"msg":"order","data":{}} takes the order branch.
                String receiveMsg = json.optString("msg");
                JSONObject receiveData = json.getJSONObject("data");

                if ("checkin".contentEquals(receiveMsg)) {

                    int client_id = receiveData.optInt("client_id");
                    String table_no = receiveData.optString("table_no");

                    String currentActiviy = preferences.getStringValue("CURRENT_ACTIVITY", "");
                    String mainActivity = PosTablesActivity.class.getSimpleName();
                    // The stored screen name is compared without regard to case against the simple
                    // class name. On a match, the open screen is told through a local broadcast
                    // and no notification is posted.
                    if (mainActivity.equalsIgnoreCase(currentActiviy)) {
                        this.sendMessage();
                    } else {
                        mNotificationManager = (NotificationManager)
                                this.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Request code 0 and flags 0 are used in every branch, so all these
                        // pending intents share the same request code.
                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                new Intent(this, PosTablesActivity.class), 0);

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.ic_launcher_shop)
                                        .setContentTitle(preferences.getStringValue("OUTLET_NAME", getString(R.string.notification)))
                                        .setContentText(messageTitle);

                        // The same defaults value is passed in every branch.
                        mBuilder.setDefaults(7);
                        mBuilder.setContentIntent(contentIntent);
                        // Auto-cancel removes the notification once the user taps it.
                        mBuilder.setAutoCancel(true);

                        // mId allows you to update the notification later on.
                        mNotificationManager.notify(CHECKIN_ID, mBuilder.build());
                    }
                } else if ("order".contentEquals(receiveMsg)) {
                    int client_id = receiveData.optInt("client_id");
                    String currentActiviy = preferences.getStringValue("CURRENT_ACTIVITY", "");
                    String mainActivity = OrderListActivity.class.getSimpleName();
                    if (mainActivity.equalsIgnoreCase(currentActiviy)) {
                        this.sendMessage();
                    } else {
                        mNotificationManager = (NotificationManager)
                                this.getSystemService(Context.NOTIFICATION_SERVICE);

                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                new Intent(this, OrderListActivity.class), 0);

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.ic_launcher_shop)
                                        .setContentTitle(preferences.getStringValue("OUTLET_NAME", getString(R.string.notification)))
                                        .setContentText(messageTitle);

                        mBuilder.setDefaults(7);
                        mBuilder.setContentIntent(contentIntent);
                        mBuilder.setAutoCancel(true);

                        // mId allows you to update the notification later on.
                        mNotificationManager.notify(ORDER_ID, mBuilder.build());
                    }

                } else if ("reserve".contentEquals(receiveMsg)) {
                    int client_id = receiveData.optInt("client_id");
                    String currentActiviy = preferences.getStringValue("CURRENT_ACTIVITY", "");
                    String mainActivity = ReserveListActivity.class.getSimpleName();
                    if (mainActivity.equalsIgnoreCase(currentActiviy)) {
                        this.sendMessage();
                    } else {
                        mNotificationManager = (NotificationManager)
                                this.getSystemService(Context.NOTIFICATION_SERVICE);

                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                new Intent(this, ReserveListActivity.class), 0);

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.ic_launcher_shop)
                                        .setContentTitle(preferences.getStringValue("OUTLET_NAME", getString(R.string.notification)))
                                        .setContentText(messageTitle);

                        mBuilder.setDefaults(7);
                        mBuilder.setContentIntent(contentIntent);
                        mBuilder.setAutoCancel(true);

                        // mId allows you to update the notification later on.
                        mNotificationManager.notify(RESERVE_ID, mBuilder.build());
                    }

                } else if ("coupon".contentEquals(receiveMsg)) {

                    // Coupons skip the current-screen check and always post a notification, whose
                    // tap opens the reserve list screen.
                    mNotificationManager = (NotificationManager)
                            this.getSystemService(Context.NOTIFICATION_SERVICE);

                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, ReserveListActivity.class), 0);

                    // The text comes from data.msg rather than the message extra and is
                    // URL-decoded. For example, "50%25+off" becomes "50% off".
                    String msg = receiveData.optString("msg");
                    // A malformed percent sequence makes decode throw, and that is caught below
                    // like any parse failure.
                    String decoded = URLDecoder.decode(msg, "UTF-8");

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.mipmap.ic_launcher_shop)
                                    .setContentTitle(preferences.getStringValue("OUTLET_NAME", getString(R.string.notification)))
                                    .setContentText(decoded);

                    mBuilder.setDefaults(7);
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);

                    // mId allows you to update the notification later on.
                    mNotificationManager.notify(COUPON_ID, mBuilder.build());
                }

            } catch (Exception ex) {
                // Any parse or decode failure is only logged, and control continues to the badge
                // refresh.
                LogUtils.e(TAG, "sendNotification", ex);
            }
            // Runs after every branch and after a caught failure, as long as the user is logged
            // in.
            setBadgeCount();
        }

    }


    /**
     * Asks the server for pending counts and shows their sum on the launcher icon. Nothing is
     * requested while offline.
     */
    private void setBadgeCount() {
        if (ConnectivityNetwork.isConnected(getApplicationContext())) {
            // Falls back to -1 when no outlet id is stored, and that value is sent to the server
            // as is.
            int outlet_id = new Preferences(getApplicationContext()).getIntValue("OUTLET_ID", -1);
            OutletService.getOutletNotify(getApplicationContext(), outlet_id, new IResponse<OutletCount>() {
                @Override
                public void onResponse(OutletCount result) {
                    if (result != null) {
                        // The badge shows the sum of the three counts. For example, 2 persons, 1
                        // reservation and 3 orders give a badge of 6.
                        int numOrder = result.numPerson + result.numReverse + result.numOrder;
                        // A null result leaves the badge unchanged, and a failure callback is
                        // ignored the same way.
                        ShortcutBadger.with(getApplicationContext()).count(numOrder);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Tells an open screen that something arrived. The extra is fixed text, so receivers learn
     * only that an event happened, not its content.
     */
    private void sendMessage() {
        LogUtils.d(GcmIntentService.class.getSimpleName(), "sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        // Adding some data
        intent.putExtra("message", "This is my message!");
        // LocalBroadcastManager delivers only to receivers registered inside this app's process,
        // for the "custom-event-name" action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
