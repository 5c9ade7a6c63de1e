// Stand-in for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * Told the end of an FFmpeg.executeAsync run, on the worker thread that ran it.
 */
public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
