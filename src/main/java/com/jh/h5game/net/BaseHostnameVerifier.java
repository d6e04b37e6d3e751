/*
 * Hostname verifier that hands every check unchanged to the delegate held in DEFAULT_VERIFIER and
 * returns its answer.
 */
package com.jh.h5game.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseHostnameVerifier implements HostnameVerifier{
    // 系统默认的主机名校验器，在被替换为本类之前取得
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
