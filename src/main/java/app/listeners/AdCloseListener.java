/*
 * Single-method callback an implementer runs when onAdClose is called.
 */
package app.listeners;

public interface AdCloseListener {
    void onAdClose();
}
