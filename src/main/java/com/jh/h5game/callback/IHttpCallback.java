package com.jh.h5game.callback;

/**
 * Raw-result callback. AsyncHttpClient delivers each request's outcome here once.
 */
public interface IHttpCallback {
    /**
     * @param retCode -1 错误
     *                0 返回成功
     *                1 取消任务
     */
    void finish(int retCode, String result);
}
