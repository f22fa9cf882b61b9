package com.onesignal.shortcutbadger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Utility class to find a receiver resolve at the current device.
 */
public class BroadcastHelper {
    /**
     * Check if the intent intended for broadcast has a receiver or not.
     * 
     * @param context
     *            Context object to access the package manager.
     * @param intent
     *            An {@link android.content.Intent Intent} in which the receiver
     *            resolve information is searched.
     * @return <code>true</code> means the intent object can be resolved and
     *         <code>false</code> means the intent cannot be resolved.
     */
    public static boolean canResolveBroadcast(Context context, Intent intent) {
	// This stays false unless at least one receiver is found.
	boolean result = false;
	// Flags 0 asks for all matching receivers with no extra match filtering.
	List<ResolveInfo> badgeReceivers = context.getPackageManager()
		.queryBroadcastReceivers(intent, 0);
	// A null or empty list both count as no receiver, so callers never need to tell the two apart.
	if (badgeReceivers != null && badgeReceivers.size() > 0) {
	    // One receiver is enough; which receiver would take the broadcast is not checked.
	    result = true;
	}
	return result;
    }
}
