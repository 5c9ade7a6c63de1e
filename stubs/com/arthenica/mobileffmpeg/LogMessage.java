// Stand-in for mobile-ffmpeg's LogMessage (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg is not served to this build; FFmpeg here hands the work to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

/**
 * One line of ffmpeg's log.
 */
public class LogMessage {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
