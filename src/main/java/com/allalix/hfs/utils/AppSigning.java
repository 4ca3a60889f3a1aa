/*
 * Computes hex digests of the app's own signing certificates via PackageManager, either as
 * uppercase colon-separated strings or as lowercase plain strings. getSignatures digests every
 * certificate with the chosen algorithm and caches the resulting list per algorithm name in a
 * static map. getSha1 returns the first SHA1 entry, or an empty string when there is none. Digest
 * failures yield the string "error!" instead of throwing.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSigning {

    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";
    public static final String ALGORITHM_SHA256 = "SHA256";

    /**
     * Keyed by algorithm name; entries are never removed, so the signatures are computed once per
     * process for each algorithm.
     */
    public static HashMap<String, ArrayList<String>> signaturesCache = new HashMap<>();

    /**
     * 获取签名
     *
     * @return SHA1签名
     */
    public static String getSha1(final Context context) {
        ArrayList<String> sigArr = getSignatures(context, ALGORITHM_SHA1);
        if (sigArr == null || sigArr.size() == 0) {
            return "";
        }
        return sigArr.get(0);
    }

    /**
     * @param algorithm 算法
     */
    public static ArrayList<String> getSignatures(final Context context, final String algorithm) {
        // A null context, algorithm or package name returns null and caches nothing.
        if (context == null || algorithm == null) {
            return null;
        }
        final String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }

        if (signaturesCache.get(algorithm) != null) {
            return signaturesCache.get(algorithm);
        }
        ArrayList<String> sigList = new ArrayList<>();

        try {
            // Any exception here, including one from a null signature array, ends the loop, and
            // the list keeps only the digests already added.
            Signature[] signatures = getPackageSignatures(context, packageName);
            String sig;
            for (Signature signature : signatures) {
                // An algorithm other than the three constants leaves "error!" for every signature.
                sig = "error!";
                if (ALGORITHM_MD5.equals(algorithm)) {
                    sig = digestWithColons(signature, ALGORITHM_MD5);
                } else if (ALGORITHM_SHA1.equals(algorithm)) {
                    sig = digestWithColons(signature, ALGORITHM_SHA1);
                } else if (ALGORITHM_SHA256.equals(algorithm)) {
                    sig = digestWithColons(signature, ALGORITHM_SHA256);
                }
                sigList.add(sig);
            }
        } catch (Exception e) {
        }
        // The list is cached even when empty, so later calls for this algorithm return it without
        // querying the package manager.
        signaturesCache.put(algorithm, sigList);
        return sigList;
    }

    /**
     * 带冒号的大写摘要
     */
    public static String digestWithColons(Signature signature, String algorithm) {
        byte[] sigBytes = signature.toByteArray();

        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                final byte[] digestBytes = digest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                    // zero: byte 0x0A becomes "10a", then "0a", then "0A".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3).toUpperCase()).append(":");
                }
                // Drops the trailing colon, giving strings such as "AB:0A:1F".
                return sb.substring(0, sb.length() - 1).toString();
            }
        } catch (Exception e) {
        }
        return "error!";
    }


    /**
     * 不带冒号的小写摘要
     */
    public static String digestHex(Signature signature, String algorithm) {
        byte[] sigBytes = signature.toByteArray();

        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                final byte[] digestBytes = digest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // Same zero-padding trick as above, kept lowercase and without separators.
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "error!";

    }

    /**
     * 获取指定包的签名，失败时返回null
     */
    public static Signature[] getPackageSignatures(final Context context, final String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // The GET_SIGNATURES flag is what makes PackageInfo carry the signatures array.
            return packageInfo.signatures;
        } catch (Exception e) {
            // NameNotFoundException
            return null;
        }
    }
}
