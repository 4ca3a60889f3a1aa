/*
 * Resolves paths under the external storage root, creates a directory or empty file when it is
 * missing, and returns the absolute path. It fails with a BaseException subtype when storage is
 * not mounted or creation fails.
 */
package com.allalix.fudao.common.cache;

import android.os.Environment;

import com.allalix.fudao.common.exception.BaseException;
import com.allalix.fudao.common.exception.ExternalStorageNotAbleException;
import com.allalix.fudao.common.exception.MakeDirException;

import java.io.File;
import java.io.IOException;

/**
 * 缓存
 */
public class CacheUtils {

    public static String getResourceCacheDir() throws BaseException {
        return ensureDir(Config.RESOURCE_PATH);
    }

    public static String getTempCacheDir() throws BaseException {
        return ensureDir(Config.TEMP_PATH);
    }

    /**
     * The dir is taken relative to the storage root, so Config.RESOURCE_PATH becomes
     * dravotec/resource under that root, and an existing directory is returned unchanged.
     */
    public static String ensureDir(String dir) throws BaseException{
        final String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            throw new ExternalStorageNotAbleException();
        }else{
            File path = new File(Environment.getExternalStorageDirectory(),dir);
            if(!path.exists()){
                if(!path.mkdirs()){
                    throw new MakeDirException();
                }
            }

            return path.getAbsolutePath();
        }
    }

    /**
     * createNewFile needs the parent directory to exist. Without it the call throws IOException,
     * which is passed on, while a false return becomes MakeDirException.
     */
    public static String ensureFile(String filePath) throws BaseException,IOException{
        final String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            throw new ExternalStorageNotAbleException();
        }else{
            File file = new File(Environment.getExternalStorageDirectory(),filePath);
            if(!file.exists()){
                if(!file.createNewFile()){
                    throw new MakeDirException();
                }
            }
            return file.getAbsolutePath();
        }
    }

}
