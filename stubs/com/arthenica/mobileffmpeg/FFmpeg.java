// Replacement for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg), not the real library:
// mobile-ffmpeg (ffmpeg built into the app) is not served to this build, so this hands the same
// arguments to Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg with the given arguments on a background thread. Each line ffmpeg writes to stderr
 * goes to Config's log callback; its progress lines also go to the statistics callback; at the end
 * the exit code goes to the execute callback. All three are called on the worker thread, as
 * mobile-ffmpeg does.
 */
public class FFmpeg {

    /** ffmpeg's exit code when the run could not be started (its generic failure code). */
    private static final int RETURN_CODE_FAILURE = 1;
    /** mobile-ffmpeg's return code of a cancelled run. */
    private static final int RETURN_CODE_CANCEL = 255;

    private static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final Pattern FRAME = Pattern.compile("frame=\\s*(\\d+)");
    private static final Pattern TIME = Pattern.compile("(?<![A-Za-z_])time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private FFmpeg() {
    }

    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIdCounter.incrementAndGet();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode = execute(arguments);
                if (executeCallback != null) {
                    executeCallback.apply(executionId, returnCode);
                }
            }
        }, "mobile-ffmpeg-" + executionId);
        worker.setDaemon(true);
        worker.start();
        return executionId;
    }

    private static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        // Unlike mobile-ffmpeg, which runs ffmpeg inside the app process, this starts the ffmpeg
        // program on the PATH; -nostdin stops it reading commands from its input.
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
        } catch (IOException e) {
            log("Unable to run ffmpeg: " + e.getMessage());
            return RETURN_CODE_FAILURE;
        }
        try {
            readLines(process.getErrorStream());
            return process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return RETURN_CODE_CANCEL;
        } catch (IOException e) {
            log("Reading ffmpeg output failed: " + e.getMessage());
            try {
                return process.waitFor();
            } catch (InterruptedException e2) {
                process.destroy();
                Thread.currentThread().interrupt();
                return RETURN_CODE_CANCEL;
            }
        }
    }

    /** ffmpeg ends its progress lines with '\r' and the others with '\n': both end a line. */
    private static void readLines(InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n' || c == '\r') {
                if (line.length() > 0) {
                    handleLine(line.toString());
                    line.setLength(0);
                }
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            handleLine(line.toString());
        }
        reader.close();
    }

    private static void handleLine(String text) {
        log(text);
        Matcher time = TIME.matcher(text);
        StatisticsCallback statisticsCallback = Config.getStatisticsCallback();
        if (statisticsCallback != null && time.find()) {
            double seconds = Integer.parseInt(time.group(2)) * 3600.0
                    + Integer.parseInt(time.group(3)) * 60.0
                    + Double.parseDouble(time.group(4));
            int timeMs = (int) Math.round(seconds * 1000.0);
            if (!time.group(1).isEmpty()) {
                timeMs = -timeMs;
            }
            Matcher frame = FRAME.matcher(text);
            int frameNumber = frame.find() ? Integer.parseInt(frame.group(1)) : 0;
            try {
                // Only frame and time are filled here, while mobile-ffmpeg's statistics also give
                // size, bitrate, speed and more.
                statisticsCallback.apply(new Statistics(frameNumber, timeMs));
            } catch (RuntimeException e) {
                // as in mobile-ffmpeg, a failing callback does not stop the run
                e.printStackTrace();
            }
        }
    }

    private static void log(String text) {
        LogCallback logCallback = Config.getLogCallback();
        if (logCallback != null) {
            try {
                logCallback.apply(new LogMessage(text));
            } catch (RuntimeException e) {
                // as in mobile-ffmpeg, a failing callback does not stop the run
                e.printStackTrace();
            }
        }
    }
}
