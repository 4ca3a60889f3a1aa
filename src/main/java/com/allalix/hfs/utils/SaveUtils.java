/*
 * Saves a bitmap as a JPEG into the gallery under DCIM and the app's relative folder, and picks
 * the path by API level. Before Android Q it writes a file directly and asks the media scanner to
 * index it. From Q on it inserts a pending MediaStore row, streams the image into it and then
 * clears the pending flag. saveBitmapAsync and saveBitmapFromPath both feed saveBitmap, which does
 * the dispatch; both storage paths compress at quality 50 and name the image after the current
 * time in milliseconds.
 */
package com.allalix.hfs.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SaveUtils {
	public static final String TAG = "SaveUtils";

	/**
	 * A null bitmap returns false before any storage is touched. Only the file path recycles the
	 * bitmap, so on Q and later the caller still owns it afterwards.
	 */
	public static boolean saveBitmap(Context ctx,Bitmap bitmap) {
		if (null == bitmap) {
			return false;
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
			return saveBitmapToFile(ctx,bitmap);
		} else {
			return saveBitmapToMediaStore(ctx,bitmap);
		}
	}

	@RequiresApi(Build.VERSION_CODES.Q)
	public static ContentValues buildImageValues(Context ctx) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH,
				Environment.DIRECTORY_DCIM + File.separator + HfsApp.getInstance().getRelativePath());
		// IS_PENDING set to 1 keeps the new row hidden from other apps until
		// saveBitmapToMediaStore resets it to 0 after the bytes are written.
		values.put(MediaStore.Images.Media.IS_PENDING, 1);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
		return values;
	}

	@RequiresApi(Build.VERSION_CODES.Q)
	public static boolean saveBitmapToMediaStore(Context ctx, Bitmap bitmap) {
		// 1. 声明插入的地址，分别是内部存储与外部存储
		Uri collection = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		// 2. 创建ContentValues对象，准备插入需要的数据
		ContentValues values = buildImageValues(ctx);
		// 3. 向ContentResolver发起插入请求
		Uri uri = ctx.getContentResolver().insert(collection, values);
		// A null uri means the row could not be created, so no stream is opened and nothing needs
		// deleting.
		if (uri == null) {
			return false;
		}
		OutputStream os = null;
		try {
			// 4. 根据insert函数返回的插入地址获取文件输出流
			os = ctx.getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
			// 5. 清空ContentValues对象，填写图片的相关描述信息
			values.clear();
			// Only IS_PENDING is sent in the update, so the name, path and dates written at insert
			// stay as they are.
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			// 6. 更新图片信息
			ctx.getContentResolver().update(uri, values, null, null);
			return true;
		} catch (Exception e) {
			// 写入或更新失败，则删除已插入的记录
			ctx.getContentResolver().delete(uri, null, null);
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static boolean saveBitmapToFile(Context ctx, Bitmap bitmap) {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The target is DCIM/<relative path>/<millis>.jpg, so two saves in the same millisecond
		// resolve to the same file; the exists check then skips creation and the stream overwrites
		// it.
		File file = new File(dcim, HfsApp.getInstance().getRelativePath() + File.separator + System.currentTimeMillis() + ".jpg");

		OutputStream outputStream = null;
		boolean b = false;
		try {
			if (!file.exists()) {
				// mkdirs creates the relative folder on the first save into it.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// 文件输出流
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			b = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			// The caller's bitmap is recycled once compress has run, so it must not be drawn or
			// reused after this method returns.
			if (!bitmap.isRecycled()){
				bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 通知媒体库扫描新文件，使其在相册中可见
		MediaScannerConnection.scanFile(ctx, new String[] {file.getAbsolutePath()}, new String[] {"image/*"}, (path, uri) -> {

		});

		// The scan is started only after the stream is closed and its callback is empty, so this
		// flag reflects only the compress result, not whether indexing succeeded.
		return b;
	}

	public static void saveBitmapAsync(BaseActivity activity, Bitmap bitmap, Function1<Boolean, Unit> callback) {
		// A null bitmap reports false synchronously on the calling thread.
		if (bitmap == null){
			if (callback != null){
				callback.invoke(false);
			}
			return;
		}
		try {
			// The save runs on an io scheduler thread, and with no observeOn the callback is
			// invoked on that same thread, so callback code that touches views must switch threads
			// itself.
			activity.addDisposable(Flowable.just(bitmap)
					.subscribeOn(Schedulers.io())
					.subscribeWith(new YxSubscriber<Bitmap>() {
						@Override
						public void onValue(Bitmap bitmap) {
							// The save happens only inside this null check, so passing a null
							// callback saves nothing.
							if(null != callback) {
								callback.invoke(SaveUtils.saveBitmap(activity, bitmap));
							}
						}
					}));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 从文件路径解码图片后保存
	public static boolean saveBitmapFromPath(Context ctx, String path) {
		try {
			// decodeFile yields null for a missing or undecodable file, which saveBitmap turns
			// into false.
			return SaveUtils.saveBitmap(ctx,BitmapFactory.decodeFile(path));
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
