/*
 * Holds the state of one edit and changes it for the editors. The placement list is the shared
 * record: addAction appends to it, setMusic and setFilterThemeType first remove that type's
 * placements so only the latest setting's remain, and the renderer reads it in order. startProcess
 * separately splits the output video into three-second files through FFmpegUtils and reports the
 * whole batch to one listener once every cut has finished.
 */
package com.lorrarex.gaia.video.task;

import com.lorrarex.gaia.video.VideoMetaData;
import com.lorrarex.gaia.video.VideoUtils;
import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.TimeLine;
import com.lorrarex.gaia.video.action.filter.FilterContent;
import com.lorrarex.gaia.video.action.filter.FilterThemeType;
import com.lorrarex.gaia.video.action.music.Music;
import com.lorrarex.gaia.video.ffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One video being edited: the picked input, the cut (output) video, its ratio, the actions
 * recorded on it in order, and the cut sheets (parts of the output) the filter screen works on.
 */
public class VideoContentTask {

    /**
     * PROGRESS is set when startProcess begins; SUCCESS or FAILURE once all its cuts have
     * finished.
     */
    public enum ProcessState {
        IDLE,
        PROGRESS,
        SUCCESS,
        FAILURE
    }

    /**
     * resultFiles is given the task's own list of part paths.
     */
    public interface OnVideoCutSheetsStateChangeListener {
        void onStateChanged(ProcessState processState, List resultFiles);
    }

    /**
     * Length of one cut sheet.
     */
    private static final int CUT_SHEET_MS = 3000;

    private String inputPath;
    private String outputPath;
    private Float ratio;
    /**
     * Starts IDLE and changes only through setProcessState, the full constructor or startProcess.
     */
    private ProcessState processState = ProcessState.IDLE;
    private float progress;
    private VideoMetaData metaData;
    private Integer sampleSize;
    private List<RecordActionLocationTask> recordActionLocationTasks = new ArrayList<>();
    private String filteredVideoPath;
    private List<String> videoCutSheetPaths = new ArrayList<>();
    private OnVideoCutSheetsStateChangeListener onVideoCutSheetsStateChangeListener;

    public VideoContentTask() {
    }

