// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * The global callbacks. As in mobile-ffmpeg they are process-wide and a run reads them as it
 * goes, so a callback enabled after executeAsync still gets the lines that follow.
 */
public class Config {

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;

    private Config() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static LogCallback getLogCallback() {
        return logCallback;
    }

    static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }
}
