/*
 * Feeds a RecyclerView with a list in which stickers and native ads are interleaved, inflating
 * either a grid cell or an ad layout for each view type and binding each row from the items list.
 * Sticker rows find their drawable through the parallel stickerIndices list, and a tap passes that
 * sticker index to the context, which must implement OnStickerPickedListener. Ad rows are filled
 * from the NativeAd object stored in items.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.nativead.NativeAdViewHolder;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * Adapter for the mixed list. An item that is a NativeAd becomes view type 1, a full-width ad; any
 * other item is type 0, a sticker. The items and stickerIndices lists are the activity's own lists, used
 * without copying.
 */
public class StickerMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Object> items;
    /**
     * Has the same length and order as items; this adapter does not read the entries at ad
     * positions.
     */
    private final List<Object> stickerIndices;
    /**
     * Drawable resource ids, indexed by the values held in stickerIndices.
     */
    int[] stickerIds;

    public StickerMixedAdapter(Context context, List<Object> items, List<Object> stickerIndices, int[] stickers) {
        this.context = context;
        this.items = items;
        this.stickerIndices = stickerIndices;
        this.stickerIds = stickers;
    }

    /**
     * Writes the ad's content into the views the NativeAdView already holds. Headline, body and
     * call to action are always set, while icon, price, store and star rating are each hidden with
     * INVISIBLE when the ad lacks them, so the cell keeps their space. setNativeAd runs last,
     * after the asset views are filled.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the runtime class of the item, so any non-ad object, such as
        // the Integer entries added for stickers, becomes a sticker row.
        if (this.items.get(position) instanceof NativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) != 1) {
            // For sticker rows the stickerIndices entry holds the index into stickerIds, which stays
            // correct even though ad inserts have shifted the row's position.
            final int stickerIndex = (Integer) stickerIndices.get(position);
            StickerImageViewHolder holder = (StickerImageViewHolder) viewHolder;
            holder.image.setImageResource(this.stickerIds[stickerIndex]);
            // The listener gets the sticker index rather than the adapter position, so the caller
            // can index stickerIds directly; for example, the row at position 7, after one ad at
            // position 6, reports 6.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OnStickerPickedListener) StickerMixedAdapter.this.context).onStickerPicked(stickerIndex);
                }
            });
        } else {
            // onCreateViewHolder builds a NativeAdViewHolder for view type 1, and type 1 is
            // returned only for NativeAd items, so this cast matches the holder.
            populateNativeAd((NativeAd) items.get(position), ((NativeAdViewHolder) viewHolder).getNativeAdView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 1) {
            // Passing the parent with false lets the grid item's layout params be resolved against
            // the RecyclerView without adding the view to it here.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videomaker_stickers_grid_item, viewGroup, false);
            return new StickerImageViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
        return new NativeAdViewHolder(itemView);
    }

    /**
     * The adapter's context must implement this, because onBindViewHolder casts to it on each tap.
     */
    public interface OnStickerPickedListener {
        public void onStickerPicked(int stickerIndex);
    }

    public class StickerImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        StickerImageViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image_item);
        }
    }
}
