/*
 * Formats a duration given in milliseconds as hours:minutes:seconds.milliseconds. Hours are
 * unpadded, minutes and seconds are padded to two digits, and milliseconds to three.
 */
package com.lorrarex.gaia.util;

public class DateUtils {
    //时间单位
    private static float millisPerSecond = 1000;
    /**
     * The unit sizes are floats, so the divisions below are floating point and the int casts
     * truncate them.
     */
    private static float millisPerMinute = 60 * millisPerSecond;
    private static float millisPerHour = 60 * millisPerMinute;

    public static String formatDuration(int duration){
        StringBuilder builder = new StringBuilder();
        // Each unit is taken from what remains after the larger units: 3723045 ms gives 1 hour, 2
        // minutes, 3 seconds and 45 ms, formatted as 1:02:03.045.
        int hour = (int)(duration / millisPerHour);
        builder.append(hour + ":");
        int minute = (int)((duration - hour * millisPerHour) / millisPerMinute);
        if (minute >= 10) {
            builder.append(minute + ":");
        }else {
            builder.append("0" + minute + ":");
        }
        int second = (int)((duration - hour * millisPerHour - minute * millisPerMinute) / millisPerSecond);
        if(second >=10) {
            builder.append(second);
        }else {
            builder.append("0" + second);
        }
        int millisecond = (int)(duration - hour * millisPerHour - minute * millisPerMinute - second * millisPerSecond);
        if(millisecond >= 100){
            builder.append("." + millisecond);
        }else if(millisecond >= 10){
            builder.append(".0" + millisecond);
        }else if(millisecond > 0){
            builder.append(".00" + millisecond);
        }else {
            builder.append(".000");
        }

        return builder.toString();
    }
}
