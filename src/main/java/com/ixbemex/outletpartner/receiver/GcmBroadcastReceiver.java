package com.ixbemex.outletpartner.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ixbemex.outletpartner.service.GcmIntentService;

/**
 * Receives the push messages (declared in the manifest for com.google.android.c2dm.intent.RECEIVE)
 * and hands each one to GcmIntentService while holding a wake lock, which the service releases
 * with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
        setResultCode(Activity.RESULT_OK);
    }
}
