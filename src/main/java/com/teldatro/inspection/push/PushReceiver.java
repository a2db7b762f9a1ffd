/*
 * Handles callbacks from the Alibaba push SDK's MessageReceiver. Most callbacks just show a toast
 * that names the event, but a tapped notification is routed to a screen. onNotificationOpened
 * parses the notification's extra JSON and reads its "type" code. It then starts the matching
 * activity from the activity that AppManager reports as topmost. With it goes one of this
 * package's Intent-filling callbacks (position extras for message tabs, URL extras for web pages),
 * or null when the screen needs no extras. JSON errors are printed, and the tap is otherwise
 * ignored.
 */
package com.teldatro.inspection.push;

import android.content.Context;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.utils.ActivityLauncher;
import zenmerix.integrate.utils.ErrorToast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.teldatro.inspection.modules.WebActivity;
import com.teldatro.inspection.modules.checkCar.CheckCarActivity;
import com.teldatro.inspection.modules.fuel.FuelActivity;
import com.teldatro.inspection.modules.maintain.MaintainActivity;
import com.teldatro.inspection.modules.message.MessageActivity;
import com.teldatro.inspection.modules.rescue.RescueActivity;
import com.teldatro.inspection.modules.restaurant.RestaurantActivity;
import com.teldatro.inspection.modules.wash.WashActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收
 */
public final class PushReceiver extends MessageReceiver {

    /**
     * Only a toast is shown; the in-app notification's title, summary and extras are not used
     * here.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        ErrorToast.show("onNotificationReceivedInApp");
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        ErrorToast.show("onNotificationClickedWithNoAction");
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        ErrorToast.show("onNotificationOpened");
        try {
            // A null extra string becomes "", which JSONObject rejects with JSONException, so the
            // catch below ends the handling without starting anything.
            JSONObject json = new JSONObject(extraMap != null ? extraMap : "");
            // getString throws JSONException when "type" is absent, which also lands in the catch.
            String type = json.getString("type");
            if (type != null) {
                // Matching by hashCode first and then by equals selects the branch. "1" hashes to
                // 49, its char code, and "10" hashes to 49*31+48 = 1567. The equals check keeps a
                // different string with the same hash from matching. Codes outside "1" to "12"
                // start nothing.
                switch (type.hashCode()) {
                    case 49:
                        if (type.equals("1")) {
                            // Codes "1", "2" and "3" open the same message screen with position 0,
                            // 1 and 2 respectively.
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), MessageActivity.class, 1, PositionZeroExtra.INSTANCE);
                        }
                        break;
                    case 50:
                        if (type.equals("2")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), MessageActivity.class, 1, PositionOneExtra.INSTANCE);
                        }
                        break;
                    case 51:
                        if (type.equals("3")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), MessageActivity.class, 1, PositionTwoExtra.INSTANCE);
                        }
                        break;
                    case 52:
                        if (type.equals("4")) {
                            // getString throws if "push_url" is missing, and an empty URL skips
                            // the launch; PushUrlShareExtra reads the same key again when it fills
                            // the Intent, with sharing turned on.
                            if (!json.getString("push_url").isEmpty()) {
                                ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), WebActivity.class, 1, new PushUrlShareExtra(json));
                            }
                        }
                        break;
                    case 53:
                        if (type.equals("5")) {
                            // Codes "5" to "10" each open a feature screen and pass null instead
                            // of an extras callback.
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), CheckCarActivity.class, 1, null);
                        }
                        break;
                    case 54:
                        if (type.equals("6")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), MaintainActivity.class, 1, null);
                        }
                        break;
                    case 55:
                        if (type.equals("7")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), FuelActivity.class, 1, null);
                        }
                        break;
                    case 56:
                        if (type.equals("8")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), WashActivity.class, 1, null);
                        }
                        break;
                    case 57:
                        if (type.equals("9")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), RescueActivity.class, 1, null);
                        }
                        break;
                    case 1567:
                        if (type.equals("10")) {
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), RestaurantActivity.class, 1, null);
                        }
                        break;
                    case 1568:
                        if (type.equals("11")) {
                            // Code "11" opens the web screen with the fixed page from
                            // DaijiaMapExtra rather than a URL taken from the payload.
                            ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), WebActivity.class, 1, DaijiaMapExtra.INSTANCE);
                        }
                        break;
                    case 1569:
                        if (type.equals("12")) {
                            // Same checks as code "4", but PushUrlExtra turns sharing off.
                            if (!json.getString("push_url").isEmpty()) {
                                ActivityLauncher.startActivity(AppManager.instance.getActivityTop(), WebActivity.class, 1, new PushUrlExtra(json));
                            }
                        }
                }
            }
        } catch (JSONException e) {
            // Malformed or incomplete payloads are only printed here; no screen opens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // A missing title or summary is shown as "未知", so the toast never receives null for
        // either.
        ErrorToast.show(title != null ? title : "未知", summary != null ? summary : "未知");
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        ErrorToast.show("pushMessage");
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        ErrorToast.show("onNotificationRemoved");
    }
}
