/*
 * Stand-in for the ad-attribution SDK's logger interface (com.bytedance.applog), which no registry
 * serves.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable th);
}
