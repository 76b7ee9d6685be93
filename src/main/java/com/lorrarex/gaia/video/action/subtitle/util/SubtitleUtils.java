/*
 * Gathers the content of every subtitle whose timeline covers a given playback position, so a
 * caller gets all the text due on screen at that moment.
 */
package com.lorrarex.gaia.video.action.subtitle.util;

import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.subtitle.Subtitle;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;

import java.util.ArrayList;
import java.util.List;

public class SubtitleUtils {

    /**
     * The result follows the list's order, and the extra subtitle, which may be null, is checked
     * last and appended after them.
     */
    public static List<SubtitleContent> collectSubtitleContents(
            List<Subtitle> subtitleArrayList,
            Subtitle subtitle, int position) {

        List<SubtitleContent> subtitleContentArrayList = new ArrayList<>();

        for (Subtitle subtitleItem : subtitleArrayList) {

            for (RecordActionLocationTask task : subtitleItem.getRecordActionLocationTasks()) {
                if (isTaskCoveringPosition(position, task)) {
                    subtitleContentArrayList.add(subtitleItem.getSubtitleContent());
                    // Stop at the first matching task so that a subtitle with overlapping tasks
                    // adds its content only once.
                    break;
                }
            }
        }
        if (subtitle != null) {
            for (RecordActionLocationTask task : subtitle.getRecordActionLocationTasks()) {
                if (isTaskCoveringPosition(position, task)) {
                    subtitleContentArrayList.add(subtitle.getSubtitleContent());
                    break;
                }
            }
        }

        return subtitleContentArrayList;
    }

    /**
     * Both bounds are exclusive: with start 100 and end 200, positions 100 and 200 give false
     * while 150 gives true.
     */
    public static boolean isTaskCoveringPosition(int position, RecordActionLocationTask task) {
        return task.getTimeLine().getStartTime() < position &&
                task.getTimeLine().getEndTime() > position;
    }
}
