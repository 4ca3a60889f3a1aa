package com.allalix.hfs;

import android.content.Context;

import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

public class KnowledgePref {

    public static Context getContext() {
        return HfsApp.getInstance();
    }

    public static String getBookPeriod() {
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        return bookProfileReq.getBookProfile() != null ? bookProfileReq.getBookProfile().getPeriod() : "";
    }

    public static String getCommonPref() {
        return CommonSPCache.getUserId();
    }

    public static boolean isStudentInfoReady(){
        return StudentInfoSPCache.isMember();
    }

    /**
     * The child's grade (e.g. 初一) that the homework answers are asked for.
     */
    public static String getUserGrade() {
        return StudentInfoSPCache.getStudentGrade();
    }

    public static String getStudentName() {
        return StudentInfoSPCache.getStudentName();
    }

    /**
     * The period of the child's textbook, which the question bank's textbook choices are asked for.
     */
    public static String getKbPref() {
        return getBookPeriod();
    }

    public static String getGrade() {
        return getUserGrade();
    }

    /**
     * The period (e.g. 初中) the question bank asks the saved config for.
     */
    public static String getPeriod() {
        return getBookPeriod();
    }

    /**
     * Where a shielded build still shows question downloads: for members only (as the paper download asks).
     */
    public static boolean isDownloadEnabled() {
        return HfsCommonPref.isStudentPrivate();
    }

    /**
     * The folder name the downloaded papers are kept under: the signed-in user's id.
     */
    public static String getSubjectId() {
        return CommonSPCache.getUserId();
    }

    /**
     * The press version of the child's textbook, which the knowledge base's papers and question statistics are
     * asked for ("" while no textbook is set).
     */
    public static String getVersionId() {
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        if (bookProfileReq.getBookProfile() == null || bookProfileReq.getBookProfile().getBooks().isEmpty()) {
            return "";
        }
        return bookProfileReq.getBookProfile().getBooks().get(0).getPress_version();
    }

    public static boolean isStudentBound() {
        return HfsCommonPref.isStudentBound();
    }

    /**
     * The signed-in user's id and the child's name (shown in the English follow-read rank list).
     */
    public static String getUserId() {
        return CommonSPCache.getUserId();
    }

    public static String getUserName() {
        return getStudentName();
    }

    /**
     * The press version of the child's English textbook, which the English follow-read book is asked for.
     */
    public static String getVersion() {
        return StudentInfoSPCache.getPressVersion("英语");
    }
}
