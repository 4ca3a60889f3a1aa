package com.allalix.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 将 bytes 转为 16进制串
     *
     * @param bytes     要转换的 bytes
     * @param sep       每个两位16进制数之间的分隔符；
     *                  有效值如："-"、""、" " 等
     * @param upperCase 是否转为 大写 形式
     * @return 16进制串
     */
    public static String bytesToHexString(byte[] bytes, String sep, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte mByte : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so negative bytes do not print
            // as ffffff... Single digits get a leading 0, e.g. 10 becomes "0a".
            String s = Integer.toHexString(0xff & mByte);
            if (upperCase) {
                s = s.toUpperCase();
            }
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
            // sep is appended after every byte, including the last.
            sb.append(sep);
        }
        return sb.toString();
    }

    /**
     * md5 加密
     *
     * @param str 要加密的字符串
     * @return md5 之后的字符串（小写形式）
     */
    public static String md5(String str) {
        return md5WithCase(str, false);
    }

    /**
     * md5 加密
     *
     * @param str       要加密的字符串
     * @param upperCase 是否把结果转为大写
     * @return md5 之后的字符串
     */
    public static String md5WithCase(String str, boolean upperCase) {
        try {
            // Every Java platform must support UTF-8, so the null branch is not reached in
            // practice.
            byte[] bytes = str.getBytes("utf-8");
            return md5OfBytes(bytes, upperCase);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * md5 加密
     *
     * @param bytes     要加密的 bytes 数组
     * @param upperCase 是否把结果转为大写
     * @return md5 之后的字符串
     */
    public static String md5OfBytes(byte[] bytes, boolean upperCase) {
        // The 16-byte digest becomes 32 hex characters with no separator. Every Java platform must
        // provide MD5, so its absence is treated as an illegal state.
        try {
            //获取md5加密对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            //对传入的字符串进行加密
            instance.reset();
            instance.update(bytes);
            //获取加密后的字符串
            byte[] digest = instance.digest();
            //将bytes转换成16进制字符串
            return bytesToHexString(digest, "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
