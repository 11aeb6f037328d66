/*
 * Stateless static helpers that read a package's signers, signing history and long version code,
 * or test it against a certificate.
 */
package compat.platform;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public final class PackageSigningCompat {
    public static Signature[] getContentSigners(SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }

    public static long getVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    /**
     * The history includes certificates from past key rotation; when hasMultipleSigners reports
     * true, use getContentSigners instead.
     */
    public static Signature[] getSigningHistory(SigningInfo signingInfo) {
        return signingInfo.getSigningCertificateHistory();
    }

    public static boolean hasMultipleSigners(SigningInfo signingInfo) {
        return signingInfo.hasMultipleSigners();
    }

    public static boolean hasSigningCertificate(
            PackageManager packageManager,
            String packageName,
            byte[] certificate,
            int type) {
        // type says whether certificate holds raw X.509 bytes or a SHA-256 digest, per
        // PackageManager's CERT_INPUT constants.
        return packageManager.hasSigningCertificate(packageName, certificate, type);
    }
}
