/*
 * Builds a slideshow video in the background with mobile-ffmpeg. onHandleIntent prepares the
 * progress notification and output folders, then createVideo waits for the frame images and writes
 * an ffmpeg concat list. It then picks one of three command layouts: frames only, frames with
 * looped music, or frames with looped music and a full-frame overlay image. Parsed log lines drive
 * the progress host and the progress notification on the main thread. On success the file is
 * registered with the media store, a completion notification is shown and the host is told; on any
 * outcome the temp directory is cleared and the service stops.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.CreationProgressHost;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.image.BitmapScaler;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.storage.AppFolders;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.video_creation.Video_preview_activity;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As an IntentService, onHandleIntent runs on a worker thread, but createVideo returns once ffmpeg
 * has been started asynchronously, so the rest of the run happens in the ffmpeg callbacks.
 */
public class Create_video_audio_Service extends IntentService {
    /**
     * Set at the start of onHandleIntent; createVideo and every callback read the shared image
     * list, timing, music and progress host through it.
     */
    MyApplication app;

    /**
     * Assigned in onHandleIntent and used by both the progress and completion notifications, which
     * share id 1001 so the completion one replaces the progress one.
     */
    private NotificationManager notificationManager;
    /**
     * Shared builder: onHandleIntent sets it up for progress, and showCompletedNotification
     * replaces it with a new builder.
     */
    private NotificationCompat.Builder notificationBuilder;
    String channelId = "exampleServiceChannel";
    /**
     * Static and set for each run in createVideo before ffmpeg starts; the completion callback
     * reads it to register and announce the file.
     */
    public static String outputPath;
    /**
     * Set only when ffmpeg returns 0, and set before the main-thread runnable that hands it to the
     * progress host.
     */
    public static String lastVideoPath;
    /**
     * Video length in seconds, e.g. 3 s per image and 5 images give 3 * 5 - 1 = 14; used as the -t
     * limit, the progress divisor and the media store duration.
     */
    private float duration;
    /**
     * Matches text such as time=00:01:05.50 in an ffmpeg log line.
     */
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Returned for log lines without a time value, so the reported progress does not fall back to
     * zero between updates.
     */
    int lastProgress = 0;

    /**
     * The system creates the service through this no-argument constructor.
     */
    public Create_video_audio_Service() {
        this(Create_video_audio_Service.class.getName());
    }

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public Create_video_audio_Service(String name) {
        super(name);
    }

