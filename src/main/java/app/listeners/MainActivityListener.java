/*
 * Callbacks an activity offers its fragments for drawer locking and opening, image detection,
 * fragment updates and switching home.
 */
package app.listeners;

public interface MainActivityListener {
    void lockOrUnLockDrawer(boolean state);
    void openNavigationDrawer();
    void startImageDetection();
    void onFragmentsCommunication();
    void updateFragmentsListener();
    void switchToHomeFragment();
}
