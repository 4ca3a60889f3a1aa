/*
 * Pairs the download screen with its presenter: the presenter loads or clears a folder's files,
 * and the view shows the files or an empty state.
 */
package com.allalix.hfs.knowledge.download.mvp;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.knowledge.download.FileItem;

import java.util.List;

public interface DownloadContract {

    interface View extends BaseView {

        void showFiles(List<FileItem> files);

        void showEmpty();
    }

    interface Presenter {
        void loadFiles(String folderPath);

        void clearFiles(String folderPath);
    }
}