    /**
     * On Android O and later the channel must exist before notifying; re-creating the same channel
     * id does not add a second channel.
     */
    private void showCompletedNotification(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
        Intent notificationIntent = new Intent(this, New_Gallery.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(Intent.EXTRA_TEXT, path);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later completion notification updates
        // the path extra of the existing pending intent instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));

        notificationBuilder.setContentText("Video Created");

        Notification notification = notificationBuilder.build();
        notificationManager.notify(1001, notification);
    }

    private void createVideo() {
        long startTime = System.currentTimeMillis();
        // Computed before the wait so that the -t value and the progress divisor are ready when
        // ffmpeg starts.
        duration = (app.getSecondsPerImage() * app.getImageList().size()) - 1f;
        // waits until the image service has finished writing the frames
        while (!Create_Images_Service.imagesCreated) ;
        String[] complexCommand = null;
        // A video.txt left by an earlier run is deleted, so the list holds only this run's frames.
        File file = new File(AppFolders.tempDir, "video.txt");
        if (file.exists())
            file.delete();
        // Each frame path becomes one line, file '<path>', which is the concat demuxer's list
        // format; an exception on one path only drops that line.
        for (int i = 0; i < app.videoImages.size(); i++) {
            String str = "file '%s'";
            try {
                appendToConcatList(String.format(str, app.videoImages.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        file = new File(AppFolders.tempDir, "video.txt");
        // A timestamped name in the video folder; the path is kept in the static field for the
        // completion callback.
        outputPath = new File(AppFolders.videoFolder, buildOutputFileName()).getAbsolutePath();
        if (app.getMusicData() == null) {
            System.out.println("jora load cmd fail ");
            // Without music: frames are read at 30 / secondsPerImage per second (10 for 3 s per
            // image) and written at 30 fps, with no -t limit and no audio.
            complexCommand = new String[]{"-r", "" + (30f / app.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", file.getAbsolutePath(),
                    "-r", "30",
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                    outputPath};
            System.out.println("jora load cmd fail  " + complexCommand);
        } else {
            // With music and a preview bitmap, the bitmap is resized to the output size, so the
            // overlay placed at 0:0 covers the whole frame.
            if (MyApplication.previewBitmap != null) {
                System.out.println("jora load cmd stic ");
                try {
                    Bitmap bitmap = MyApplication.previewBitmap;
                    if (bitmap.getWidth() != MyApplication.outputWidth || bitmap.getHeight() != MyApplication.outputHeight) {
                        bitmap = BitmapScaler.scale(bitmap, MyApplication.outputWidth, MyApplication.outputHeight);
                    }
                    // Any earlier sticker file is removed and the bitmap is written as PNG, which
                    // is lossless, so the quality value 100 has no effect.
                    File temp = AppFolders.stickerFile;
                    if (temp.exists()) temp.delete();
                    FileOutputStream out = new FileOutputStream(temp);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // The bitmap is recycled after writing; when no scaling took place this is
                    // MyApplication.previewBitmap itself, which cannot be drawn afterwards.
                    bitmap.recycle();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Inputs are 0 the frame list, 1 the sticker image and 2 the looped audio; the
                // overlay draws input 1 over input 0 at the top-left corner. Here the output rate
                // is 30 / secondsPerImage rather than 30, and -t cuts both streams to the video
                // duration.
                complexCommand = new String[]{"-r", "" + (30f / app.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", file.getAbsolutePath(),
                        "-i", AppFolders.stickerFile.getAbsolutePath(), "-i", buildLoopedAudio().getAbsolutePath(),
                        "-filter_complex", "overlay= 0:0",
                        "-strict", "experimental", "-r", "" + (30f / app.getSecondsPerImage()), "-t", "" + duration, "-c:v",
                        "libx264", "-preset", "ultrafast", "-pix_fmt",
                        "yuv420p", "-ac", "2", outputPath};
                System.out.println("jora load cmd stic  " + complexCommand);
            } else {
                // Music without an overlay: the frame list and the looped audio are taken as they
                // are, and -t duration trims the audio, which buildLoopedAudio makes at least as
                // long as the slideshow.
                complexCommand = new String[]{"-r", "" + (30f / app.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", file.getAbsolutePath(),
                        "-i", buildLoopedAudio().getAbsolutePath(),
                        "-strict", "experimental", "-r", "30", "-t", "" + duration, "-c:v",
                        "libx264", "-preset", "ultrafast", "-pix_fmt",
                        "yuv420p", "-ac", "2", outputPath};
                System.out.println("jora load cmd common  " + complexCommand.toString());
            }
        }
        System.gc();
        // Statistics are only written to the log; progress comes from the log callback below.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                Log.d("mobile-ffmpeg", String.format("frame: %d, time: %d", statistics.getVideoFrameNumber(), statistics.getTime()));
            }
        });
        // Only returnCode 0 makes a video; any other code takes the progress notification down,
        // after the progress updates already posted, and ends the run as a successful one ends.
        com.arthenica.mobileffmpeg.FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    try {
                        long length;
                        File file = new File(outputPath);
                        length = file.length();
                        ContentValues values = new ContentValues();
                        // getText returns a CharSequence; the cast relies on the resource being
                        // plain text without styling.
                        String artistName = (String) getResources().getText(R.string.artist_name);
                        // The row is inserted into the media store's video table; any failure here
                        // is ignored.
                        values.put(MediaStore.MediaColumns.DATA, outputPath);
                        values.put(MediaStore.MediaColumns.SIZE, Long.valueOf(length));
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Audio.Media.ARTIST, artistName);
                        // The media store expects milliseconds, so 14 s is stored as 14000.
                        values.put(MediaStore.MediaColumns.DURATION, Float.valueOf(duration * 1000f));

                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                    }
                    try {
                        // Asks the media scanner to index the new file as well, so galleries can
                        // show it.
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The order matters: lastVideoPath is set before the runnable below reads it
                    // on the main thread.
                    app.onVideoSaved();
                    showCompletedNotification(outputPath);
                    lastVideoPath = outputPath;
                    System.out.println("jora load success ");
                    // Posted to the main looper because the host updates UI and the callback runs
                    // on an ffmpeg thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CreationProgressHost host = app.getProgressHost();
                            if (host != null) {
                                System.out.println("jora load success1 ");
                                host.onVideoProgressUpdate(100);
                                host.onVideoCreationComplete(lastVideoPath);
                            }
                        }
                    });
                    // The temp directory is cleared only after lastVideoPath has been set.
                    CleanupTask cleanupTask = new CleanupTask();
                    cleanupTask.execute();
                    // -1 is stored on success and 0 on failure, so readers of the creation
                    // progress can tell the two outcomes apart.
                    app.setCreationProgress(-1);
                    stopSelf();
                } else {
                    // The cancel is posted to the main thread; any progress updates already queued
                    // there run first.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.cancel(1001);
                        }
                    });
                    new CleanupTask().execute();
                    app.setCreationProgress(0);
                    stopSelf();
                }
            }
        });

        // Every log line is turned into a percentage; the host and the notification are updated
        // only while a progress host is registered.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(final LogMessage log) {
                final int progress = parseProgress(log.getText());
                System.out.println("jora load service " + log.getText());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CreationProgressHost host = app.getProgressHost();
                        if (host != null) {
                            host.onVideoProgressUpdate(progress);
                            updateProgressNotification(progress);
                            System.out.println("jora load service1 " + progress);
                        }
                    }
                });
            }
        });
    }

    // turns the last "time=hh:mm:ss.xx" of an ffmpeg log line into a percentage of the video duration
    private int parseProgress(String log) {
        // The pattern is compiled again for each log line.
        Pattern time_pt = Pattern.compile(timePattern);
        Matcher time_mc = time_pt.matcher(log);

        // Empty lines and lines without time= keep the previous percentage.
        if (!TextUtils.isEmpty(log)) {
            if (log.contains("time=")) {
                int progress = 0;
                // Only the last time value on a line counts. If time= appears but the pattern does
                // not match it, progress stays 0 and lastProgress is reset to 0.
                while (time_mc.find()) {
                    String thisDur = (time_mc.group(0));
                    thisDur = thisDur.substring(thisDur.lastIndexOf('=') + 1);
                    String[] encodedTime = thisDur.split(":");
                    // e.g. "00:01:05.50" gives 65.5 s; with a 14 s duration (int)(6550 / 14) = 467
                    // is capped at 100.
                    float time = (Float.valueOf(encodedTime[0]) * 3600) + (Float.valueOf(encodedTime[1]) * 60)
                            + (Float.valueOf(encodedTime[2]));
                    progress = Math.min(100, (int) ((time * 100f) / duration));
                }
                lastProgress = progress;
                return progress;
            }
        }
        return lastProgress;
    }

    private String buildOutputFileName() {
        // Locale.ENGLISH keeps the month abbreviation in English; the name has one-second
        // resolution, so two runs started in the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "video_" + timeStamp + ".mp4";
    }

    //concat audio
    private void concatFiles(File output, List<File> files) {
        FileOutputStream fos = null;
        FileInputStream fis;
        try {
            // Opening the output truncates any earlier content, so the result holds only this
            // call's copies.
            fos = new FileOutputStream(output);
        } catch (IOException e1) {
            e1.printStackTrace();
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        try {
            fis = new FileInputStream(output);
        } catch (Throwable e1) {
            e1.printStackTrace();
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            for (File file : files) {
                if (file.exists()) {
                    FileInputStream ins = new FileInputStream(file);
                    SequenceInputStream sis = new SequenceInputStream(fis, ins);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read function which takes buffer
                        // as a parameter
                        int lengthRead = ins.read(buffer);
                        if (lengthRead == -1) {
                            break;
                        }
                        fos.write(buffer, 0, lengthRead);
                    }
                    ins.close();
                    sis.close();
                }
            }
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            fis.close();
        } catch (Throwable th) {
        }
    }

    /**
     * Maps ffmpeg progress 0 to 100 onto the bar range 25 to 100, e.g. 40 gives 75 * 40 / 100 =
     * 30, plus 25 = 55.
     */
    private void updateProgressNotification(int progress) {
        int uploadProgress;
        final float progressFactor = 75f;
        uploadProgress = (int) ((progressFactor * progress) / 100f);
        uploadProgress = 25 + uploadProgress;
        notificationBuilder.setProgress(100, uploadProgress, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Example Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(1001, notificationBuilder.build());
    }

    /**
     * Adds one line to video.txt, creating the temp folder and the file if needed; the writer is
     * opened and closed for every line, so each line is on disk before the next call.
     */
    public void appendToConcatList(String msg) {
        File testDirectory = AppFolders.tempDir;
        if (!testDirectory.exists())
            testDirectory.mkdirs();

        File logFile = new File(testDirectory, "video.txt");
        Log.d("FFMPEG", "File append " + msg);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // true to append to the file
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(msg);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //delete the temp files ======================================= >>
    public boolean deleteRecursive(File fileOrDirectory) {
        boolean result = false;
        if (fileOrDirectory == null) {
            return false;
        } else if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        AppFolders.deletedBytes = AppFolders.deletedBytes + child.length();
                        deleteRecursive(child);
                    }
                }
                AppFolders.deletedBytes = AppFolders.deletedBytes + fileOrDirectory.length();
                result = fileOrDirectory.delete();
            } else {
                AppFolders.deletedBytes = (AppFolders.deletedBytes + fileOrDirectory.length());
                result = fileOrDirectory.delete();
            }
        }
        return result;
    }

    /**
     * Only the contents of the temp folder are deleted and the folder itself is kept; a null
     * listing, for example when the folder is missing, is caught as a NullPointerException.
     */
    public void clearTempDirectory() {
        try {
            File[] children = AppFolders.tempDir.listFiles();
            for (File child : children) {
                deleteRecursive(child);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs clearTempDirectory on a background thread so that deletion does not block the ffmpeg
     * callback; the pre and post steps do nothing.
     */
    private class CleanupTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                clearTempDirectory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * On any failure, e.g. audio whose length cannot be read, returns the audio itself, played
     * once.
     */
    public File buildLoopedAudio() {
        // repeats the music so that it covers the video duration
        File file = new File(AppFolders.tempAudioDir, "audio.mp3");
        try {
            MediaMetadataRetriever mp = new MediaMetadataRetriever();
            // The absolute path is parsed as a Uri, so the retriever reads the file from the local
            // temp audio folder.
            mp.setDataSource(this, Uri.parse(file.getAbsolutePath()));
            long originalDurationInMilliseconds = Long.parseLong(
                    mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mp.release();
            // Truncated to whole seconds, e.g. 4500 ms becomes 4.
            long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(originalDurationInMilliseconds);
            int numberOfLoop = 1;
            if (timeInSeconds != 0)
                numberOfLoop = (int) ((int) Video_preview_activity.totalDurationSeconds / timeInSeconds);
            List<File> loopFiles = new ArrayList<>();
            // One extra copy covers the remainder of the division: 3 loops give 4 copies, or 16 s,
            // which the -t limit cuts to 14.
            for (int i = 0; i < numberOfLoop + 1; i++) {
                loopFiles.add(file);
            }
            // audio1.mp3 is overwritten on each run because concatFiles truncates its output.
            File outlooped = new File(AppFolders.tempAudioDir, "audio1.mp3");
            concatFiles(outlooped, loopFiles);

            return outlooped;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }

    /**
     * The notification builder and the folders are set up before createVideo, because progress
     * updates use the builder and ffmpeg writes into these folders.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        app = MyApplication.getInstance();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setContentTitle("Creating Video");
        notificationBuilder.setContentText("Making in progress");
        notificationBuilder.setSmallIcon(R.drawable.app_icon);

        File temp = AppFolders.tempDir;
        if (!temp.exists()) temp.mkdirs();

        File audioTemp = AppFolders.tempAudioDir;
        if (!audioTemp.exists()) audioTemp.mkdirs();

        File outTemp = AppFolders.videoFolder;
        if (!outTemp.exists()) outTemp.mkdirs();

        createVideo();
    }
}
