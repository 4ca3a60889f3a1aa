/*
 * Builds a device identifier string. generateUuid tries the telephony device id, then the system
 * serial property, then the Android ID, and takes the first one of at least 8 characters. It
 * appends a suffix from encodeWithChecksum. If none qualifies, it returns an id kept in
 * preferences, created from a fixed prefix and random characters, and all random parts share one
 * Random instance.
 */
package com.allalix.fudaoutil.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * @description : 用于生成约定 规则的唯一表示
 */

public class DravotecUUID {

    private Context context;
    private Random random = new Random();
    private final String PREF_KEY_UUID = "device_info_key_uuid";
    private final String UUID_PREFIX = "ADLH3YL9KW89HJ05";
    private final String CHARSET = "abcdefhijklmnopqrstuvwxyzABCDEFHIJKMNOPQRSTUVWXYZ0123456789";

    /**
     * Maps a random int into 0..MAX_VALUE; MIN_VALUE is handled apart because negating it
     * overflows back to itself.
     */
    private int nextNonNegativeInt() {
        int randomInt = random.nextInt();
        if (randomInt >= 0) {
            return randomInt;
        } else {
            if (randomInt == Integer.MIN_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return -randomInt;
            }
        }
    }

    public String transformChunk(String input, int sn) {
        String chunk = null;

        // Positions 0 and 4 take the largest character, 1 and 5 the smallest, 2 and 6 the first, 3
        // and 7 the last; any other position yields "".
        switch (sn)
        {
            case 0:
            case 4:
                chunk = maxChar(input);
                break;
            case 1:
            case 5:
                chunk = minChar(input);
                break;
            case 2:
            case 6:
                chunk = input.substring(0, 1);
                break;
            case 3:
            case 7:
                chunk = input.substring(input.length() - 1);
                break;
            default:
                chunk = "";
        }

        return chunk;
    }

    public String maxChar(String string) {
        String stringStem = string.substring(0, 1);
        String s;

        for (int i = 1; i < string.length(); i += 1) {
            s = string.substring(i, i + 1);
            // Compares one-character strings, so order is by UTF-16 code unit; an empty input
            // makes substring(0, 1) throw.
            if (stringStem.compareTo(s) < 0) {
                stringStem = s;
            }
        }

        return stringStem;
    }

    public String minChar(String string) {
        String stringStem = string.substring(0, 1);
        String s;

        for (int i = 1; i < string.length(); i += 1) {
            s = string.substring(i, i + 1);
            if (stringStem.compareTo(s) > 0) {
                stringStem = s;
            }
        }

        return stringStem;
    }

    public DravotecUUID(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Null comes back when there is no telephony service, the READ_PHONE_STATE permission is
        // missing, or the call throws.
        if(telephonyManager == null) {
            return null;
        }
        String ret = null;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return ret;
            }
            ret = telephonyManager.getDeviceId();
        }catch (Exception e) {
        }
        return ret;
    }

    public String generateUuid() {
        String deviceId = getDeviceId();
        if(deviceId == null || deviceId.length() < 8) {
            // The serial lookup defaults to "unknown", which is 7 characters and so falls through
            // to the next source.
            deviceId = getSerialNumber();
        }
        if(deviceId == null || deviceId.length() < 8) {
            deviceId = getAndroidId();
        }
        if(deviceId == null || deviceId.length() < 8) {
            return getOrCreateUuid();
        }
        deviceId += encodeWithChecksum(deviceId);
        return deviceId;
    }

    /** Random string generation definitions */
    public String randomString(int count) {
        String ret = "";
        int n = 0;
        while(ret.length() < count) {
            n = nextNonNegativeInt() % CHARSET.length();
            ret += CHARSET.substring(n, n + 1);
        }
        return ret;
    }

    public String getSerialNumber() {
        try {
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class, String.class);
            return (String)(get.invoke(c, "ro.serialno", "unknown") );
        } catch (Exception e) {
            return null;
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String encodeWithChecksum(String input) {
        String ret = "";
        String chunk;
        int chunkCount = 8;
        int randomCount = 0;
        int nextPadIndex = 0;

        if(input.length() <= chunkCount) {
            return "";
        }

        // 0 to 4 random characters are prefixed; a count is redrawn while it plus 8 plus the input
        // length equals 40, e.g. a 30-character input never gets 2.
        randomCount = nextNonNegativeInt() % 5;
        while(randomCount + chunkCount + input.length() == 40) {
            randomCount = nextNonNegativeInt() % 5;
        }

        // Chunks are input length / 8 characters, and characters left over after eight chunks are
        // ignored. For "ABCDEFGHIJKLMNOP" the chunks AB, CD, … OP give B, C, E, H, J, K, M, P.
        int chunkLength = input.length() / chunkCount;
        for(int i = 0; i < chunkCount; i += 1) {
            nextPadIndex = i * chunkLength;
            chunk = input.substring(nextPadIndex, nextPadIndex + chunkLength);
            chunk = transformChunk(chunk, i);
            ret += chunk;
        }

        // The suffix is the random characters, then the eight chunk characters, then the random
        // count as one digit, so it is randomCount + 9 long.
        ret = randomString(randomCount) + ret + Integer.toString(randomCount);

        return ret;
    }

    public String getOrCreateUuid() {
        String ret = null;
        int randomCount = 48;

        PreferencesUtil storage = new PreferencesUtil(context);
        ret = storage.getString(PREF_KEY_UUID);
        // A missing value, or one shorter than 48 characters, is replaced; with the 16-character
        // prefix the input to encodeWithChecksum is 64 long, so each chunk is 8 characters.
        if(ret == null || ret.length() < randomCount) {
            ret = UUID_PREFIX + randomString(randomCount);
            ret += encodeWithChecksum(ret);
            storage.putString(PREF_KEY_UUID, ret);
        }

        return ret;
    }


}
