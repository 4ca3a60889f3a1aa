/*
 * Reads whole streams, assets and files into memory, and writes strings or streams to file paths.
 * Every helper goes through readAll. On an I/O error the read helpers return an empty string or
 * null, and the write helpers return false, so callers learn of a failure only from the return
 * value. Assets are opened through the Context's AssetManager.
 */
package com.allalix.log.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {
	/**
	 * Copies in 1024-byte chunks until read returns -1, so it blocks until the end of the stream.
	 * It does not close the input; the callers in this class close it themselves in their finally
	 * blocks.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		byte[] data = out.toByteArray();
		out.flush();
		out.close();
		return data;
	}
	
	public static String readAssetText(Context ctx,String fn) {
		// Stays "" if opening or reading fails, so a failed read looks the same as an empty asset.
		String json = "";
		try {
			InputStream in = ctx.getResources().getAssets().open(fn,AssetManager.ACCESS_RANDOM);
			try {
				byte[] data = ByteUtil.readAll(in);
				json = new String(data,"utf-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.getMessage();
		}
		return json;
	}
	
	public static byte[] readFile(File file) {
		// Stays null on any I/O error, which is distinct from an empty file: that gives a
		// zero-length array.
		byte[] data = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				data = ByteUtil.readAll(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.getMessage();
		}
		return data;
	}

    public static boolean writeText(String fn,String content) {
        FileOutputStream fos = null;
        try {
            File file = new File(fn);
            // Parent directories are created only when the target file is missing. For a bare name
            // with no directory, getParentFile returns null; the resulting exception is caught
            // below and the method returns false.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so the content replaces the old data
            // rather than appending to it.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            e.getMessage();
        }  finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return false;
    }

    public static boolean writeStream(String fn,InputStream stream) {
        FileOutputStream fos = null;
        try {
            File file = new File(fn);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // The whole input is buffered in memory before anything is written. The input stream
            // is left open for the caller to close.
            fos.write(readAll(stream));
            return true;
        } catch (Exception e) {
            e.getMessage();
        }  finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        return false;
    }
	
	/**
	 * Returns an open stream that the caller must close, or null if the asset cannot be opened.
	 */
	public static InputStream openAsset(Context ctx,String fn) {
		try {
			InputStream in = ctx.getResources().getAssets().open(fn, AssetManager.ACCESS_RANDOM);
			return in;
		} catch (IOException e) {
			e.getMessage();
		}
		return null;
	}

}
