package com.lorrarex.gaia.video.generator;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.lorrarex.gaia.video.action.montage.MontageType;
import com.lorrarex.gaia.video.action.montage.Speed;
import com.lorrarex.gaia.video.ffmpeg.FFmpegUtils;

import java.util.Locale;

/**
 * Changes the speed of one span of a video (picture and sound): SLOW_MOTION plays it at half speed, FAST
 * at double speed, REPEAT plays it twice; the rest stays as it is. The span starts at startMs and lasts
 * speed.getDurationMs().
 */
public class VideoMontageModifier {

    /**
     * Writes <input without extension>_<TYPE>.mp4; the handler gets ffmpeg's message and that path, or
     * null as the path when ffmpeg fails. It is called on the main thread.
     */
    public static void modify(String input, Speed speed, int startMs, VideoProcessResponseHandler handler) {
        MontageType type = speed.getMontageType();
        int endMs = startMs + speed.getDurationMs();
        float factor = type == MontageType.SLOW_MOTION ? 2f : type == MontageType.FAST ? 0.5f : 1f;
        StringBuilder graph = new StringBuilder();
        int parts = 0;
        if (startMs > 0) {
            parts = part(graph, parts, 0, startMs, 1f);
        }
        parts = part(graph, parts, startMs, endMs, factor);
        if (type == MontageType.REPEAT) {
            parts = part(graph, parts, startMs, endMs, 1f);
        }
        parts = part(graph, parts, endMs, -1, 1f);
        for (int i = 0; i < parts; i++) {
            graph.append("[v").append(i).append("][a").append(i).append("]");
        }
        graph.append("concat=n=").append(parts).append(":v=1:a=1[v][a]");
        String output = input.substring(0, input.lastIndexOf(".")) + "_" + type.name() + ".mp4";
        FFmpegUtils.execute(new FFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                handler.onResult(message, output);
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onFailure(String message) {
                handler.onResult(message, null);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }, "-i", input, "-filter_complex", graph.toString(), "-map", "[v]", "-map", "[a]", output);
    }

    /**
     * Adds the span [fromMs, toMs) (to the end when toMs is -1), played factor times as long, as part i.
     */
    private static int part(StringBuilder graph, int i, int fromMs, int toMs, float factor) {
        String range = "start=" + seconds(fromMs) + (toMs < 0 ? "" : ":end=" + seconds(toMs));
        graph.append(String.format(Locale.US, "[0:v]trim=%s,setpts=%.2f*(PTS-STARTPTS)[v%d];", range, factor, i));
        graph.append(String.format(Locale.US, "[0:a]atrim=%s,asetpts=PTS-STARTPTS,atempo=%.2f[a%d];", range, 1 / factor, i));
        return i + 1;
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}
