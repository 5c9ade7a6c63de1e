// Stand-in for mobile-ffmpeg's Statistics (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * Progress of a run, read from one of ffmpeg's "frame= ... time=hh:mm:ss.xx ..." lines.
 */
public class Statistics {

    private final int videoFrameNumber;
    private final int time;

    public Statistics(int videoFrameNumber, int time) {
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** Output time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
