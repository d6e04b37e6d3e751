/*
 * Typed result listener: success gets the parsed value, and failed gets a status code and message.
 */
package com.jh.h5game.callback;

public interface IHttpResponse<T> {
    void success(T result);
    void failed(int statusCode, String message);
}
