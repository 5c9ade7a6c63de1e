// Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica.mobileffmpeg), not the real
// library: mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * Receives ffmpeg's progress, on the worker thread of the run.
 */
public interface StatisticsCallback {

    void apply(Statistics statistics);
}
