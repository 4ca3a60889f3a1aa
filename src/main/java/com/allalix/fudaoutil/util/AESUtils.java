/*
 * Byte and string helpers: framing a payload between a four-byte header marker and a four-byte
 * footer marker, SHA-1 digests, hex conversion both ways, and AES in CBC mode with PKCS7 padding
 * behind Base64 strings. The AES pair makes a 16-character key from the source string with padKey,
 * and the same key bytes serve as the IV. Every method is static and keeps no state beyond the
 * marker constants.
 */
package com.allalix.fudaoutil.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description : aes加密工具类
 */
public class AESUtils {

    public static final String TAG = "AESUtils";
    private static final byte[] HEADER_MAGIC = new byte[]{(byte)0xAA, (byte)0xAA,(byte)0xAA,(byte)0xAA};
    private static final byte[] FOOTER_MAGIC = new byte[]{(byte)0x55, (byte)0x55,(byte)0x55,(byte)0x55};

    /**
     * A null input yields just the eight marker bytes; otherwise the result is header, payload,
     * footer, e.g. 3 payload bytes give an 11-byte array.
     */
    public static byte[] wrapWithMagic(byte[] origin) {
        byte[] ret;
        if (origin == null) {
            ret = new byte[HEADER_MAGIC.length + FOOTER_MAGIC.length];
        }else {
            ret = new byte[HEADER_MAGIC.length + FOOTER_MAGIC.length + origin.length];
        }
        System.arraycopy(HEADER_MAGIC,0,ret,0,HEADER_MAGIC.length);
        if (origin != null) {
            System.arraycopy(origin, 0, ret, HEADER_MAGIC.length, origin.length);
            System.arraycopy(FOOTER_MAGIC,0,ret, HEADER_MAGIC.length + origin.length,FOOTER_MAGIC.length);
        }else {
            System.arraycopy(FOOTER_MAGIC,0,ret, HEADER_MAGIC.length, FOOTER_MAGIC.length);
        }
        return ret;
    }

    public static String encryptString(String source, String password){
        byte[] encryptedResult=null;
        try{
            String newSource=padKey(source);
            // The padded source bytes go to aesEncrypt as key and IV, and the password bytes are
            // the data encrypted. An empty source pads to "", whose zero-length key makes
            // SecretKeySpec throw, so the method returns null.
            encryptedResult= aesEncrypt(newSource.getBytes(), password.getBytes());
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(encryptedResult, Base64.DEFAULT);
    }

    public static boolean hasMagic(byte[] origin) {
        int i = 0;
        if(origin == null ||
                origin.length < (HEADER_MAGIC.length+FOOTER_MAGIC.length)) {
            return false;
        }
        // Only the first four and last four bytes are checked; the middle is not inspected.
        for(i = 0; i < HEADER_MAGIC.length; i++) {
            if (HEADER_MAGIC[i] != origin[i]) {
                return false;
            }
        }
        for(i = 0; i < FOOTER_MAGIC.length; i++) {
            if(FOOTER_MAGIC[FOOTER_MAGIC.length-i-1] != origin[origin.length-i-1]) {
                return false;
            }
        }
        return true;
    }

    public static byte[] stripMagic(byte[] origin) {
        byte[] ret = null;
        // Markers are not checked; four bytes are dropped at each end, so 10 bytes give the 2 at
        // indices 4 and 5, and 8 bytes give an empty array.
        if ((origin == null) ||
                origin.length < (HEADER_MAGIC.length+FOOTER_MAGIC.length)) {
            return null;
        }
        ret = new byte[origin.length - HEADER_MAGIC.length-FOOTER_MAGIC.length];
        System.arraycopy(origin, HEADER_MAGIC.length, ret, 0, ret.length);

        return ret;
    }

    public static byte[] sha1(byte[] origin) {
        MessageDigest msdDigest = null;
        byte[] ret = null;
        try {
            msdDigest = MessageDigest.getInstance("SHA-1");
            msdDigest.update(origin);
            // A 20-byte digest, or null if the platform lacks SHA-1.
            ret = msdDigest.digest();
        }catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 字符串转16进制字符串
     * @param str
     * @return
     */
    public static String stringToHex(String str){
        return bytesToHexWithSeparator(str.getBytes(),"");
    }

    private static byte[] aesEncrypt(byte[] key,byte[] input) throws Exception{
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(key));
        return cipher.doFinal(input);
    }
    public static String stringToHexWithSeparator(String str,String separator){
        return bytesToHexWithSeparator(str.getBytes(),separator);
    }

    public static String decryptString(String source,String password){
        try{
            String newSource=padKey(source);
            // Here the password is Base64-decoded and decrypted with the padded source as key and
            // IV; any failure, such as bad padding or a wrong key, returns null.
            byte[] result= aesDecrypt(newSource.getBytes(),Base64.decode(password,Base64.DEFAULT));
            return new String(result);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] hexToBytes(String input){
        // Two hex digits make one byte and an odd trailing digit is ignored: "0aff" gives {10,
        // -1}, since 0xff narrows to -1. A non-hex pair throws NumberFormatException.
        int length=input.length()/2;
        byte[] result=new byte[length];
        for(int i=0;i<length;i++){
            result[i]=Integer.valueOf(input.substring(i*2,i*2+2), 16).byteValue();
        }
        return result;
    }
    public static String hexToString(String str){
        return new String(hexToBytes(str));
    }

    public static String bytesToHex(byte[] bytes){
        return bytesToHexWithSeparator(bytes,"");
    }

    private static String padKey(String source) {
        if (TextUtils.isEmpty(source))
            return "";
        // Longer sources are cut to 16 characters and shorter ones right-padded with '0', e.g.
        // "abc" plus thirteen zeros. This yields a 16-byte key only when each character encodes to
        // one byte.
        if (source.length() > 16) {
            // 最多16个
            return source.substring(0, 16);
        }
        int lengthKey = source.length();
        int padLength = 16 - lengthKey;
        if (padLength == 0)
            return source;
        StringBuilder builder = new StringBuilder();
        builder.append(source);
        for (int i = 0; i < padLength; i++) {
            builder.append('0');
        }
        return builder.toString();
    }


    private static byte[] aesDecrypt(byte[] key,byte[] input)throws Exception{
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key));
        return cipher.doFinal(input);
    }
    private static String bytesToHexWithSeparator(byte[] bytes,String separator){
        if(separator==null){
            separator="";
        }
        StringBuilder builder=new StringBuilder();
        for (byte singleByte:bytes){
            // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
            // 0x0A gives 266, "10a", then "0a".
            String hexString=Integer.toString((singleByte & 0xFF) + 0x100, 16).substring(1);
            // The separator goes before every byte, so ":" on {1, 2} gives ":01:02".
            builder.append(separator);
            builder.append(hexString);
        }
        return builder.toString();
    }
    private static void appendHexByte(StringBuffer buf, byte b) {
        String HEX_DIGITS = "0123456789ABCDEF";
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(HEX_DIGITS.charAt(b & 0x0f));
    }
}
