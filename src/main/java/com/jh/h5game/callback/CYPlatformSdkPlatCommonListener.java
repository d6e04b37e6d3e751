/*
 * Single-method listener that passes an integer type code with a string payload.
 */
package com.jh.h5game.callback;

public interface CYPlatformSdkPlatCommonListener {
     void onCallBack(int type, String data);
}
