/*
 * Binds each GalleryItem to a thumbnail and a name and sends taps to the DppFragment that owns the
 * strip. Position 0 uses a fixed map drawable and opens the map. Every other position p loads its
 * image from the item description and opens category p - 1 of the fragment's current DPP object.
 * The items list must therefore stay one entry ahead of, and in the same order as, the categorized
 * photos.
 */
package com.jalvivex.jalvivex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.models.DppCategorizationPhotos;
import com.jalvivex.jalvivex.models.GalleryItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The DPP photo strip: item 0 is the neighborhood map, the others are the photo categories in
 * order.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    public final BaseActivity context;
    public final List<GalleryItem> items;
    public final DppFragment dppFragment;

    public GalleryAdapter(BaseActivity context, List<GalleryItem> items, DppFragment dppFragment) {
        this.context = context;
        this.items = items;
        this.dppFragment = dppFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dpp_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GalleryItem item = items.get(position);
        holder.name.setText(item.getItemName());
        if (position == 0) {
            holder.image.setImageResource(R.drawable.ic_map_neighborhood);
        } else {
            // The image URL comes from getItemDescription after convertUrlScheme; default_img
            // shows until Picasso finishes loading.
            Picasso.get().load(Utils.convertUrlScheme(item.getItemDescription())).placeholder(R.drawable.default_img).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when bound, so a row that has moved since
                // binding still maps to its current item.
                int index = holder.getAdapterPosition();
                if (index == 0) {
                    dppFragment.gotoAllMap(64);
                } else {
                    // Example: a tap at position 3 opens category index 2. The cast assumes every
                    // entry of getCategorizedPhotos is a DppCategorizationPhotos.
                    DppCategorizationPhotos category = (DppCategorizationPhotos) dppFragment.currentDppObject.getCategorizedPhotos().get(index - 1);
                    // Passes both the category's own local index and its index in the list.
                    dppFragment.goToCategorizationPhotos(category.getLocalIndex(), index - 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty strip.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_item_image);
            name = itemView.findViewById(R.id.gallery_item_name);
        }
    }
}
