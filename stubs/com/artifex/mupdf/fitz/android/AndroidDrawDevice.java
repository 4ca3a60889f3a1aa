// Stand-in for the MuPDF (fitz) PDF engine, which no registry serves: no engine on this machine, so
// opening a document throws and nothing is drawn.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.NativeDevice;

public class AndroidDrawDevice extends NativeDevice {
    public AndroidDrawDevice(Bitmap bitmap, int patchX, int patchY) {
    }
}
