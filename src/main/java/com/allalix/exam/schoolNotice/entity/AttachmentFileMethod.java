/*
 * Maps attachment file names or extensions to display data: a drawable icon, a MIME type for
 * opening the file, and a readable size. The three static methods are independent and keep no
 * state. getFileIconRes strips the extension from a full name itself, while getMimeType compares
 * against the bare extension.
 */
package com.allalix.exam.schoolNotice.entity;

import android.annotation.SuppressLint;

import com.allalix.exam.R;

import java.text.DecimalFormat;

public class AttachmentFileMethod {

	public static int getFileIconRes(String type) {
		// Takes everything after the last dot and matches it case-insensitively, so
		// "report.final.PDF" gives "PDF" and the pdf icon. With no dot, lastIndexOf yields -1 and
		// the whole string is compared; a null type throws NullPointerException.
		String extension = type.substring(type.lastIndexOf(".") + 1);
		if (extension.equalsIgnoreCase("doc")) {
			return R.drawable.icon_doc;
		} else if (extension.equalsIgnoreCase("docx")) {
			return R.drawable.icon_docx;
		} else if (extension.equalsIgnoreCase("pdf")) {
			return R.drawable.icon_pdf;
		} else if (extension.equalsIgnoreCase("ppt")) {
			return R.drawable.icon_ppt;
		} else if (extension.equalsIgnoreCase("pptx")) {
			return R.drawable.icon_pptx;
		} else if (extension.equalsIgnoreCase("rar")) {
			return R.drawable.icon_rar;
		} else if (extension.equalsIgnoreCase("txt")) {
			return R.drawable.icon_txt;
		} else if (extension.equalsIgnoreCase("xls")) {
			return R.drawable.icon_xls;
		} else if (extension.equalsIgnoreCase("xlsx")) {
			return R.drawable.icon_xlsx;
		} else if (extension.equalsIgnoreCase("zip")) {
			return R.drawable.icon_zip;
		} else if (extension.equalsIgnoreCase("avi")) {
			return R.drawable.icon_avi;
		} else if (extension.equalsIgnoreCase("mp3")) {
			return R.drawable.icon_mp3;
		} else if (extension.equalsIgnoreCase("rmvb")) {
			return R.drawable.icon_rmvb;
		} else if (extension.equalsIgnoreCase("wav")) {
			return R.drawable.icon_wav;
		} else if (extension.equalsIgnoreCase("wps")) {
			return R.drawable.icon_wps;
		} else if (extension.equalsIgnoreCase("jpeg")) {
			return R.drawable.icon_jpeg;
		} else if (extension.equalsIgnoreCase("jpg")) {
			return R.drawable.icon_jpg;
		} else if (extension.equalsIgnoreCase("png")) {
			return R.drawable.icon_png;
		} else {
			return R.drawable.icon_other;
		}
	}
	
	/**
	 * The lint suppression covers the default-locale toLowerCase below, which makes every
	 * comparison case-insensitive.
	 */
	@SuppressLint("DefaultLocale") 
	public static String getMimeType(String type) {
		// The comparison is exact, so a full name such as "a.jpg" falls through and yields an
		// empty string, the same result as any unknown extension or the literal "null".
		String mime = "";
		type = type.toLowerCase();
		if ("jpg".equals(type)) {
			mime = "image/jpeg";
		} else if ("jpeg".equals(type)) {
			mime = "image/jpeg";
		} else if ("bmp".equals(type)) {
			mime = "image/bmp";
		} else if ("doc".equals(type)) {
			mime = "application/msword";
		} else if ("docx".equals(type)) {
			mime = "application/msword";
		} else if ("html".equals(type)) {
			mime = "text/html";
		} else if ("htm".equals(type)) {
			mime = "text/html";
		} else if ("pdf".equals(type)) {
			mime = "application/pdf";
		} else if ("png".equals(type)) {
			mime = "image/png";
		} else if ("ppt".equals(type)) {
			mime = "application/vnd.ms-powerpoint";
		} else if ("pptx".equals(type)) {
			mime = "application/vnd.ms-powerpoint";
		} else if ("txt".equals(type)) {
			mime = "text/plain";
		} else if ("xls".equals(type)) {
			mime = "application/vnd.ms-excel";
		} else if ("xlsx".equals(type)) {
			mime = "application/vnd.ms-excel";
		} else if ("zip".equals(type)) {
			mime = "application/zip";
		} else if ("rar".equals(type)) {
			mime = "application/zip";
		} else if ("avi".equals(type)) {
			mime = "video/x-msvideo";
		} else if ("mp3".equals(type)) {
			mime = "audio/mpeg";
		} else if ("rmvb".equals(type)) {
			mime = "video/x-msvideo";
		} else if ("rar5".equals(type)) {
			mime = "application/zip";
		} else if ("wav".equals(type)) {
			mime = "audio/x-wav";
		} else if ("wps".equals(type)) {
			mime = "application/vnd.ms-works";
		} else if ("null".equals(type)) {
			mime = "";
		} else if ("mp4".equals(type)) {
			mime = "video/mp4";
		} else {
			mime = "";
		}
		return mime;
	}

	/**
	 * Formats a byte count with two decimals and a B, K or M suffix in 1024-based units; 1536
	 * gives 1536/1024 = "1.50K" and 3145728 gives "3.00M".
	 */
	public static String formatFileSize(float fileS) {
		DecimalFormat df = new DecimalFormat("#0.00");
		String fileSizeString = "";
		// Boundaries belong to the smaller unit: exactly 1024 prints "1024.00B" and exactly
		// 1048576 prints "1024.00K". Negative or NaN sizes match no branch and return an empty
		// string.
		if (fileS >= 0 && fileS <= 1024) {
			fileSizeString = df.format(fileS) + "B";
		} else if (fileS > 1024 && fileS <= 1048576) {
			fileSizeString = df.format(fileS / 1024) + "K";
		} else if (fileS > 1048576) {
			fileSizeString = df.format(fileS / 1048576) + "M";
		}
		return fileSizeString;
	}
	
}
