// Stand-in for the MSA OAID SDK (outside code, not on a registry: an AAR with a native library
// from the MSA site). It stands for a device with no OAID provider: InitCert accepts a PEM
// certificate that parses and is within its validity dates; InitSdk then answers 1008612 (device
// not supported), or 1008616 when no certificate was accepted, and the caller answers its listener
// with an empty supplier itself. An OAID permission request is denied.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    public static final int SDK_VERSION_CODE = 20240110;

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certInit;
    private static long globalTimeout;

    public static boolean InitCert(Context context, String pem) {
        certInit = false;
        if (pem == null || pem.isEmpty()) {
            return false;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            cert.checkValidity();
            certInit = true;
        } catch (Exception e) {
            Log.w(TAG, "InitCert: " + e);
        }
        return certInit;
    }

    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certInit) {
            return INIT_ERROR_CERT_ERROR;
        }
        if (isSDKLogOn) {
            Log.d(TAG, "InitSdk: no OAID provider on this device (timeout " + globalTimeout + " ms)");
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.<String>emptyList());
    }
}
