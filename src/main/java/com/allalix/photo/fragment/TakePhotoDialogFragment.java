package com.allalix.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.allalix.hfs.utils.FileCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图: a fragment without a view that the host adds once and asks for pictures with
 * pickPictures; the paths of the pictures taken or picked go to the listener.
 */
public class TakePhotoDialogFragment extends Fragment {

    public static final int MODE_CAMERA = 1;
    public static final int MODE_ALBUM = 2;
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_MAX = "max";
    private static final int REQUEST_CAMERA = 0x301;
    private static final int REQUEST_ALBUM = 0x302;

    public interface OnPicturesSelectedListener {
        void onPicturesSelected(String[] pictures);
    }

    private OnPicturesSelectedListener listener;
    private File cameraFile;

    /**
     * @param selected the number of pictures the host already has
     * @param max      the most pictures the host takes
     */
    public static TakePhotoDialogFragment newInstance(int selected, int max) {
        TakePhotoDialogFragment fragment = new TakePhotoDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED, selected);
        args.putInt(KEY_MAX, max);
        fragment.setArguments(args);
        return fragment;
    }

    public String getFragmentTag() {
        return "TakePhotoDialogFragment";
    }

    public void setOnPicturesSelectedListener(OnPicturesSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a picture (mode 1) or picks one from the album (mode 2); nothing when the host has
     * max pictures already.
     */
    public void pickPictures(int selected, int max, int mode) {
        if (selected >= max) {
            return;
        }
        if (mode == MODE_CAMERA) {
            cameraFile = new File(requireContext().getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileCompat.getFileUri(requireContext(), cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            listener.onPicturesSelected(new String[]{cameraFile.getAbsolutePath()});
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                listener.onPicturesSelected(new String[]{path});
            }
        }
    }

    /** The album hands back a content uri: the picture is copied into the cache to get a path. */
    private String copyToCache(Uri uri) {
        File file = new File(requireContext().getExternalCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
