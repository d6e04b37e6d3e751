/*
 * Holds one decoded API reply: a numeric code, a message, the execution time, and the data kept as
 * a raw string for the caller to read further.
 */
package com.jh.h5game.net;

/**
 * 接口通用返回: code, data, msg, exe_time
 */
public class JHHttpCommon {
    private int code;
    private String data;
    private String msg;
    /**
     * Named like the reply key exe_time; the parsing test reads that key into this field.
     */
    private String exe_time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExe_time() {
        return exe_time;
    }

    public void setExe_time(String exe_time) {
        this.exe_time = exe_time;
    }
}
