// Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpeg (libffmpeg, served by no registry): instead of the
// bundled binary it runs the system's ffmpeg (/usr/bin/ffmpeg) through ProcessBuilder, one command at a time,
// and calls back on the main looper in the library's order: onStart, onProgress per output line,
// onSuccess or onFailure with the whole output, onFinish. A second command waits for the first instead of
// throwing FFmpegCommandAlreadyRunningException.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpeg {

    private static final FFmpeg instance = new FFmpeg();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    public void execute(String[] cmd, FFmpegExecuteResponseHandler responseHandler) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(responseHandler::onStart);
        executor.execute(() -> {
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                for (String arg : cmd) {
                    command.add(arg);
                }
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    final String progress = line;
                    output.append(line).append('\n');
                    handler.post(() -> responseHandler.onProgress(progress));
                }
                success = process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
                success = false;
            }
            final String result = output.toString();
            if (success) {
                handler.post(() -> responseHandler.onSuccess(result));
            } else {
                handler.post(() -> responseHandler.onFailure(result));
            }
            handler.post(responseHandler::onFinish);
        });
    }
}
