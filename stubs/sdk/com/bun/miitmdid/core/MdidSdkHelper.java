/*
 * Stand-in for the OAID SDK's MdidSdkHelper (com.bun.miitmdid), which no registry serves. The real
 * SDK reads the advertising ids from a vendor service; this host has none, so InitSdk always
 * answers "device not supported". InitCert really parses the certificate text.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20230516;

    /** 设备不支持 */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * True when pem holds a PEM encoded X.509 certificate.
     */
    public static boolean InitCert(Context context, String pem) {
        if (pem == null || pem.isEmpty()) {
            return false;
        }
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setGlobalTimeout(long timeout) {
        // No id service to wait for on this host.
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        // The listener is never called, unlike the real SDK, which hands it an IdSupplier when the
        // device supports the ids.
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
