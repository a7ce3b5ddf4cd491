/*
 * Stand-in for the JPush push service, which cannot be had here: only the members the app calls.
 * init gives this install a registration id; a push is an ordinary broadcast with the actions and
 * extras below, sent to the app's receiver (MyReceiver).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.stub.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.stub.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.stub.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.stub.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.stub.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.stub.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "stub.registration_id";
    public static final String EXTRA_EXTRA = "stub.extra";
    public static final String EXTRA_TITLE = "stub.title";
    public static final String EXTRA_MESSAGE = "stub.message";
    public static final String EXTRA_ALERT = "stub.alert";
    public static final String EXTRA_NOTIFICATION_ID = "stub.notification_id";
    public static final String EXTRA_NOTIFICATION_TITLE = "stub.notification_title";
    public static final String EXTRA_CONNECTION_CHANGE = "stub.connection_change";

    private static BasicPushNotificationBuilder builder;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Unlike JPush, which starts its push service and gets the registration id from its servers,
     * this stub only stores a random id in local preferences, created once per install.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder notificationBuilder) {
        builder = notificationBuilder;
    }

    /**
     * onResume and onPause are empty here, while JPush uses them to report usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
