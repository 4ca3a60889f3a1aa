// Stand-in for CameraView 1.x's Facing (com.otaliastudios.cameraview).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
