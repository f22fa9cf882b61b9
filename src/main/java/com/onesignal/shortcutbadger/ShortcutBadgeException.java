package com.onesignal.shortcutbadger;

/**
 * Exception class for unexpected conditions occurred during the badge count
 * operation.
 */
public class ShortcutBadgeException extends Exception {

    /**
     * @param message
     *            The message describing why the operation had been failed.
     */
    public ShortcutBadgeException(String message) {
	// Carries only a message; use the two-argument constructor when an underlying exception should
	// be kept as the cause.
	super(message);
    }

    /**
     * @param message
     *            The message describing why the operation had been failed.
     * @param ex
     *            The underlying cause.
     */
    public ShortcutBadgeException(String message, Exception ex) {
	// Keeps the underlying exception as the cause so its stack trace is reported with this one.
	super(message, ex);
    }
}
