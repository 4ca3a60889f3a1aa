/*
 * Works on downloaded files for the download screen through Rx flows. loadFiles scans a root
 * folder for numbered subfolders, collects the plain files inside them, sorts them newest first
 * and delivers the list through showFiles. clearFiles passes the root to
 * FileUtil.deleteFileOrDirectory and then calls showEmpty. Both register their subscription with
 * the base presenter.
 */
package com.allalix.hfs.knowledge.download.mvp;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.knowledge.download.FileItem;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.DateUtils;
import com.allalix.utils.FileUtil;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter extends BasePresenter implements DownloadContract.Presenter {

    private DownloadContract.View view;

    public DownloadPresenter(DownloadContract.View view) {
        // The view must be non-null here, since its Rx manager is read before the field is set.
        super(view.getRxManager());
        this.view = view;
    }

    @Override
    public void loadFiles(String folderPath) {
        Flowable<List<FileItem>> flowable = scanFiles(folderPath);

        YxSubscriber<List<FileItem>> subscriber = new YxSubscriber<List<FileItem>>() {
            @Override
            public void onValue(List<FileItem> data) {
                view.showFiles(data);
            }
        };
        addSubscription(flowable.subscribeWith(subscriber));
    }

    /**
     * 扫描 根目录/序号/文件，按修改时间倒序排列
     */
    private Flowable<List<FileItem>> scanFiles(String pathname) {
        return Flowable.just(pathname)
                .map(folderPath -> {
                    List<FileItem> files = new ArrayList<>();
                    File rootFolder = new File(folderPath);
                    // listFiles returns null when the path is not a readable directory, so a
                    // missing root yields an empty list rather than an exception.
                    File[] folders = rootFolder.listFiles();
                    if (folders != null) {
                        for (File folder : folders) {
                            // Only subfolders whose whole name parses as an int of 0 or more are
                            // scanned: "3" gives index 3, while "tmp" or "-2" are skipped.
                            int index = parseIndex(folder.getName());
                            if (index < 0) {
                                continue;
                            }
                            File[] fileItems = folder.listFiles();
                            if (fileItems != null) {
                                for (File fileItem : fileItems) {
                                    // Only one level is read: directories inside a numbered folder
                                    // are skipped, not descended into.
                                    if (fileItem.isDirectory()) {
                                        continue;
                                    }
                                    String name = fileItem.getName();
                                    files.add(new FileItem(name, fileItem.lastModified(), index, fileItem.getAbsolutePath()));
                                }
                            }
                        }
                    }
                    return files;
                })
                .flatMap(Flowable::fromIterable)
                .toSortedList((o1, o2) -> {
                    long t1 = o1.getTime();
                    long t2 = o2.getTime();
                    // The arguments are swapped to sort newest first: times 100 and 200 compare as
                    // positive, so the item at 200 comes first. toSortedList still emits an empty
                    // list when nothing was found.
                    return Long.compare(t2, t1);
                })
                .toFlowable()
                .compose(YxSchedulers.switchSchedulers());
    }

    private String parseName(String name) {
        int begin = name.indexOf("_");
        int end = name.lastIndexOf(".");
        // Takes the text between the first underscore and the last dot, so "2_notes.pdf" gives
        // "notes".
        return name.substring(begin + 1, end);
    }

    private String formatModifiedTime(File item) {
        long time = item.lastModified();
        return DateUtils.formatDate(time, "MM月dd日  HH:mm:ss");
    }

    @Override
    public void clearFiles(final String rootDir) {
        Flowable<Boolean> flowable = Flowable.just(rootDir)
                .map(filePath -> {
                    File file = new File(filePath);
                    boolean isExists = file.exists();
                    if (isExists) {
                        FileUtil.deleteFileOrDirectory(new File(filePath));
                    }
                    // True is returned whether or not the folder existed, so the view gets
                    // showEmpty once the work finishes.
                    return true;
                })
                .compose(YxSchedulers.switchSchedulers());
        YxSubscriber<Boolean> subscriber = new YxSubscriber<Boolean>() {
            @Override
            public void onValue(Boolean data) {
                view.showEmpty();
            }
        };
        addSubscription(flowable.subscribeWith(subscriber));
    }

    private int parseIndex(String name) {
        int index = -1;
        try {
            // parseInt throws on names that are not integers, which leaves the -1 sentinel in
            // place.
            index = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            // 非序号目录，返回 -1
        }
        return index;
    }
}
