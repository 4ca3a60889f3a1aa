/*
 * A web fragment whose JS bridge adds downloadExample. From a JSON string holding "url", it opens
 * an already exported file with the same name, or else downloads it. A finished download is moved
 * into the export location and opened. extractFileName turns the URL path into that local file
 * name.
 */
package com.allalix.hfs.h5.export;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.h5.WebFragment;
import com.allalix.hfs.utils.FileCompat;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import kotlin.Unit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeCauseThrower;

public class WrongExportFragment extends WebFragment{

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bridge is replaced after super.onActivityCreated and before loadPage, so the page is
        // loaded with this interface.
        jsInterface = new CommonJsInterface((BaseActivity) getActivity(),webView,null){
            @JavascriptInterface
            public void downloadExample(String example) {
                try {
                    JSONObject obj = new JSONObject(example);
                    // JSON without "url" is ignored; malformed JSON is rethrown as a runtime
                    // exception.
                    if (obj.has("url")) {
                        String url = obj.getString("url");
                        File file = ExportTaskManager.getExportFile(WrongExportFragment.this.getActivity(),extractFileNameOf(WrongExportFragment.this,url));
                        if(file.exists()){
                            FileCompat.openFile(WrongExportFragment.this.getActivity(),file,"打开错误");
                        }else {
                            // This is the anonymous class's own super,
                            // CommonJsInterface.downloadHomework.
                            super.downloadHomework(url);
                        }
                    }
                } catch (JSONException e) {
                    RuntimeCauseThrower.throwRuntime(e);
                }
            }
        };
        // Moves the download into the export location and opens it there; if the move fails, the
        // file is opened from where it was downloaded.
        jsInterface.setOnFileDownloadSuc(path -> {
            File from = new File(path);
            File to = ExportTaskManager.getExportFile(getActivity(),from.getName());
            try {
                FileUtils.moveFile(from,to);
                if(to.exists()){
                    FileCompat.openFile(getActivity(),to,"打开错误");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(from.exists()){
                    FileCompat.openFile(getActivity(),from,"打开错误");
                }
            }
            return Unit.INSTANCE;
        });
        loadPage();
    }

    public static String extractFileNameOf(WrongExportFragment wrongExportFragment, String url) {
        return wrongExportFragment.extractFileName(url);
    }

    /**
     * Drops the query, then takes the text after the last "/", or the whole path if there is none.
     * For "/a/b%20c.pdf?x=1" this gives "b%20c.pdf", which decodes to "b c.pdf"; if decoding
     * throws, the undecoded name is used.
     */
    public final String extractFileName(String path){
        String name;
        if (path.contains("?")){
            String[] pieces = path.split("\\?");
            int index = pieces[0].lastIndexOf("/");
            name = pieces[0].substring(index+1,pieces[0].length());
        }else {
            int index = path.lastIndexOf("/");
            name = path.substring(index+1,path.length());
        }
        try {
            return lastNameSegment(URLDecoder.decode(name,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastNameSegment(name);
    }

    /**
     * Decoding can expose separators, so directory parts are stripped again; "x%2F..%2Fy.pdf" ends
     * as "y.pdf", and "." or ".." becomes an empty name.
     */
    private static String lastNameSegment(String name) {
        String segment = FilenameUtils.getName(name);
        if (".".equals(segment) || "..".equals(segment)) {
            return "";
        }
        return segment;
    }
}
