package com.zalnenia.checkupdate.utils;

import androidx.core.content.FileProvider;

/** Shares downloaded update packages with the installer (authority "<package>.ApkProvider"). */
public class ApkFileProvider extends FileProvider {
}
