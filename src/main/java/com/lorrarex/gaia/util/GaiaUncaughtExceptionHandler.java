/*
 * Writes the stack trace of an uncaught exception, with a timestamp, to a fixed file under
 * external storage. It then passes the exception to the handler that was the default when this
 * object was created.
 */
package com.lorrarex.gaia.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  处理未被捕获的异常
 */
public class GaiaUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler  {

    private static final String crashLogDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/blink_gaia/diagnosis/";

    /**
     * Captured at construction, so it holds whichever handler was the default before this one is
     * installed.
     */
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashLog(ex);
        defaultHandler.uncaughtException(thread,ex);
    }

    private void writeCrashLog(Throwable ex) {
        File file = new File(crashLogDir);
        if(file.exists() || file.mkdirs()){
            PrintStream ps = null;
            try {
                // A PrintStream opened on a path truncates the file, so only the latest crash is
                // kept.
                ps = new PrintStream(crashLogDir + "last_crash_log.txt");
                ps.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                ex.printStackTrace(ps);
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(ps != null){
                    ps.close();
                }
            }
        }
    }
}
