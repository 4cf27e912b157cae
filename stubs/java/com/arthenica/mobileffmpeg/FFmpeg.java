// Stand-in for mobile-ffmpeg FFmpeg: hands the arguments on to Debian's ffmpeg program and waits for it.
// Progress is read from the "time=" field of ffmpeg's status lines on stderr.
package com.arthenica.mobileffmpeg;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike mobile-ffmpeg, which runs ffmpeg inside the app through its native library, this starts
 * an external ffmpeg process with -y and -nostdin added, and returns 1 if the process cannot be
 * run.
 */
public class FFmpeg {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static volatile Process process;
    private static volatile boolean cancelled;

    /** Runs ffmpeg with these arguments and returns its exit code, or RETURN_CODE_CANCEL after cancel(). */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        cancelled = false;
        try {
            Process p = new ProcessBuilder(command).start();
            process = p;
            StringBuilder line = new StringBuilder();
            StringBuilder log = new StringBuilder();
            Reader err = new InputStreamReader(p.getErrorStream(), StandardCharsets.UTF_8);
            for (int c = err.read(); c != -1; c = err.read()) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                report(line.toString());
                log.append(line).append('\n');
                line.setLength(0);
            }
            int rc = p.waitFor();
            if (cancelled) {
                return Config.RETURN_CODE_CANCEL;
            }
            if (rc != Config.RETURN_CODE_SUCCESS) {
                System.err.println("ffmpeg " + command + " exited with " + rc + ":\n" + log);
            }
            return rc;
        } catch (Exception e) {
            if (cancelled) {
                return Config.RETURN_CODE_CANCEL;
            }
            e.printStackTrace();
            return 1;
        } finally {
            process = null;
        }
    }

    /** Stops the running ffmpeg; execute then returns RETURN_CODE_CANCEL. */
    public static void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private static void report(String line) {
        Matcher m = TIME.matcher(line);
        StatisticsCallback callback = Config.statisticsCallback;
        if (m.find() && callback != null) {
            // For example, time=00:01:02.50 gives 62.5 s, passed on as 62500 ms; only the time is
            // filled in.
            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
            callback.apply(new Statistics((int) (seconds * 1000)));
        }
    }
}
