/*
 * Screen for writing a note with text and up to MAX_PIC_COUNT pictures, which it returns to the
 * caller as an activity result. Tapping the grid's add cell creates a TakePhotoDialogFragment on
 * first use and shows a bottom sheet whose two buttons request permissions and then start picking
 * from the camera or the album; chosen paths come back through the fragment's listener into
 * PicSelectAdapter. Tapping a picture opens ImageDeleteDialog, whose deletions call removePath.
 * The right title button returns the content and pictures with RESULT_OK, while back and the left
 * button ask for confirmation before discarding any input.
 */
package com.allalix.hfs.photo.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.photo.fragment.TakePhotoDialogFragment;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.dialog.YxBottomDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SendNoteActivity extends BaseActivity {

	public static final int MAX_PIC_COUNT = 2;

	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_PICS = "extra_pics";

	public EditText contentEditText;

	public PicSelectAdapter picAdapter;

	public YxTitleBar titleBar31;

	public TakePhotoDialogFragment takePhotoDialog;

	/**
	 * Confirming finishes the activity without setting a result; the negative button only closes
	 * the dialog.
	 */
	public final void showDiscardDialog() {
		new YxAlertDialog.Builder(SendNoteActivity.this)
			.setMessage("是否取消编辑？")
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.create()
			.show();
	}

	public YxBottomDialog bottomDialog;

	/**
	 * The bottom sheet is built once and reused; takePhotoDialog must already exist, which the
	 * add-cell click ensures by creating it before calling this.
	 */
	public final void showPickDialog() {
		if (bottomDialog == null) {
			bottomDialog = DialogUtil.createBottomTwoButtonDialog(this, view -> {
						/*拍照*/
						PermissionUtil.Companion.create(this)
								.setPermissions(Manifest.permission.CAMERA,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE)
								.checkPermissions(() -> {
									// While the add cell shows, getCount() - 1 equals the number
									// of chosen pictures, so 1 picture gives a count of 2 and
									// passes 1; this camera branch also needs CAMERA and passes 1
									// as the last argument, the album branch passes 2.
									takePhotoDialog.pickPictures(picAdapter.getCount() - 1, 2, 1);
									bottomDialog.dismiss();
									return Unit.INSTANCE;
								});
					}, view -> {
						/*从相册选图*/
						PermissionUtil.Companion.create(this)
								.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
								.checkPermissions(() -> {
									takePhotoDialog.pickPictures(picAdapter.getCount() - 1, 2, 2);
									bottomDialog.dismiss();
									return Unit.INSTANCE;
								});
					})
					.setDismissOnBackgroundClick(true)
					.setNegativeButton(R.string.cancel, null)
					.create();
		}
		bottomDialog.show();
	}

	@Override
	public void onBackPressed() {
		List<String> paths = picAdapter.getPaths();
		// Leave at once only when there is neither text nor a picture; otherwise ask before
		// discarding.
		if (TextUtils.isEmpty(contentEditText.getText().toString()) && (paths == null || paths.size() == 0)) {
			super.onBackPressed();
		} else {
			showDiscardDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnote);
		contentEditText = (EditText) findViewById(R.id.content);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		picAdapter = new PicSelectAdapter(this, MAX_PIC_COUNT);
		gridView.setAdapter(picAdapter);

		gridView.setOnItemClickListener((parent, view, position, id) -> {
			// The holder that PicSelectAdapter.getView set as the tag tells the add cell from a
			// picture cell.
			PicSelectAdapter.SquireImageViewHolder holder = (PicSelectAdapter.SquireImageViewHolder) view
					.getTag();
			if (holder.isAddButton) {
				// 选择图片
				if (picAdapter != null && picAdapter.getCount() > MAX_PIC_COUNT) {
					Toast.makeText(SendNoteActivity.this, "最多只能上传2张图片!", Toast.LENGTH_SHORT).show();
					return;
				}

				// The fragment and its selection listener are set up on the first tap only; later
				// picks pass the current count through pickPictures.
				if (takePhotoDialog == null) {
					takePhotoDialog = TakePhotoDialogFragment.newInstance(picAdapter.getCount() - 1, 2);
					// The fragment is added without a container, and commitAllowingStateLoss lets
					// the commit go through even after the activity's state has been saved.
					getSupportFragmentManager().beginTransaction().add(takePhotoDialog, takePhotoDialog.getFragmentTag()).commitAllowingStateLoss();

					takePhotoDialog.setOnPicturesSelectedListener(pictures -> {

						if (pictures != null && pictures.length > 0) {
							for (String path : pictures) {
								// Empty paths are skipped so they never become grid cells.
								if (!TextUtils.isEmpty(path)) {
									picAdapter.addPath(path);
								}
							}
						}
					});
				}

				showPickDialog();

			} else {
				// 显示图片,允许删除操作
				List<String> paths = picAdapter.getPaths();
				if (paths != null && paths.size() > 0) {
					String[] files;
					// The list is copied into an array because ImageDeleteDialog takes String[];
					// the tapped cell's position is also its index in paths, so the dialog's
					// indices match removePath.
					files = new String[paths.size()];

					for (int i = 0; i < paths.size(); i++) {
						files[i] = paths.get(i);
					}

					new ImageDeleteDialog(SendNoteActivity.this, files, position, position1 -> picAdapter.removePath(position1)).show();
				}
			}
		});

		titleBar31 = (YxTitleBar) findViewById(R.id.title);
		titleBar31.setOnRightButtonClickListener(view -> {
			String contentStr = null;
			if (contentEditText.getText() != null) {
				contentStr = contentEditText.getText().toString();
			}

			if (TextUtils.isEmpty(contentStr) && picAdapter.getPaths().size() == 0) {
				Toast.makeText(SendNoteActivity.this, "说点什么吧！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The cast holds because the adapter's list is an ArrayList, which is Serializable and
			// so can travel in the Intent.
			ArrayList<String> picPaths = (ArrayList<String>) picAdapter.getPaths();
			Intent data = new Intent();
			data.putExtra(EXTRA_CONTENT, contentStr);
			data.putExtra(EXTRA_PICS, picPaths);
			setResult(RESULT_OK, data);
			finish();
		});
		titleBar31.setOnLeftButtonClickListener(view -> {
			List<String> paths = picAdapter.getPaths();
			if (TextUtils.isEmpty(contentEditText.getText().toString()) && (paths == null || paths.size() == 0)) {
				finish();
			} else {
				showDiscardDialog();
			}
		});
	}

	@Override
	public void onDestroy() {
		// A bottom sheet still showing is dismissed before the activity goes away so its window is
		// not left attached.
		if (bottomDialog != null && bottomDialog.isShowing()) {
			bottomDialog.dismiss();
		}
		super.onDestroy();
	}
}
