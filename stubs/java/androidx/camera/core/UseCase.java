/*
 * Stand-in for CameraX 1.0.0-alpha06 (androidx.camera:camera-core, not served here): the base of the use cases that
 * CameraX binds to a lifecycle.
 */
package androidx.camera.core;

public abstract class UseCase {

    /** Called by CameraX.bindToLifecycle once the camera is open for the use case. */
    void onBind() {
    }
}
