/*
 * Logs each uncaught exception with the package and thread name, then passes it on to the handler
 * that was the default when this object was built.
 */
package com.galbevia.df.managers;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常追踪：记录未捕获的异常，再交给系统原有的处理器
 */
public class LocationExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public LocationExceptionHandler(Context context) {
        this.context = context;
        // Read at construction, so build the instance before installing it as the default; that
        // way this field holds the previous handler.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("LocationExceptionHandler", context.getPackageName() + " 线程 " + thread.getName() + " 未捕获的异常", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
