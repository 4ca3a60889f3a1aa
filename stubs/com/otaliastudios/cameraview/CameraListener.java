// Stand-in for CameraView 1.x's CameraListener (com.otaliastudios.cameraview): the callbacks the app overrides.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
