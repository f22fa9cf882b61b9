/*
 * Feeds an array of AppBanner items into a RecyclerView, one AppViewHolder per item, and opens a
 * banner's store page when its footer or image is tapped. A null array counts as empty. Each bind
 * chooses the image source per banner: a file in the app data directory named after the last path
 * segment of its image URL, or else a drawable resource id.
 */
package com.eltefen.codebhak.slider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.LayoutIds;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

    private Context context;
    private AppBanner[] items;

    public AppListAdapter(Context context, AppBanner[] items) {
        this.context = context;
        this.items = items;
    }

    private void openAppPage(String packageName) {
        // The market scheme is tried first, and the web store address is the fallback when no
        // activity handles it. An ActivityNotFoundException from the second start is not caught
        // here.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags start the store in a new task of its own and keep it out of history once the
        // user leaves; the fallback intent carries no flags.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
             goToMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(goToMarket);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        Bitmap bitmap= null;
        final AppBanner banner= items[position];

        // Load the image from the app data folder or from resources
        if (banner.getUrlImage() != null) {
            // Example: an image URL ending in "/banners/app1.png" is read from dataDir +
            // "/app1.png"; a missing file decodes to null.
            bitmap = BitmapFactory.decodeFile(context.getApplicationInfo().dataDir + "/" + banner.getUrlImage().getLastPathSegment());
        }
        else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), banner.getResImage());
        }

        holder.headerView.setText(banner.getHeader());
        holder.descriptionView.setText(banner.getDescription());
        holder.footerView.setText(banner.getFooter());

        // When decoding fails, a recycled holder shows no image rather than the previous item's.
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        // Both listeners capture this position's banner, so a recycled holder opens the package of
        // the item bound to it last.
        holder.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppPage(banner.getPackageName());
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppPage(banner.getPackageName());
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the cast
        // requires the layout's root to be a ViewGroup.
        ViewGroup itemView= (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.help_view_item, parent, false);
        return new AppViewHolder(itemView);
    }
}
