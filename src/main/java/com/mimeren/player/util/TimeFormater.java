package com.mimeren.player.util;

public class TimeFormater {

    // Formats a duration in seconds as [hh:]mm:ss
    public static String getDisplayTimeAtSecond(double duration) {
        // seconds holds whole hours. For example 3725.0 gives 1 hour, 125 left, 2 minutes and 5
        // seconds, printed as 01:02:05. 125.0 prints 02:05, because the hour field appears only
        // when positive. Fractional seconds are truncated.
        long seconds = (long) (duration / 3600);
        duration = duration % 3600;
        long minutes = (long) duration / 60;
        long secs = (long)duration % 60;
        String time = "";
        StringBuilder stringBuilder = new StringBuilder();
        if(seconds > 0){
            if (seconds > 0 && seconds < 10) {
                stringBuilder.append("0" + seconds);
            }else {
                stringBuilder.append(seconds);
            }
            stringBuilder.append(":");
        }
        if (minutes >= 0 && minutes < 10)
            stringBuilder.append("0" + minutes);
        else
            stringBuilder.append(minutes);
        stringBuilder.append(":");
        if (secs >= 0 && secs < 10)
            stringBuilder.append("0" + secs);
        else
            stringBuilder.append(secs);
        time = stringBuilder.toString();
        return time;
    }
}
