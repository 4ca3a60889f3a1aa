// Stand-in for CameraView 1.x's Flash (com.otaliastudios.cameraview).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, TORCH
}
