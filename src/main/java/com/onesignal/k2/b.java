package com.onesignal.k2;

/**
 * Exception class for unexpected conditions occurred during the badge count
 * operation.
 */
public class b extends Exception {

    /**
     * @param message
     *            The message describing why the operation had been failed.
     */
    public b(String message) {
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
    public b(String message, Exception ex) {
	// Keeps the underlying exception as the cause so its stack trace is reported with this one.
	super(message, ex);
    }
}
