/*
 * Shows the image URLs passed in the "urls" extra as a two-column grid, adding ten at a time as
 * the user scrolls to the end. Tapping an image saves its URL in the "IMAGE_KEY" preferences under
 * the "wordId" extra and closes the screen. The home button acts only when the "switchToHomeKey"
 * extra is "FromDetailsActivity". It then brings MainActivity to the top and asks the static
 * mainActivityListener to show its home fragment.
 */
package com.eltefen.codebhak.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import app.adapters.ImageGridAdapter;
import app.listeners.MainActivityListener;
import ads.interstitial.AdSettings;

import java.util.ArrayList;

public class ImageGridActivity extends AppCompatActivity {

    public static String imageKey = "IMAGE_KEY";
    /**
     * Used without a null check, so it must be set before the home button is tapped.
     */
    public static MainActivityListener mainActivityListener;
    private int page = 0;
    private ArrayList<String> imageUrls;
    private ArrayList<String> loadedUrls = new ArrayList<>();
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(AdSettings.sharedInstance().appTheme);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_image_grid);
        findViewById(ViewIds.root_layout).setBackgroundColor(AdSettings.sharedInstance().backgroundColor);

        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        loadNextPage();
        findViewById(ViewIds.back).setOnClickListener(v -> ImageGridActivity.this.onBackPressed());
        findViewById(ViewIds.home).setOnClickListener(v -> {
            String key = getIntent().getStringExtra("switchToHomeKey");

            if (key != null) {
                if (key.equals("FromDetailsActivity")) {
                    final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    mainActivityListener.switchToHomeFragment();
                }
            }
        });
    }

    /**
     * Calls made while page is 0 build the grid, its click handler and the scroll trigger; every
     * call then appends up to ten more URLs.
     */
    private void loadNextPage() {
        if (page == 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            RecyclerView mRecyclerView = findViewById(ViewIds.recyclerView);
            adapter = new ImageGridAdapter(this);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setHasFixedSize(true);
            // A missing "wordId" gives 0, so the choice is saved under "0".
            final Integer wordId = getIntent().getIntExtra("wordId", 0);
            adapter.setImageGridOnClickListener((currentUrl) -> {
                SharedPreferences.Editor editor = ImageGridActivity.this.getSharedPreferences(
                        ImageGridActivity.imageKey, MODE_PRIVATE).edit();
                editor.putString(wordId.toString(), currentUrl);
                editor.apply();
                ImageGridActivity.this.finish();
            });

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Once the list can't scroll further, the next page is added. The size check
                    // below makes extra calls do nothing after the last URL.
                    if (!recyclerView.canScrollVertically(0)) {
                        loadNextPage();
                    }
                }
            });
        }

        if (loadedUrls.size() >= imageUrls.size()) {
            return;
        }
        Integer size  = imageUrls.size();
        // With 23 URLs, the pages take items 0 to 10, 10 to 20 and then 20 to 23, since to is cut
        // down to the size; subList's end index is exclusive.
        Integer to = (page + 1) * 10;
        Integer from = page * 10;
        if(size < to){
            to = size;
        }

        loadedUrls.addAll(imageUrls.subList(from, to));
        // The adapter drops the images that fail to load from its own copy; the pages count on loadedUrls.
        adapter.setDataSet(new ArrayList<>(loadedUrls));
        page++;
        adapter.notifyDataSetChanged();
    }
}