    public VideoContentTask(String inputPath, List<RecordActionLocationTask> recordActionLocationTasks,
                            ProcessState processState, String outputPath, Float ratio,
                            VideoMetaData metaData, Integer sampleSize) {
        this.inputPath = inputPath;
        // The list is kept, not copied, so later changes through the caller or this task are seen
        // by both.
        this.recordActionLocationTasks = recordActionLocationTasks;
        this.processState = processState;
        this.outputPath = outputPath;
        this.ratio = ratio;
        this.metaData = metaData;
        this.sampleSize = sampleSize;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Width over height.
     */
    public float getAspectRatio() {
        // Call only once a ratio is set: unboxing a null ratio, as left by the no-arg constructor,
        // throws NullPointerException.
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Length of the output video in ms.
     */
    public int getDuration() {
        // Asked of VideoUtils on each call, not stored.
        return VideoUtils.getVideoDurationMs(outputPath);
    }

    public ProcessState getProcessState() {
        return processState;
    }

    public void setProcessState(ProcessState processState) {
        this.processState = processState;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public VideoMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(VideoMetaData metaData) {
        this.metaData = metaData;
    }

    public Integer getSampleSize() {
        return sampleSize;
    }

    public List<RecordActionLocationTask> getRecordActionLocationTasks() {
        return recordActionLocationTasks;
    }

    /**
     * Adds the placements recorded for an action; a placement without its own content carries the action's.
     */
    public void addAction(Action action) {
        // Content is written into the placement object itself; adding the same action twice adds
        // its placements twice.
        for (RecordActionLocationTask task : action.getRecordActionLocationTasks()) {
            if (task.getActionContent() == null) {
                task.setActionContent(action.getActionContent());
            }
            recordActionLocationTasks.add(task);
        }
    }

    /**
     * The video has one background music: a new one replaces the old.
     */
    public void setMusic(Music music) {
        // Removal comes first so the new music's own placements survive.
        removeActions(ActionType.MUSIC);
        addAction(music);
    }

    public FilterThemeType getFilterThemeType() {
        for (RecordActionLocationTask task : recordActionLocationTasks) {
            // Every placement must carry content here, or this throws; only the first filter
            // placement counts.
            if (task.getActionContent().getActionType() == ActionType.FILTER) {
                return ((FilterContent) task.getActionContent()).getFilterThemeType();
            }
        }
        return FilterThemeType.ORIGIN;
    }

    /**
     * The video has one filter over its whole length; ORIGIN is none.
     */
    public void setFilterThemeType(FilterThemeType filterThemeType) {
        removeActions(ActionType.FILTER);
        if (filterThemeType != FilterThemeType.ORIGIN) {
            // The zero time line does not limit the filter: the renderer's FILTER case filters the
            // whole video.
            RecordActionLocationTask task = new RecordActionLocationTask(new TimeLine(0, 0), new HashMap<>());
            task.setActionContent(new FilterContent(filterThemeType));
            recordActionLocationTasks.add(task);
        }
    }

    private void removeActions(ActionType actionType) {
        // Removing through the iterator keeps the loop valid, where list.remove would throw
        // ConcurrentModificationException.
        for (Iterator<RecordActionLocationTask> it = recordActionLocationTasks.iterator(); it.hasNext(); ) {
            if (it.next().getActionContent().getActionType() == actionType) {
                it.remove();
            }
        }
    }

    /**
     * The filter screen's rendering of the output with the chosen filter.
     */
    public void setFilteredVideoPath(String filteredVideoPath) {
        this.filteredVideoPath = filteredVideoPath;
    }

    public List<String> getVideoCutSheetPaths() {
        return videoCutSheetPaths;
    }

    public void setOnVideoCutSheetsStateChangeListener(OnVideoCutSheetsStateChangeListener listener) {
        this.onVideoCutSheetsStateChangeListener = listener;
    }

    /**
     * Cuts the output into parts of CUT_SHEET_MS (part1.mp4, part2.mp4... beside it); PROGRESS
     * until every part is written, then SUCCESS, or FAILURE if one failed, told to the listener
     * with the parts.
     */
    public void startProcess() {
        processState = ProcessState.PROGRESS;
        // A fresh list each run, so a listener holding the previous run's list keeps its parts.
        videoCutSheetPaths = new ArrayList<>();
        int duration = VideoUtils.getVideoDurationMs(outputPath);
        String base = outputPath.substring(0, outputPath.lastIndexOf("."));
        // One name per started three-second span: for /v/out.mp4 of 7500 ms, starts 0, 3000 and
        // 6000 give /v/out_part1.mp4 to /v/out_part3.mp4, the last running 6000 to 7500. With a
        // zero duration no part is made, no cut runs and the state stays PROGRESS.
        for (int start = 0, i = 1; start < duration; start += CUT_SHEET_MS, i++) {
            videoCutSheetPaths.add(base + "_part" + i + ".mp4");
        }
        // One-element arrays let the anonymous handlers update shared counters, which must be
        // effectively final.
        final int[] done = {0};
        final boolean[] failed = {false};
        for (int i = 0; i < videoCutSheetPaths.size(); i++) {
            // The end is capped at the duration, so no part reaches past the video.
            FFmpegUtils.cut(outputPath, videoCutSheetPaths.get(i), i * CUT_SHEET_MS,
                    Math.min((i + 1) * CUT_SHEET_MS, duration), new FFmpegExecuteResponseHandler(null) {
                        @Override
                        public void onFailure(String message) {
                            failed[0] = true;
                        }

                        @Override
                        public void onFinish() {
                            // Each cut's onFinish counts once; the call that brings the count to
                            // the number of parts picks the final state from the failures reported
                            // until then and tells the listener, if one is set.
                            if (++done[0] == videoCutSheetPaths.size()) {
                                processState = failed[0] ? ProcessState.FAILURE : ProcessState.SUCCESS;
                                if (onVideoCutSheetsStateChangeListener != null) {
                                    onVideoCutSheetsStateChangeListener.onStateChanged(processState, videoCutSheetPaths);
                                }
                            }
                        }
                    });
        }
    }
}
