/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here): its FlashMode enum.
 */
package androidx.camera.core;

public enum FlashMode {
    /**
     * No AUTO here, unlike CameraX's FlashMode.
     */
    ON, OFF
}
