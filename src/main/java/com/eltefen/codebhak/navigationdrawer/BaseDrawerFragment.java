/*
 * Drives the DrawerLayout that holds this fragment. setFragmentContainerView stores the layout and
 * looks up the drawer view in the activity, so it must run first, once the activity's content view
 * exists. The other methods then act on the stored layout and view.
 */
package com.eltefen.codebhak.navigationdrawer;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.dictionary.StringRes;

/**
 * A fragment shown as the drawer of a DrawerLayout: opens, closes and locks it.
 */
public class BaseDrawerFragment extends Fragment {

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    private View mFragmentContainerView;

    public void setFragmentContainerView(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public ActionBarDrawerToggle setUpToggle(Toolbar toolbar) {
        return new ActionBarDrawerToggle(requireActivity(), mDrawerLayout, toolbar, StringRes.drawer_open,
                StringRes.drawer_close);
    }

    /**
     * Until setFragmentContainerView has given the layout, this does nothing.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void lockDrawer(int lockMode) {
        mDrawerLayout.setDrawerLockMode(lockMode);
    }

    public void unlockDrawer(int lockMode) {
        mDrawerLayout.setDrawerLockMode(lockMode);
    }
}
