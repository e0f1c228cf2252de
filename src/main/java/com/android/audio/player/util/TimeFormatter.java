/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss once it reaches an hour, padding each
 * field to two digits.
 */
package com.android.audio.player.util;

public class TimeFormatter {

    public static boolean enabled = false;

    public static String formatDuration(final long duration) {
        if (duration == 0) {
            return "00:00";
        }

        // Hours wrap at a day: 90,061,000 ms (25 h 1 m 1 s) formats as 01:01:01.
        long hours = (duration % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (duration % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (duration % (60 * 1000)) / 1000;

        if (hours > 0) {
            return (hours > 9 ? hours : "0" + hours) + ":" + (minutes > 9 ? minutes : "0" + minutes) + ":"
                    + (seconds > 9 ? seconds : "0" + seconds);
        }

        return (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
    }
}
