/*
 * Shows the banners held by AdSettings in a RecyclerView: one horizontal row when started with the
 * navigateFrom extra equal to "horizontal", and a two-column vertical staggered grid otherwise.
 * onCreate sets only the layout and layout manager. The adapter is attached, and the slide-in
 * animation started, on the first gain of window focus, when the list already has its measured
 * width. The toolbar home item closes the activity.
 */
package com.eltefen.codebhak.slider;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import ads.interstitial.AdSettings;

public class RecyclerViewActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances and overwritten by each onCreate.
     */
    private static String navigateFrom;
    private boolean firstFocus = true;
    private RecyclerView recyclerView;

    private void setupRecyclerView() {
        navigateFrom= getIntent().getStringExtra("navigateFrom");
        recyclerView= findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The extra must be present, because a null value makes equals throw.
        if (navigateFrom.equals("horizontal")) {
            RecyclerView.LayoutManager horizontalLayoutManger = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManger);
        } else {
            StaggeredGridLayoutManager staggeredGridLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayout);
        }
    }

    private void loadAdapter() {
        // Without banners the list stays empty, but the entrance animation still runs.
        if (AdSettings.sharedInstance().banners == null) {
            return;
        }

        RecyclerView.Adapter<AppViewHolder> mAdapter = new AppListAdapter(this, AdSettings.sharedInstance().banners);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void animateEntrance() {
        if (recyclerView != null) {
            // Example: with a width of 1080 the list slides from x = -1080 back to its laid-out x
            // over 1000 ms, while alpha rises to 1 over 1250 ms.
            float offset= 0- recyclerView.getWidth();
            float originalX= recyclerView.getX();
            ObjectAnimator translator= ObjectAnimator.ofFloat(recyclerView, View.X, offset, originalX);
            translator.setDuration(1000);
            recyclerView.animate().alpha(1f).setDuration(1250);
            translator.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.help_recyclerview);
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press still reaches the superclass after finish is called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && firstFocus) {
            loadAdapter();
            animateEntrance();
            // Clearing the flag stops later focus gains, such as after a dialog closes, from
            // rebuilding the adapter and replaying the animation.
            firstFocus = false;
        }
    }
}
