/*
 * Shows the user's avatar on a personal-info screen. On create it loads profile data through
 * MinePresenter, and on each resume it redraws the avatar from the copy cached in HfsCommonPref.
 * Tapping the avatar row opens MineAvatarActivity, whose result may carry a new avatar string
 * under the avatar extra. A second chain picks or captures a photo, sends it to the system crop
 * action with a file output, and then uploads the cropped file through PersonalPresenter. The
 * presenters report back through showMineInfo and showPersonalInfo, which close the loading
 * indicator, while pendingAction, captureFile and cropOutputUri carry state across the activity
 * round trips.
 */
package com.allalix.hfs4p.mine.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.utils.PrefUtil;
import com.allalix.permission.Granter;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.user.mine.activity.MineAvatarActivity;
import com.allalix.user.mine.presenter.PersonalPresenter;
import com.allalix.utils.APIUtils;
import com.allalix.utils.FileUtil;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.io.File;

/**
 * 个人信息
 */
@Route(path = "/app/PersonalInfoActivity")
public class PersonalInfoActivity extends BaseActivity implements UserCenterContract.PersonalView {

    /**
     * Request codes for the three stages; pendingAction stores PICK or CAPTURE so a cancelled crop
     * can reopen the same source.
     */
    public static final int PICK_REQUEST_CODE = 0x00;
    public static final int CAPTURE_REQUEST_CODE = 0x01;
    public static final int CROP_REQUEST_CODE = 0x02;
    /**
     * Serves both as the result-extra name read in onActivityResult and as the field name passed
     * to uploadAvatar.
     */
    public static final String AVATAR_KEY = "avatar";

    public YxTitleBar1b mTitle;
    public ImageView mIvAvaterArrow;
    public ImageView mIvPersonalAvatar;
    public RelativeLayout mRlPersonalAvatar;

    public PersonalPresenter personalPresenter;

    public MinePresenter minePresenter;

    /**
     * A value of -1 means neither takePhoto nor pickPhoto has run yet, so a cancelled crop
     * relaunches nothing.
     */
    public int pendingAction = -1;
    public Granter granter;
    public YxBottomDialog avatarDialog;
    /**
     * Set by takePhoto before the camera starts, so the photo can be found when the camera
     * returns; picDir is created lazily by takePhoto or onActivityResult.
     */
    public File captureFile;
    public File picDir;

    /**
     * Holds the crop destination across the crop round trip, because the crop result is read from
     * this file rather than from the returned Intent.
     */
    public Uri cropOutputUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("wd_grxx_self_in");
        setContentView(R.layout.activity_personal_info);
        bindViews();

        UmengEvent.onEvent(this, "kf_wd_Pgrxx");

        granter = Granter.create(this);
        personalPresenter = new PersonalPresenter(this);
        minePresenter = new MinePresenter(this);

        // Shows the loading indicator, which showMineInfo later dismisses.
        requestUserInfo();

