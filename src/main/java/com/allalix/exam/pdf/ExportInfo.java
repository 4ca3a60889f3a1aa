/*
 * Parcelable value object that carries the settings of one export request in eight string fields.
 * Each constructor sets a different subset of the fields, and the values are read back only
 * through getters. Fields a constructor does not take stay null, and Parcel writes and reads null
 * strings, so they survive a round trip. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel is read back by position.
 */
package com.allalix.exam.pdf;

import android.os.Parcel;
import android.os.Parcelable;

public class ExportInfo implements Parcelable {

    private String type;
    private String subjectName;
    private String examId;
    private String semesterName;
    private String exportPath;
    private String withAnswer;
    private String fileName;
    private String username;

    /**
     * Sets every field except semesterName, which stays null.
     */
    public ExportInfo(String type, String subjectName, String examId, String exportPath, String withAnswer, String fileName, String username) {
        this.type = type;
        this.subjectName = subjectName;
        this.examId = examId;
        this.exportPath = exportPath;
        this.withAnswer = withAnswer;
        this.fileName = fileName;
        this.username = username;
    }

    /**
     * Leaves subjectName, fileName and username null.
     */
    public ExportInfo(String type, String examId, String semesterName, String exportPath, String withAnswer) {
        this.type = type;
        this.examId = examId;
        this.semesterName = semesterName;
        this.exportPath = exportPath;
        this.withAnswer = withAnswer;
    }

    /**
     * Leaves examId and fileName null. Overloads that take only Strings are told apart by
     * parameter count alone, here six against seven and five.
     */
    public ExportInfo(String type, String subjectName, String semesterName, String exportPath, String withAnswer, String username) {
        this.type = type;
        this.subjectName = subjectName;
        this.semesterName = semesterName;
        this.exportPath = exportPath;
        this.withAnswer = withAnswer;
        this.username = username;
    }

    /**
     * Every field stays null, and with no setters in the class such an instance stays empty.
     */
    public ExportInfo() {
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them; swapping two reads on either
     * side hands each value to the wrong field.
     */
    public ExportInfo(Parcel parcel) {
        type = parcel.readString();
        subjectName = parcel.readString();
        examId = parcel.readString();
        semesterName = parcel.readString();
        exportPath = parcel.readString();
        withAnswer = parcel.readString();
        fileName = parcel.readString();
        username = parcel.readString();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getExamId() {
        return examId;
    }

    public String getExportPath() {
        return exportPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSemesterName() {
        return semesterName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getWithAnswer() {
        return withAnswer;

    }

    /**
     * The order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(subjectName);
        dest.writeString(examId);
        dest.writeString(semesterName);
        dest.writeString(exportPath);
        dest.writeString(withAnswer);
        dest.writeString(fileName);
        dest.writeString(username);
    }

    /**
     * PDFProcess._Parcel uses this to rebuild instances on the receiving side.
     */
    public static final Parcelable.Creator<ExportInfo> CREATOR = new Creator<ExportInfo>() {
        @Override
        public ExportInfo createFromParcel(Parcel source) {
            return new ExportInfo(source);
        }

        @Override
        public ExportInfo[] newArray(int size) {
            return new ExportInfo[size];
        }
    };
}
