/*
 * Headless fragment that gets a picture from the gallery or the camera, or a recorded video, and
 * hands the resulting File to onImagePicked. Each pick method checks storage, checks that some app
 * can handle the intent, asks for permissions, then starts an activity with its own request code.
 * onActivityResult sends gallery and camera results into a crop step that writes a fresh cache
 * file, and the crop or video result goes to onImagePicked. The files and MediaStore URIs are kept
 * in fields between the start call and the result, so a result only makes sense after the matching
 * pick call on the same instance.
 */
package com.allalix.fudao.common.util

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.util.FileCacheUtil
import com.allalix.fudaoutil.util.UriUtils
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ImagePickerImpl : Fragment(), ImagePicker {

  /**
   * Receives the cropped image, the source image when no crop app exists, or the video file; the
   * default does nothing.
   */
  override var onImagePicked: (File) -> Unit = {}

  /**
   * Called for every non-OK result code, including a cancel, whatever the request was.
   */
  override var onPickFailed: () -> Unit = {}

  /**
   * Resolved when the fragment is constructed; onCreate creates the directory if it is missing.
   */
  private val cacheDir: File = FileCacheUtil.getCameraDir()

  /**
   * Set by pickFromCamera and read back when the camera result arrives.
   */
  private var cameraFile: File? = null

  private var videoFile: File? = null

  private var imageFile: File? = null

  private var isSquare: Boolean = false

  private var cameraUri: Uri? = null

  /**
   * Only set on Android R and later; it is the MediaStore row for the crop output, deleted when
   * the crop does not return OK.
   */
  private var cropUri: Uri? = null

  private fun deleteMediaStoreUri(uri: Uri?) {
    uri ?: return
    context?.contentResolver?.delete(uri, null, null)
  }

  /**
   * Registers a MediaStore image row that points at the file path; returns null when file or
   * context is null or the insert yields nothing.
   */
  private fun insertMediaStoreUri(file: File?): Uri? {
    file ?: return null
    val values = ContentValues().apply {
      put(MediaStore.Images.Media.DATA, file.absolutePath)
      put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
      put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    }
    return context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
  }

  private fun createVideoFile(): File {
    // Only a path in the pictures directory; two calls in the same second produce the same name.
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    return File("${storageDir.path}${File.separator}VIDEO_$timeStamp.mp4")
  }

  override fun fetchActivity(): FragmentActivity? {
    return activity
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps this fragment and its pending file fields across configuration changes until the
    // result arrives.
    retainInstance = true
    if (!cacheDir.exists()) {
      cacheDir.mkdirs()
    }
  }

  override fun pickFromGallery() {
    // checkExternalStorage returns true when storage is unusable, so a true result stops here
    // after its toast.
    if (checkExternalStorage()) return

    val intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
          Intent(Intent.ACTION_GET_CONTENT)
        }
    intent.run {
      type = "image/*"
    }
    // Checked before asking for permission, so the user is not prompted for an action that no app
    // can perform.
    if (isActivityMissing(intent)) {
      Toast.makeText(requireActivity(), "不支持从相册选取图片的操作", Toast.LENGTH_SHORT)
          .show()
      return
    }
    withPermission(arrayOf(WRITE_EXTERNAL_STORAGE)) {
      startActivityForResult(intent, REQUEST_GALLERY)
    }
  }

  override fun pickFromCamera() {
    if (checkExternalStorage()) return

    // Assigned before the permission callback, so the field is already set when the result is
    // handled.
    cameraFile = createImageFile()
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    if (isActivityMissing(intent)) {
      Toast.makeText(requireActivity(), "找不到拍照应用，请至少安装一个拍照应用", Toast.LENGTH_SHORT)
          .show()
      return
    }
    withPermission(arrayOf(WRITE_EXTERNAL_STORAGE, CAMERA)) {
      // On R and later the output goes through a MediaStore URI kept in cameraUri so that a
      // cancelled capture can delete it; older versions use a file URI from UriUtils.
      val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        insertMediaStoreUri(cameraFile).also { cameraUri = it }
      } else {
        UriUtils.getUriForFile(requireContext(), cameraFile!!)
      }
      // If insertion failed, nothing starts and neither callback fires.
      if (uri == null) {
        return@withPermission
      }
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
      startActivityForResult(intent, REQUEST_CAMERA)
    }
  }

  override fun pickFromVideo() {
    if (checkExternalStorage()) return

    videoFile = createVideoFile()
    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // Here the output URI is attached before the resolve check, while the camera path attaches it
    // only after permission is granted.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(requireContext(), videoFile!!))
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    if (isActivityMissing(intent)) {
      Toast.makeText(requireActivity(), "找不到拍照应用，请至少安装一个拍照应用", Toast.LENGTH_SHORT)
          .show()
      return
    }
    withPermission(arrayOf(WRITE_EXTERNAL_STORAGE, CAMERA)) {
      startActivityForResult(intent, REQUEST_VIDEO)
    }
  }

  /**
   * Returns true when the pick must stop: a null state, or any state other than MEDIA_MOUNTED,
   * such as a read-only mount.
   */
  private fun checkExternalStorage():Boolean{
      val storageState=Environment.getExternalStorageState()
      if(storageState==null){
          Toast.makeText(requireActivity(), "未检测到SD卡", Toast.LENGTH_SHORT)
              .show()
          return true
      }else if(storageState!=Environment.MEDIA_MOUNTED){
          Toast.makeText(requireActivity(), "请检查SD卡", Toast.LENGTH_SHORT)
              .show()
          return true;
      }
      return false
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    Timber.d("Pick image onActivityResult: $resultCode")

    // Gallery and camera results lead to a crop, while crop and video results go to onImagePicked;
    // other request codes are ignored.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_GALLERY -> {
          // A result without data returns silently, without calling onPickFailed.
          val imageUri = data?.data ?: return
          // A new target per crop; REQUEST_CROP later delivers whatever this field holds.
          imageFile = createImageFile()
          val outUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              insertMediaStoreUri(imageFile).also { cropUri = it }
            } else {
              Uri.fromFile(imageFile)
            }
          startCrop(imageUri, outUri ?: return)
        }
        REQUEST_CAMERA -> {
          // If the camera file cannot be turned into a URI, the method returns with no callback.
          val takenPhoto =
            UriUtils.getImageUriFromFile(requireContext(), cameraFile) ?: return
          imageFile = createImageFile()
          val outUri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              insertMediaStoreUri(imageFile).also { cropUri = it }
            } else {
              Uri.fromFile(imageFile)
            }
          startCrop(takenPhoto, outUri ?: return)
        }
        REQUEST_CROP -> {
          onImagePicked(imageFile ?: return)
        }
        REQUEST_VIDEO -> {
          onImagePicked(videoFile ?: return)
        }
      }
    } else {
      // Only camera and crop have MediaStore rows to remove; gallery and video failures are just
      // reported.
      when (requestCode) {
        REQUEST_CAMERA -> deleteMediaStoreUri(cameraUri)
        REQUEST_CROP -> deleteMediaStoreUri(cropUri)
      }
      onPickFailed()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // No view is created; the fragment only serves as a host for activity results.
    return null
  }

  private fun startCrop(oldUri: Uri, newUri: Uri) {
    Intent(ACTION_CROP).run {
      setDataAndType(oldUri, "image/*")
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
      putExtra(MediaStore.EXTRA_OUTPUT, newUri)
      putExtra("crop", "true")
      // Square mode forces a 1:1 aspect and a 150 by 150 output; otherwise the crop is left free.
      if (isSquare) {
        putExtra("aspectX", 1)
        putExtra("aspectY", 1)
        putExtra("outputX", 150)
        putExtra("outputY", 150)
      }
      putExtra("scale", true)
      // With return-data false the crop app is asked to write into EXTRA_OUTPUT instead of
      // returning a bitmap in the result intent.
      putExtra("return-data", false)
      putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
      putExtra("noFaceDetection", true)
      Timber.d("Pick image resize file: $oldUri")

      if (isActivityMissing(this)) {
        // 没有裁剪功能时，使用原图
        val path = UriUtils.getFilePathFromUri(requireContext(), oldUri)
        if (path == null || path.isBlank()) {
          Timber.e("can not get file path from $oldUri")
        } else {
          onImagePicked(File(path))
        }
      } else {
        startActivityForResult(this, REQUEST_CROP)
      }
    }
  }

  private fun isActivityMissing(intent: Intent): Boolean {
    // resolveActivity returns null when no installed activity matches the intent.
    return intent.resolveActivity(requireContext().packageManager) == null
  }

  private fun createImageFile(): File {
    // Second-resolution name, so two crops started in the same second share one file.
    val name = Date().formatDate("yyyy-MM-dd_HH:mm:ss") + ".jpg"
    return File(cacheDir, name)
  }

  companion object {

    private const val TAG = "ImagePickerImpl"

    private const val ACTION_CROP = "com.android.camera.action.CROP"

    private const val REQUEST_GALLERY = 21001

    private const val REQUEST_CAMERA = 21002

    private const val REQUEST_CROP = 21003

    private const val REQUEST_VIDEO = 21004

    fun getInstance(activity: FragmentActivity, isSquare: Boolean): ImagePicker {
      // Reuses the fragment registered under TAG, so repeated calls on one activity share a single
      // picker and its pending state.
      var picker = activity.supportFragmentManager.findFragmentByTag(TAG)
      if (picker == null) {
        picker = ImagePickerImpl()
        activity.addFragment(picker, tag = TAG)
      } else {
        picker = picker as ImagePickerImpl
      }
      // Overwritten on every call, so it affects any crop started afterwards, even one belonging
      // to an earlier caller.
      picker.isSquare = isSquare
      return picker
    }
  }
}
