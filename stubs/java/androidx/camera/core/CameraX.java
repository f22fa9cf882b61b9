/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here): binds use cases to a lifecycle. The camera device behind it
 * is ImageCapture's picture file; the use cases are bound at once, unless the lifecycle is already destroyed.
 */
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class CameraX {

    public enum LensFacing {
        BACK
    }

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        for (UseCase useCase : useCases) {
            useCase.onBind();
        }
    }
}
