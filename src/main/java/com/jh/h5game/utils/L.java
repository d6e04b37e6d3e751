/*
 * Wraps android.util.Log behind the static DEBUG switch, which starts false. Until DEBUG is set,
 * the d, i, w, e and v methods print nothing. The two-argument forms log under the caller's tag.
 * The one-argument forms go through log, which uses the shared TAG and prefixes the caller's file,
 * line and method. The p methods log under TAG whatever DEBUG is.
 */
package com.jh.h5game.utils;

import android.util.Log;

/**
 * 可以控制log开关，统一log标签,增加方法名，代码行号
 */
public class L {
    /**
     * log标志
     */
    public static final String TAG = "jhh5";

    /**
     * 开关,正式环境设置为false
     */
    public static boolean DEBUG = false;

    /**
     * 打印log
     *
     * @param type
     * @param message
     */
    private static void log(int type, String message) {
        // On Android, indexes 0 and 1 are the stack-walking frames, 2 is this method and 3 is the
        // public one-argument wrapper. Index 4 is therefore the code that called L. Calling log
        // from a different depth would report the wrong location.
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[4];
        StringBuilder logMsg = new StringBuilder();
        logMsg.append( "(" + targetStackTraceElement.getFileName() + ":"+targetStackTraceElement.getLineNumber()+")");
            /* 获得方法名 */
        logMsg.append( "-->" + targetStackTraceElement.getMethodName() + ":[");
            /* 获得信息 */
        logMsg.append(message + "]");

        // type must be one of the Log priority constants used below; any other value, such as
        // Log.ASSERT, prints nothing.
        switch (type) {
            case Log.ERROR:
                Log.e(TAG, logMsg.toString());
                break;
            case Log.INFO:
                Log.i(TAG, logMsg.toString());
                break;
            case Log.WARN:
                Log.w(TAG, logMsg.toString());
                break;

            case Log.DEBUG:
                Log.d(TAG, logMsg.toString());
                break;
            case Log.VERBOSE:
                Log.v(TAG, logMsg.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 格式化log信息，缺少参数处理
     *
     * @param message
     * @param args
     * @return
     */
    private static String formatMessage(String message, Object... args) {
        // Every caller here passes only message, so args is an empty array and the text is
        // returned as is. A null message becomes an empty string. When args are given, a pattern
        // that fails to format falls back to the raw message.
        if (message == null) {
            return "";
        }

        if (args == null || args.length <= 0) {
            return message;
        } else {
            String format = message;
            try {
                format = String.format(message, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  format;
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, formatMessage(message));
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, formatMessage(message));
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, formatMessage(message));
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, formatMessage(message));
        }
    }

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, formatMessage(message));
        }
    }

    public static void d( String message) {
        if (DEBUG) {
            log(Log.DEBUG, formatMessage(message));
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            log(Log.INFO, formatMessage(message));
        }
    }

    public static void w( String message) {
        if (DEBUG) {
            log(Log.WARN, formatMessage(message));
        }
    }

    public static void e( String message) {
        if (DEBUG) {
            log(Log.ERROR, formatMessage(message));
        }
    }

    public static void v( String message) {
        if (DEBUG) {
            log(Log.VERBOSE, formatMessage(message));
        }
    }

    /**
     * Prints the stack trace to standard error rather than through Log.
     */
    public static void e(Throwable tr) {
        if (DEBUG) {
            tr.printStackTrace();
        }
    }

    public static void p(String method){
        Log.i(TAG,"==========="+method+"============");
    }
    public static void p(String method,String action){
        Log.i(TAG,"==========="+method+"============"+action);
    }
}