        mRlPersonalAvatar.setOnClickListener(view -> openAvatarPage());
    }

    /**
     * Every lookup is required, so the layout must contain all four ids or binding fails at
     * startup.
     */
    public final void bindViews() {
        View decorView = getWindow().getDecorView();
        mTitle = Utils.findRequiredViewAsType(decorView, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
        mIvAvaterArrow = Utils.findRequiredViewAsType(decorView, R.id.iv_avater_arrow, "field 'mIvAvaterArrow'", ImageView.class);
        mIvPersonalAvatar = Utils.findRequiredViewAsType(decorView, R.id.iv_personal_avatar, "field 'mIvPersonalAvatar'", ImageView.class);
        mRlPersonalAvatar = Utils.findRequiredViewAsType(decorView, R.id.rl_personal_avatar, "field 'mRlPersonalAvatar'", RelativeLayout.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEvent.onEvent(getContext(), "grzx_grxx_zsgrxx_show");

        // Redraws from the cached avatar on each return, so a change saved while another screen
        // was open appears here.
        refreshAvatar();
    }

    private void refreshAvatar() {
        GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(), R.drawable.mine_img_avatar_defalt, mIvPersonalAvatar);
    }

    public void requestUserInfo() {
        showLoading();
        minePresenter.loadMineInfo();
    }

    public final void takePhoto() {
        if (!isSdCardMounted()) {
            Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // Created lazily and reused by later captures and crops; files go into a pic folder under
        // the app's external files path.
        if (picDir == null) {
            picDir = new File(FileUtil.getExternalAppFilesPath(this) + "/" + "pic");
        }
        captureFile = createFile(picDir, "jpg");
        // The camera writes its full-size output to this Uri instead of returning a thumbnail.
        Uri imageUri = FileCompat.getFileUri(this, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Recorded before launch so a cancelled crop can restart the camera.
        pendingAction = CAPTURE_REQUEST_CODE;
        startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    public final void pickPhoto() {
        if (!isSdCardMounted()) {
            Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        pendingAction = PICK_REQUEST_CODE;
        Intent intent;
        // Uses the media-store picker when APIUtils reports that it is supported, and a generic
        // content chooser otherwise; both return the chosen image's Uri in the result data.
        if (APIUtils.supportsMediaPick()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_REQUEST_CODE);
        } else {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }

    /**
     * Creates the directory if needed but not the file itself; returns a path named by
     * buildFileName.
     */
    public final File createFile(File dir, String extension) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, buildFileName(extension));
    }

    /**
     * Names the file by the current milliseconds, so a time of 1234 ms with jpg gives "1234.jpg";
     * two calls in the same millisecond give the same name.
     */
    public final String buildFileName(String extension) {
        return System.currentTimeMillis() + "." + extension;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新头像
        if (data != null) {
            String avater = data.getStringExtra(AVATAR_KEY);
            if (!TextUtils.isEmpty(avater)) {
                GlideUtil.displayImage(getContext(), avater, mIvPersonalAvatar);
            }
        }

        // A non-OK result ends handling here; only a cancelled or failed crop relaunches the
        // source named by pendingAction, so backing out of the crop returns the user to the
        // gallery or camera.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == CROP_REQUEST_CODE) {
                if (pendingAction == PICK_REQUEST_CODE) {
                    pickPhoto();
                } else if (pendingAction == CAPTURE_REQUEST_CODE) {
                    takePhoto();
                }
            }
            return;
        }

        if (picDir == null) {
            picDir = new File(FileUtil.getExternalAppFilesPath(this) + "/" + "pic");
        }
        // Each source gets a fresh timestamped output file, so a crop doesn't overwrite an earlier
        // one.
        if (requestCode == PICK_REQUEST_CODE) {
            cropOutputUri = Uri.fromFile(createFile(picDir, "jpg"));
            cropPhoto(data.getData(), cropOutputUri);
        } else if (requestCode == CAPTURE_REQUEST_CODE) {
            if (captureFile == null) {
                ToastUtils.showShortText(this, "拍照失败");
                return;
            }
            cropOutputUri = Uri.fromFile(createFile(picDir, "jpg"));
            // The camera file is turned into a content Uri before cropping, while the picked image
            // already arrives as a Uri in data.
            cropPhoto(FileCompat.getImageContentUri(this, captureFile), cropOutputUri);
        } else if (requestCode == CROP_REQUEST_CODE) {
            // Reads the file the crop wrote to cropOutputUri; a result file that is missing or
            // empty is skipped without a message.
            String cropOutputPath = FileUtil.getFilePathFromUri(this, cropOutputUri);
            if (TextUtils.isEmpty(cropOutputPath)) {
                ToastUtils.showShortText(this, "图片裁剪失败");
                return;
            }
            File cropOutputFile = new File(cropOutputPath);
            if (cropOutputFile.exists() && cropOutputFile.length() > 0) {
                showLoadingMessage(getString(R.string.updateloading));
                personalPresenter.uploadAvatar(AVATAR_KEY, cropOutputFile);
            }
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to 150 by 150 pixels, written as JPEG to
     * cropUri rather than returned in the Intent; the result arrives in onActivityResult under
     * CROP_REQUEST_CODE.
     */
    public void cropPhoto(Uri imgUri, Uri cropUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪应用时直接上传原图
            String cropOutputPath = FileUtil.getFilePathFromUri(this, imgUri);
            // When no crop app exists, the uncropped source is uploaded if it resolves to a
            // non-empty local file; otherwise an error toast is shown.
            if (!TextUtils.isEmpty(cropOutputPath)) {
                File cropOutputFile = new File(cropOutputPath);
                if (cropOutputFile.exists() && cropOutputFile.length() > 0) {
                    showLoadingMessage(getString(R.string.updateloading));
                    personalPresenter.uploadAvatar(AVATAR_KEY, cropOutputFile);
                    return;
                }
            }
            Toast.makeText(this, "上传头像错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only for the mounted state; only a null state gets this method's own toast, and
     * for other states the caller shows its message.
     */
    public final boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state != null) {
            return state.equals(Environment.MEDIA_MOUNTED);
        } else {
            Toast.makeText(this, getString(R.string.sdcard_not_avaliable), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 打开头像页面
     */
    public final void openAvatarPage() {
        UmengEvent.onEvent(getContext(), "grzx_grxx_djwdtx_click");
        Intent intent = new Intent(this, MineAvatarActivity.class);
        // Request code 100 matches no branch in onActivityResult, so only the avatar-extra check
        // handles its result.
        startActivityForResult(intent, 100);
    }

    @Override
    public void showPersonalInfo(UserSnapshot entity) {
        // Handles the upload response: for a non-null entity, its avatar is passed to
        // PrefUtil.saveUserToken and the image is reloaded from HfsCommonPref; a null entity is
        // treated as failure, and loading is dismissed either way.
        if (entity != null) {
            PrefUtil.saveUserToken(entity.getAvatar());
            GlideUtil.loadImage(this, HfsCommonPref.getUserAvatar(), R.drawable.bitmap_student, mIvPersonalAvatar);
        } else {
            Toast.makeText(this, "上传图片失败", Toast.LENGTH_SHORT).show();
        }
        dismissLoading();
    }

    @Override
    public void showMineInfo(UserSnapshot userSnapshotEntity) {
        if (userSnapshotEntity != null) {
            // Caches the snapshot before refreshAvatar, which reads the avatar from that cache.
            HfsCommonPref.saveUserSnapshot(userSnapshotEntity);
            refreshAvatar();
        }
        dismissLoading();
    }
}
