/*
 * Stand-in for CameraX 1.0.0-alpha06 (androidx.camera:camera-core, not served here): its AspectRatio enum.
 */
package androidx.camera.core;

public enum AspectRatio {
    RATIO_4_3, RATIO_16_9
}
