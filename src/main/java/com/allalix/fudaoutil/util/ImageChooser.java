/*
 * Starts either a camera capture or an album pick through startActivityForResult on the hosting
 * Fragment or Activity, then turns the later result into a file path. chooseImage records the
 * request type and, for the camera, the path of the file the camera app is told to write.
 * handleActivityResult must then be called on the same instance, because it compares the incoming
 * request code with that stored type and returns the stored camera path. Failures before launch
 * are reported to the user as short toasts rather than thrown.
 */
package com.allalix.fudaoutil.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * 专门负责image的选取
 * 
 */

public class ImageChooser {

	public static final String KEY_TYPE = "type_key";
	public static final String KEY_PATH = "path_key";
	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_ALBUM = 101;

	/**
	 * Only one of fragment and activity is non-null, set by the constructor used; launchIntent and
	 * the resolve checks branch on which one it is.
	 */
	private Fragment fragment = null;

	private Activity activity = null;

	/**
	 * Used only for toasts; for a fragment it is read at construction, so it is null if the
	 * fragment was not attached yet, and showToast then does nothing.
	 */
	private Context context;

	/**
	 * Chooses which FileCacheUtil directory holds the camera output file.
	 */
	private boolean useExternalStorage = false;

	private int requestType;

	private String imagePath;

	public ImageChooser(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.activity = null;
	}

	public ImageChooser(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.fragment = null;
	}

	private Context getContextOrActivity() {
		if (activity != null) {
			return this.activity;
		}
		// requireActivity throws IllegalStateException when the fragment is not attached to an
		// activity.
		return fragment.requireActivity();
	}

	/**
	 * Returns null when the directory lookup throws, which takePhoto reports as a missing SD card.
	 */
	private File createImageFile() {
		String filename = createFileName();
		String parent = null;
		try {
			if (useExternalStorage)
				parent = FileCacheUtil.getDrawCacheDirPath();
			else
				parent = FileCacheUtil.getResourceDirPath();

		} catch (FileCacheUtil.ExternalStorageNotAbleException e) {
			Timber.e(e);
		} catch (FileCacheUtil.MakeDirException e) {
			Timber.e(e);
		}

		if (parent != null)
			return new File(parent, filename);
		else
			return null;
	}

	/**
	 * The name has second precision, so two captures within the same second map to the same file
	 * name.
	 */
	private String createFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss",
				Locale.US);
		String filename = sdf.format(new Date());
		filename += ".jpg";

		return filename;
	}

	private void pickFromAlbum() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");
		// Without an app that handles ACTION_PICK for images, the user gets a toast and nothing is
		// launched.
		if (activity != null
				&& pickIntent.resolveActivity(activity.getPackageManager()) == null) {
			showToast("不支持从相册选取图片的操作");
			return;
		}
		if (fragment != null
				&& pickIntent
						.resolveActivity(fragment.getActivity()
								.getPackageManager()) == null) {
			showToast("不支持从相册选取图片的操作");
			return;
		}
		launchIntent(pickIntent, REQUEST_ALBUM);
	}

	private String takePhoto() {
		String ret = null;

		// Camera.getNumberOfCameras must report at least one camera or the capture is not
		// attempted.
		boolean cameraAvailable = OSUtils.isCameraAvailable();

		if (cameraAvailable) {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			File file = createImageFile();
			if (file != null) {
				// The camera app writes the full image into this content URI instead of returning
				// a thumbnail.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						UriUtils.INSTANCE.getUriForFile(getContextOrActivity(), file));
				try {
					launchIntent(takePictureIntent, REQUEST_CAMERA);
					// The path is returned only when the launch did not throw.
					ret = file.getAbsolutePath();
				} catch (ActivityNotFoundException e) {
					showToast("找不到拍照应用，请至少安装一个拍照应用");
				}
			} else {
				showToast("请在使用相机之前，插入SD卡");
			}
		} else {
			showToast("您的设备貌似没有摄像头...");
		}

		return ret;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setUseExternalStorage(boolean userExternalStorage) {
		this.useExternalStorage = userExternalStorage;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	private void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public String chooseImage(int type) throws IllegalArgumentException {
		requestType = type;
		if (requestType == REQUEST_CAMERA) {
			imagePath = takePhoto();
		} else if (requestType == REQUEST_ALBUM) {
			pickFromAlbum();
		} else {
			throw new IllegalArgumentException("from what?!");
		}
		// For the album, imagePath is not touched here, so the returned value is whatever it
		// already held.
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String handleActivityResult(int requestCode, Intent data)
			throws IllegalArgumentException {
		String ret = null;

		// A mismatched code is reported through CrashReport and yields null instead of an
		// exception.
		if (requestCode != requestType) {
			CrashReport.postCatchedException(new IllegalArgumentException(
					"onActivityResult requestCode is different from the type,type="
							+ requestType));
			return null;
		}

		if (requestCode == REQUEST_ALBUM && data != null) {
			Uri selectedImage = data.getData();
			ret = UriUtils.INSTANCE.getFilePathFromUri(getContextOrActivity(), selectedImage);
		} else if (requestCode == REQUEST_CAMERA) {
			// The stored path is returned as is; nothing here checks that the camera app wrote the
			// file.
			ret = imagePath;
		}

		return ret;
	}

	private void launchIntent(Intent intent, int type)
			throws ActivityNotFoundException {
		// The fragment is preferred so the result is delivered to its onActivityResult; with
		// neither host, nothing starts.
		if (fragment != null) {
			fragment.startActivityForResult(intent, type);
		} else if (activity != null) {
			activity.startActivityForResult(intent, type);
		}
	}

	/**
	 * Lets a caller filter onActivityResult codes before passing them to handleActivityResult.
	 */
	public static boolean isValidRequestCode(int requestCode) {
		return requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA;
	}
}
