/*
 * Chooses which screen starts a ride and packs its extras. The tips page gets the bike number and
 * lock info under its own keys, and the unlock page gets the number, lock type and lock info under
 * the keys UnlockActivity reads. A context that is not an activity gets a new-task flag before the
 * screen starts.
 */
package com.yl.ubike.helper.ride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yl.ubike.activity.SceneBikeTipsActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.network.data.response.GetLockTypeResponseData;

/**
 * Starting a ride on one bike: the unlock page with the bike number, its lock type and lock info
 * (the extras QRCodeActivity gives it), or first the bike's tips page when showTips is set.
 */
public class BikeRideApi {

    public static void startRide(Context context, String bikeNumber, int lockType,
                                 GetLockTypeResponseData.LockInfo lockInfo, boolean showTips) {
        Intent intent;
        if (showTips) {
            intent = new Intent(context, SceneBikeTipsActivity.class);
            // lockType is not passed to the tips page; only the number and the lock info go there.
            intent.putExtra(SceneBikeTipsActivity.EXTRA_BIKE_NUMBER, bikeNumber);
            intent.putExtra(SceneBikeTipsActivity.EXTRA_LOCK_INFO, lockInfo);
        } else {
            intent = new Intent(context, UnlockActivity.class);
            // These plain string keys must match the ones UnlockActivity reads.
            intent.putExtra("carId", bikeNumber);
            intent.putExtra("lockType", lockType);
            // Lock info is optional for the unlock page; without it the extra is simply absent.
            if (lockInfo != null) {
                intent.putExtra(UnlockActivity.LOCK_INFO_KEY, lockInfo);
            }
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from an application or service context needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
