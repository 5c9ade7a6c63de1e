/*
 * Shows the saved videos from the static New_Gallery.videoPaths as a RecyclerView of thumbnails,
 * each with open, share and delete actions. The item count and every bind read that shared list
 * directly, so New_Gallery must fill it before this adapter is attached. Tapping a thumbnail opens
 * ShareVideoActivity with the path. Share scans the file into the media store and then offers it
 * through a chooser. Delete asks for confirmation, removes the file and its media-store row, drops
 * the path and restarts New_Gallery to rebuild the list.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.VideoViewHolder> {
    /**
     * The host activity is the Context for inflation, Glide, dialogs and starting activities, and
     * it is the screen finished after a delete.
     */
    private New_Gallery gallery;
    private LayoutInflater inflater;

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView shareButton;
        ImageView thumbnail;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.videoview);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.ic_delete);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.ic_play);
            this.shareButton = (ImageView) itemView.findViewById(R.id.ic_share);
        }
    }

    public GalleryAdapter(New_Gallery gallery) {
        this.gallery = gallery;
        this.inflater = LayoutInflater.from(gallery);
        this.gallery.getResources().getDisplayMetrics();
    }

    // Removes the file's entry from the media store, by canonical path first and by absolute path as fallback
    public static void deleteMediaFile(ContentResolver cr, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The external volume's Files table covers every media type, so rows are matched by their
        // _data path whatever kind of media they were indexed as.
        Uri uri = MediaStore.Files.getContentUri("external");
        // delete returns the number of rows removed. The absolute path is tried only when the
        // canonical path matched nothing and the two paths differ, for example when the file was
        // reached through a symbolic link.
        if (cr.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                cr.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    public void shareVideo(String subject, String path) {
        // The file is scanned first because the share needs the content Uri that the media store
        // hands back. The intent is built only in the completion callback, once that Uri exists.
        MediaScannerConnection.scanFile(this.gallery, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                Intent videoShareIntent = new Intent(Intent.ACTION_SEND);
                videoShareIntent.setType("video/*");
                // The same text fills both the subject extra and the title extra.
                videoShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                videoShareIntent.putExtra(Intent.EXTRA_TITLE, subject);
                videoShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own document in
                // recents.
                videoShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                GalleryAdapter.this.gallery.startActivity(Intent.createChooser(videoShareIntent, GalleryAdapter.this.gallery.getString(R.string.str_share_this_video)));
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied against the RecyclerView.
        return new VideoViewHolder(this.inflater.inflate(R.layout.videomaker_creations_adapter_item, null));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Loads the thumbnail from the file path through Glide.
        Glide.with(this.gallery).load(New_Gallery.videoPaths.get(position)).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(GalleryAdapter.this.gallery, ShareVideoActivity.class);
                    intent.putExtra("videoUrl", New_Gallery.videoPaths.get(position));
                    GalleryAdapter.this.gallery.startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GalleryAdapter.this.shareVideo("clipforge", New_Gallery.videoPaths.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The confirmation dialog has no title and uses full-screen flags. Its
                    // transparent background leaves only the custom layout visible, it is centred,
                    // and back can cancel it.
                    final Dialog dialog = new Dialog(GalleryAdapter.this.gallery);
                    // requestFeature has to run before setContentView, or the window throws.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.setContentView(R.layout.videomaker_custom_dialog);
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.findViewById(R.id.positive_button_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File fdelete = new File(New_Gallery.videoPaths.get(position));
                            // If the file is already gone, nothing is removed and the dialog just
                            // closes.
                            if (fdelete.exists()) {
                                fdelete.delete();
                                // The same index is read a second time here because the list entry
                                // is removed only afterwards.
                                GalleryAdapter.deleteMediaFile(GalleryAdapter.this.gallery.getContentResolver(), new File(New_Gallery.videoPaths.get(position)));
                                New_Gallery.videoPaths.remove(position);
                                // Restart the gallery so the list is rebuilt without the deleted video
                                Intent intent = new Intent(GalleryAdapter.this.gallery, New_Gallery.class);
                                // NEW_TASK together with CLEAR_TASK clears the current task, so
                                // the new New_Gallery becomes its only screen, and its onCreate
                                // reloads videoPaths from disk.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                GalleryAdapter.this.gallery.startActivity(intent);
                                GalleryAdapter.this.gallery.finish();
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.negative_button_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the static list, so it changes as soon as New_Gallery reloads or a
        // delete removes an entry.
        return New_Gallery.videoPaths.size();
    }
}
