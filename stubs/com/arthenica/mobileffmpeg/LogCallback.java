// Stand-in for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * Receives each line ffmpeg logs, on the worker thread of the run.
 */
public interface LogCallback {

    void apply(LogMessage message);
}
