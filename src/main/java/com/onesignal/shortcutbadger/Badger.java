package com.onesignal.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Interface class to define badge counting implementation.
 */
public interface Badger {
    /**
     * Execute the badge counting implementation.
     * 
     * @param context
     *            The context in which the operation is being requested.
     * @param launcherClass
     *            The <code>ComponentName</code> of launcher where the
     *            application is installed.
     * @param count
     *            The badge count
     * @throws ShortcutBadgeException
     *             Process the exception in case of errors during the badge
     *             count operation.
     */
    public void executeBadge(Context context, ComponentName launcherClass, int count) throws ShortcutBadgeException;

    /**
     * Get supported launcher package names.
     * 
     * @return package name list of a launchers.
     */
    public List<String> getSupportLaunchers();
}
