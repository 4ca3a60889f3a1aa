/*
 * A row view for one downloadable file. It inflates its own layout into itself and keeps
 * references to the status, name, size, time and progress widgets. openFile and
 * downloadWithPermission both request external-storage read and write permission through
 * PermissionUtil, and run their action only once it is granted. checkNetwork reports whether an
 * active, available network exists and shows a toast when none does. The permission calls cast the
 * context, so the row must sit in a FragmentActivity.
 */
package com.allalix.exam.schoolNotice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.allalix.exam.R;
import com.allalix.hfs.utils.FileCompat;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.yxrequest.exam.entity.DownloadFile;

import java.io.File;

public class DownloadListItem extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "DownloadListItem2";
    public TextView downloadStatusTv;
    public ImageView downloadStatusIv;
    public ImageView fileTypeIv;
    public TextView  fileNameTv;
    public ProgressBar downloadingPb;
    public TextView    totalSizeTv;
    public TextView    downloadSizeTv;
    public TextView    timeDayTv;
    public TextView    timeHourTv;
    public DownloadTask downloadTask;
    public RelativeLayout downloadingRl;
    public TextView       downloadingStatusTv;
    public RelativeLayout downloadedRl;
    public DownloadFile   file;

    /**
     * The shorter constructors chain into the three-argument one, so every construction path runs
     * initViews.
     */
    public DownloadListItem(Context context) {
        this(context, null);
    }

    public DownloadListItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Attaching to this view makes the layout's children children of this LinearLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_download_list_item, this, true);
        downloadStatusTv = findViewById(R.id.tv_download_status);
        downloadStatusIv = findViewById(R.id.iv_download_status);
        // Only the status icon is wired to onClick, not the whole row.
        downloadStatusIv.setOnClickListener(this);
        fileTypeIv = findViewById(R.id.iv_file_type);
        fileNameTv = findViewById(R.id.tv_file_name);
        downloadingPb = findViewById(R.id.pb_downloading);
        downloadingRl = findViewById(R.id.downloading_rl);
        downloadingStatusTv = findViewById(R.id.downloading_status_tv);
        downloadSizeTv = findViewById(R.id.tv_download_size);
        downloadedRl = findViewById(R.id.downloaded_rl);
        timeDayTv = findViewById(R.id.time_day_tv);
        timeHourTv = findViewById(R.id.time_hour_tv);
        totalSizeTv = findViewById(R.id.total_size_tv);
    }

    public void setFile(DownloadFile file) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The lambda reads file when the grant arrives, so the file set at that moment is the one
     * opened. Its local path must be set by then.
     */
    public final void openFile() {
        OnGrantedListener listener = () -> {
            File localFile = new File(file.getLocalPath());
            FileCompat.openFile(getContext(), localFile, "sorry附件不能打开，请下载相关软件~");
        };
        // getContext must be a FragmentActivity here, or the cast throws before any permission is
        // asked.
        PermissionUtil.Companion.with((FragmentActivity) getContext())
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(PermissionFunctions.asFunction(listener));
    }

    /**
     * Returns false with a toast both when there is no connectivity service and when there is no
     * active or available network.
     */
    public final boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            showNetworkError();
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            showNetworkError();
            return false;
        }
        return true;
    }

    public final void showNetworkError() {
        Toast.makeText(getContext(), getContext().getString(R.string.error_msg_network), Toast.LENGTH_SHORT).show();
    }

    public final void downloadWithPermission() {
        // Runs download only after both permissions are granted.
        OnGrantedListener listener = () -> download();
        PermissionUtil.Companion.with((FragmentActivity) getContext())
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(PermissionFunctions.asFunction(listener));
    }

    public final void download() {
    }
}
