package com.ixsatix.olsdk.v3.util;

import android.util.Log;

import com.ixsatix.olsdk.v3.api.TGSDK;

/**
 * Fluent builder: error, info and log set the level, append adds text, and print emits the text
 * and resets. Buffer and level belong to the instance, so one chain must reach print before
 * another chain starts on the same logger. Threads that share a logger (HttpClient's) may mix
 * their texts, but appending and printing are synchronized so that neither fails on the other's
 * reset.
 */
public class TgLogger {

    private final String TAG = "Tiger Game SDK ";
    private final int LEVEL_NONE = 0;
    private final int LEVEL_INFO = 1;
    private final int LEVEL_ERROR = 2;
    private String className;
    private int level = LEVEL_NONE;
    private StringBuffer buffer = null;
    private TgLogger self;

    public TgLogger(Class cls) {
        this.className = cls.getSimpleName();
        self = this;
    }

    public TgLogger error(String error) {
        level = LEVEL_ERROR;
        appendBuffer(error);
        return self;
    }

    public TgLogger log(String log) {
        // The last of error, info or log called before print decides the level. Append leaves the
        // level as it is.
        level = LEVEL_NONE;
        appendBuffer(log);
        return self;
    }

    public TgLogger info(String info) {
        level = LEVEL_INFO;
        appendBuffer(info);
        return self;
    }

    public TgLogger append(String another) {
        appendBuffer(another);
        return self;
    }

    public synchronized void print() {
        String message = "";
        if (className != null) {
            message += "【" + className + "】"+ ":";
        }
        if (buffer != null) {
            message += "【" + buffer.toString() + "】";
        }
        // The log() level prints nothing. Info prints only while the SDK's debug switch is on, and
        // error always prints.
        switch (level) {
            case LEVEL_NONE:
                break;

            case LEVEL_INFO:
                if(TGSDK.getInstance().isDebugEnabled()){
                    Log.i(TAG, "【INFO】" + message);
                }
                break;

            case LEVEL_ERROR:
                Log.e(TAG, "【ERR】" + message);
                break;
        }
        //reset
        buffer = null;
        level = LEVEL_NONE;
    }

    private synchronized void appendBuffer(String str) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        buffer.append(str);
    }

    public static void main(String[] args) {
    }
}
