package com.eltefen.codebhak.tesstwo

import android.graphics.Matrix
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig

/**
 * Builds the CameraX preview use case and shows its frames in the view finder, turned to the display.
 */
class PreviewBuilder {
    companion object {
        fun build(config: PreviewConfig, viewFinder: TextureView): Preview {
            val preview = Preview(config)
            // This runs each time the camera hands over a new output.
            preview.setOnPreviewOutputUpdateListener { output ->
                // A TextureView takes a new surface texture only after it is attached again, so it is put back
                // at the bottom of its parent.
                val parent = viewFinder.parent as ViewGroup
                parent.removeView(viewFinder)
                parent.addView(viewFinder, 0)
                viewFinder.setSurfaceTexture(output.surfaceTexture)
                // The view's display is read, so the view finder must be attached when output
                // arrives.
                val degrees = when (viewFinder.display.rotation) {
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }
                val matrix = Matrix()
                // The frame rotates against the display about the view's centre; at ROTATION_90 it
                // turns -90° about (width/2, height/2).
                matrix.postRotate(-degrees.toFloat(), viewFinder.width / 2f, viewFinder.height / 2f)
                viewFinder.setTransform(matrix)
            }
            return preview
        }
    }
}
