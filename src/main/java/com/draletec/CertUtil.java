package com.draletec;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * Reads the OAID certificate fetched as PEM text and describes it for the log: whether it is
 * within its validity dates now, its subject and its dates. Text that does not parse is reported
 * as invalid with the reason.
 */
public class CertUtil {

    public static String getCertInfo(String pem) {
        if (pem == null || pem.isEmpty()) {
            return "false (empty pem)";
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            String valid;
            try {
                cert.checkValidity();
                valid = "true";
            } catch (CertificateExpiredException e) {
                valid = "false (expired)";
            } catch (CertificateNotYetValidException e) {
                valid = "false (not yet valid)";
            }
            return valid + ", subject=" + cert.getSubjectX500Principal().getName()
                    + ", notBefore=" + cert.getNotBefore() + ", notAfter=" + cert.getNotAfter();
        } catch (Exception e) {
            return "false (" + e.getMessage() + ")";
        }
    }
}
