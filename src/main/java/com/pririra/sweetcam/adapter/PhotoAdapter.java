/*
 * Binds a list of file paths to image views. Each holder's item view is itself the ImageView,
 * which Picasso fills asynchronously at a fixed width. A tap reports the holder's current position
 * and the file's Uri to the context, which must implement OnPhotoClickListener.
 */
package com.pririra.sweetcam.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pririra.sweetcam.R;
import com.pririra.sweetcam.utility.Constants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the gallery files; the context is also the listener that a tap reaches.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, Uri path);
    }

    private final Context context;
    /**
     * Plain paths, not Uris, kept as passed in rather than copied. Changes to the list show only
     * after the adapter is notified of them.
     */
    private final List<String> photos;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final File file = new File(photos.get(position));
        // A width of Constants.thumbnailSize with a height of 0 lets Picasso keep each picture's
        // aspect ratio.
        Picasso.with(context).load(file).resize(Constants.thumbnailSize, 0).into(holder.photo);
        // getAdapterPosition is read at tap time rather than the bound position, so it stays right
        // after items move. It is RecyclerView.NO_POSITION if the item is being removed. The cast
        // throws ClassCastException when the context does not implement the listener.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPhotoClickListener) context).onPhotoClick(holder.getAdapterPosition(), Uri.fromFile(file));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {

        final ImageView photo;

        PhotoHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be an ImageView, or this cast fails when the
            // holder is created.
            photo = (ImageView) itemView;
        }
    }
}
