/*
 * Displays a mixed list of native ads and saved videos in a RecyclerView for the gallery screen.
 * Each video row can open a share screen behind an interstitial ad, send the file through the
 * system chooser, or delete the file from disk and the media store. Rows are told apart by whether
 * the item is a NativeAd. For a video row, the parallel positions list gives its index into the
 * static New_Gallery.videoPaths list. Click handlers write that index into the shared position
 * field before calling showInterstitialThenShare, which reads it either at once or later from an
 * ad callback. Interstitial state, the shown-ad counter and the cooldown timer are static fields
 * of SplashScreenActivity, shared with other screens.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.SplashScreenActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.nativead.NativeAdViewHolder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CreationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder; any
     * value other than VIEW_TYPE_AD gets a video holder.
     */
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_AD = 1;
    /**
     * Used as the context for Glide, dialogs, intents and ad loading, and also as the activity
     * whose navigation and finish calls follow a delete.
     */
    private final New_Gallery galleryActivity;

    /**
     * Rows in display order: a NativeAd instance becomes an ad row and any other object becomes a
     * video row.
     */
    private final List<Object> items;
    /**
     * Indexed by adapter position like items; at each video row's position it must hold an Integer
     * index into New_Gallery.videoPaths, because onBindViewHolder unboxes it with an (int) cast.
     */
    private final List<Object> positions;
    /**
     * Shared between binds and clicks: every video bind overwrites it, so after a bind pass it
     * holds the last-bound row's index, and each click handler resets it to its own row before
     * use.
     */
    private int position;

    /**
     * Callback contract for a tapped video, taking the video's index in New_Gallery.videoPaths.
     */
    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    /**
     * Both lists are kept as given, not copied, so changes the caller makes to them show up on the
     * next bind.
     */
    public CreationsAdapter(New_Gallery activity, List<Object> items, List<Object> positions) {
        this.galleryActivity = activity;
        this.items = items;
        this.positions = positions;
    }

    /**
     * Removes MediaStore rows whose DATA column equals the file's path. It tries the canonical
     * path first, then the absolute path only if nothing matched and the two differ. Example:
     * /storage/x/../v.mp4 is first matched as /storage/v.mp4 and then, if that deletes 0 rows, as
     * written.
     */
    public static void deleteFromMediaStore(final ContentResolver resolver, final File file) {
        String canonicalPath;
        try {
            // getCanonicalPath can throw IOException when resolving the path fails; the absolute
            // path is then used for both attempts.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "external" Files URI spans all media types on external storage, so a video's row is
        // found here without a video-specific URI.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // delete returns the number of rows removed; 0 means no row stored the canonical form of
        // the path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            // When both forms are equal, a second query would repeat the first one and match
            // nothing, so it is skipped.
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Every branch ends by opening ShareVideoActivity with videoPaths.get(position), either at
     * once or from an ad callback. An ad is due before the timer has finished only if none has
     * been shown, and after it has finished only if at least one has. For example, false/0 and
     * true/2 show an ad, while false/1 and true/0 do not.
     */
    private void showInterstitialThenShare() {
        boolean shouldShowAd = (!SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount == 0)
                || (SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount > 0);

        // The callback is attached whenever an ad is loaded, even when no ad is due; it only fires
        // if show is called below.
        if (SplashScreenActivity.interstitialAd != null) {
            SplashScreenActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // On dismissal: count the ad, restart the cooldown timer, preload the next ad,
                    // then continue to the share screen with the index read at this moment.
                    SplashScreenActivity.adShownCount++;
                    SplashScreenActivity.countDownTimer.start();
                    loadInterstitial();
                    try {
                        Intent shareIntent = new Intent(galleryActivity, ShareVideoActivity.class);
                        shareIntent.putExtra("videoUrl", New_Gallery.videoPaths.get(position));
                        galleryActivity.startActivity(shareIntent);
                        galleryActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show follows the same steps as a dismissal, so the user still
                    // reaches the share screen.
                    SplashScreenActivity.adShownCount++;
                    SplashScreenActivity.countDownTimer.start();
                    loadInterstitial();
                    try {
                        Intent shareIntent = new Intent(galleryActivity, ShareVideoActivity.class);
                        shareIntent.putExtra("videoUrl", New_Gallery.videoPaths.get(position));
                        galleryActivity.startActivity(shareIntent);
                        galleryActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Once shown, the static reference is cleared, so later calls take the
                    // load-and-share path until loadInterstitial's callback stores a new ad.
                    SplashScreenActivity.interstitialAd = null;
                }
            });
        }
        if (shouldShowAd) {
            if (SplashScreenActivity.interstitialAd != null) {
                SplashScreenActivity.interstitialAd.show(galleryActivity);

            } else {
                // An ad is due but none is ready: start a load for next time and go to the share
                // screen without waiting for it.
                loadInterstitial();
                try {
                    Intent shareIntent = new Intent(galleryActivity, ShareVideoActivity.class);
                    shareIntent.putExtra("videoUrl", New_Gallery.videoPaths.get(position));
                    galleryActivity.startActivity(shareIntent);
                    galleryActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } else {
            // No ad is due, so the share screen opens directly.
            try {
                Intent shareIntent = new Intent(galleryActivity, ShareVideoActivity.class);
                shareIntent.putExtra("videoUrl", New_Gallery.videoPaths.get(position));
                galleryActivity.startActivity(shareIntent);
                galleryActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }catch (Exception e)
            {
                e.printStackTrace();

            }
        }
    }


    /**
     * Loads asynchronously. The callback later replaces the static ad on success or sets it to
     * null on failure, and the new request is also kept in SplashScreenActivity.adRequest.
     */
    private void loadInterstitial() {
        SplashScreenActivity.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(galleryActivity,
                galleryActivity.getString(R.string.intertitial_id), SplashScreenActivity.adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        SplashScreenActivity.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        SplashScreenActivity.interstitialAd = interstitialAd;
                    }
                });
    }

    /**
     * Headline, body and call-to-action are set without null checks, so adView must have those
     * views registered; a missing one makes the cast yield null and setText throw.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Optional assets are hidden when the ad does not provide them.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            // INVISIBLE rather than GONE keeps the asset's space in the layout, so ad rows keep
            // the same shape whatever assets an ad has.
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


    /**
     * Scans the file first so the media store can give it a content Uri, then builds the share
     * intent inside the scan callback using that Uri as EXTRA_STREAM. If the scan fails, the
     * callback receives a null Uri and the stream extra is null.
     */
    public void shareVideo(String title, String videoPath) {
        MediaScannerConnection.scanFile(galleryActivity, new String[]{videoPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The chooser's target opens as its own document in the recent-tasks list
                        // instead of inside this task.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        galleryActivity.startActivity(Intent.createChooser(shareIntent,
                                galleryActivity.getString(R.string.str_share_this_video)));
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Ad rows and video rows are counted alike, since both live in items.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Native ad objects map to VIEW_TYPE_AD and everything else maps to VIEW_TYPE_VIDEO.
        return (items.get(position) instanceof NativeAd) ? VIEW_TYPE_AD : VIEW_TYPE_VIDEO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case VIEW_TYPE_AD:
                populateNativeAd((NativeAd) items.get(position), ((NativeAdViewHolder)holder).getNativeAdView());
                break;

            case VIEW_TYPE_VIDEO:
                // The video index is looked up by adapter position, not taken as the adapter
                // position itself, because ad rows take adapter positions without having an entry
                // in videoPaths.
                this.position = (int)positions.get(position);
                // Index of this row's video; the shared field is set to it when the row is clicked.
                final int videoIndex = this.position;
                // The holder type follows onCreateViewHolder, which creates a VideoViewHolder for
                // every type other than VIEW_TYPE_AD.
                VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
                // Glide decodes a preview frame from the local video path for the thumbnail.
                Glide.with(galleryActivity)
                        .load(New_Gallery.videoPaths.get(this.position))
                        .into(videoViewHolder.thumbnail);

                videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((OnVideoClickListener) galleryActivity).onVideoClick(CreationsAdapter.this.position);

                        }catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                });

                // Tapping the thumbnail points the shared index at this row and goes through the
                // ad-then-share-screen flow.
                videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreationsAdapter.this.position = videoIndex;
                        showInterstitialThenShare();
                    }
                });
                // The share icon skips the interstitial and goes straight to the system chooser
                // through shareVideo.
                videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CreationsAdapter.this.position = videoIndex;
                            shareVideo("clipforge", New_Gallery.videoPaths.get(CreationsAdapter.this.position));

                        }catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                });

                // Deletion asks for confirmation in a custom dialog; exceptions while building the
                // dialog are caught and printed, and no dialog is shown.
                videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CreationsAdapter.this.position = videoIndex;
                            final Dialog dialog = new Dialog(galleryActivity);
                            // requestFeature must come before setContentView, or the platform
                            // throws.
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialog.setContentView(R.layout.videomaker_custom_dialog);
                            dialog.setCancelable(true);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            // Both button ids must exist in videomaker_custom_dialog; otherwise
                            // findViewById returns null and the listener call throws into the
                            // catch below.
                            View okButton = dialog.findViewById(R.id.positive_button_dialog);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The row's own index is read, so a bind that runs in
                                    // between cannot change which video is deleted.
                                    File file = new File(New_Gallery.videoPaths.get(videoIndex));
                                    // If the file is already gone, nothing is removed and the
                                    // dialog just closes.
                                    if (file.exists()) {
                                        file.delete();
                                        // The media-store row is removed using the same path.
                                        // Removing the entry then shifts every later index down by
                                        // one.
                                        deleteFromMediaStore(galleryActivity.getContentResolver(), new File(New_Gallery.videoPaths.get(videoIndex)));
                                        New_Gallery.videoPaths.remove(videoIndex);
                                        // The gallery activity is started again and this one
                                        // finished, so this adapter and the indices its rows
                                        // captured, which the removal has shifted, are not used
                                        // again.
                                        Intent intent = new Intent(galleryActivity, New_Gallery.class);
                                        galleryActivity.startActivity(intent);
                                        galleryActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        galleryActivity.finish();
                                    }
                                    dialog.dismiss();
                                }
                            });

                            View cancelButton = dialog.findViewById(R.id.negative_button_dialog);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        }catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                });
                break;

            default:
        }
    }

    /**
     * Any type other than VIEW_TYPE_AD is given a video holder, which matches the cast in
     * onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case VIEW_TYPE_AD:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                holder = new NativeAdViewHolder(unifiedNativeLayoutView);
                break;

            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videomaker_creations_adapter_item, parent, false);
                holder = new VideoViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Finds the row's views once when the holder is created, so binds only set content and
     * listeners.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView deleteButton;
        ImageView shareButton;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.videoview);
            deleteButton = view.findViewById(R.id.ic_delete);
            ImageView playButton = view.findViewById(R.id.ic_play);
            shareButton = view.findViewById(R.id.ic_share);
        }
    }
}
