package com.eltefen.codebhak.tesstwo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltefen.codebhak.activities.CameraPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Template class for creating a camera preview
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Preview resizing modes
     */
    public enum PreviewFitMode {
        /**
         * Fit preview to parent, resulting in no cropping of the preview, but blank space on the sides
         */
        FitToParent,

        /**
         * No blank space on the sides, but some of the preview results cropped
         */
        NoBlank
    }

    /**
     * Listener for when a preview is ready to be displayed
     */
    public static interface OnPreviewReadyListener {
        /**
         * When the preview is shown and we can start taking pictures
         */
        void onPreviewReady();
        /**
         * Called from CameraOpenTask.onPostExecute when Camera.open threw and returned null;
         * onPreviewReady is not called in that case.
         */
        void onErrorOpeningCamera();
    }

    /**
     * Listener from when a picture has been taken
     */
    public static interface OnPictureTakenListener {
        /**
         * When the picture has been taken and decoded
         * @param bm The bitmap taken
         */
        void onPictureTaken(Bitmap bm);
    }

    /**
     * Notified only after startPreview succeeds, with the width and height that surfaceChanged
     * received.
     */
    public static interface OnSurfaceReadyListener {
        /**
         * Simple callback when the surface has been created
         */
        void onSurfaceReady(int width, int height);
    }

    /**
     * Preview listener instance
     */
    private OnPreviewReadyListener previewReadyListener;

    /**
     * Surface listener instance
     */
    private OnSurfaceReadyListener surfaceReadyListener;

    /**
     * Camera
     */
    protected Camera camera;

    /**
     * The holder
     */
    public SurfaceHolder holder;

    /**
     * Center X for the surface
     */
    private int centerX = -1;

    /**
     * Center Y for the surface
     */
    private int centerY;

    /**
     * An image to draw on top of the preview
     */
    private Bitmap bitmap;

    /**
     * The size of the preview
     */
    protected Size previewSize;

    /**
     * The size of the imaged to be taken
     */
    protected Size pictureSize;

    /**
     * List of picture sizes supported by the camera
     */
    protected List<Size> pictureSizes;

    /**
     * List of preview sizes supported by the camera
     */
    protected List<Size> previewSizes;

    /**
     * Second list of the preview sizes supported by the camera
     */
    protected List<Size> previewSizeList;

    /**
     * Current activity that is using the preview
     */
    protected Activity activity;

    /**
     * Display orientation
     */
    public int displayOrientation = 0;

    /**
     * Flag to indicate that the layout has been resized
     */
    protected boolean layoutChanged = false;

    /**
     * Set the fit mode for the preview
     */
    private PreviewFitMode fitMode;

    /**
     * Set in surfaceCreated to the last, narrowest entry of the sorted preview sizes; used when no
     * preview size has a picture size of the same ratio. Stays null if the camera reports no
     * preview sizes.
     */
    private Size fallbackSize;

    /**
     * Ids not below Camera.getNumberOfCameras() are replaced by 0 in the constructor.
     */
    private int cameraId;


    /**
     * Async task used to open the camera
     */
    public class CameraOpenTask extends AsyncTask<Camera, Void, Camera> {

        private Activity activity;

        CameraOpenTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Runs off the UI thread; the vararg argument is ignored. Any exception from Camera.open
         * becomes a null result, reported in onPostExecute.
         */
        protected Camera doInBackground(Camera... camera) {
            try {
                return Camera.open(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        protected void onPostExecute(Camera camera) {
            super.onPostExecute(camera);

            // When the activity is finishing, nothing is stored and no listener is called; the
            // camera that was opened is released.
            if (activity == null || activity.isFinishing()) {
                if (camera != null) camera.release();
                cancel(true);
                return;
            }

            if (camera == null) {
                if (previewReadyListener != null) {
                    previewReadyListener.onErrorOpeningCamera();
                }
                return;
            }

            // The camera and the size lists are set before the surface callback is added, because
            // surfaceCreated and surfaceChanged use previewSizes and camera.
            CameraPreview.this.camera = camera;
            Camera.Parameters params = camera.getParameters();
            previewSizes = params.getSupportedPreviewSizes();
            previewSizeList = params.getSupportedPreviewSizes();
            pictureSizes = params.getSupportedPictureSizes();

            holder = getHolder();
            holder.addCallback(CameraPreview.this);

            if (previewReadyListener != null) {
                previewReadyListener.onPreviewReady();
            }
        }
    }


    /**
     * Constructor
     *
     * @param activity Activity context
     * @param cameraId The specified id for the camera. The id is from 0 to {@link Camera#getNumberOfCameras} - 1
     */
    public CameraPreview(Activity activity, int cameraId, PreviewFitMode fitMode) {
        super(activity);

        this.activity = activity;
        this.fitMode = fitMode;

        // Check valid camera id
        if (cameraId < Camera.getNumberOfCameras()) {
            this.cameraId = cameraId;
        } else {
            this.cameraId = 0;
        }

        //Photos folder
        File dir = new File(CameraPreviewActivity.photoFolder);
        if(!dir.exists()) {
            dir.mkdir();
        }

        // Opening is asynchronous, so camera is null until onPostExecute; updatePreview and stop
        // check for that.
        new CameraOpenTask(activity).execute();
    }

    /**
     * Creates the given resolution preview into the layout
     *
     * @param width  The output width
     * @param height The output height
     */
    private void updatePreview(int width, int height) {
        if (camera == null) {
            return;
        }
        // The preview is stopped before the preview and picture sizes are changed.
        camera.stopPreview();
        Parameters params = camera.getParameters();
        boolean isPortrait = isPortrait();

        // Sizes are chosen only on a pass that did not just resize the view. After a resize, the
        // next surfaceChanged reuses the stored previewSize and pictureSize and goes straight to
        // configuring the camera.
        if (!layoutChanged) {
            Size previewSize = determinePreviewSize();
            Size pictureSize = determinePictureSize(previewSize);

            this.previewSize = previewSize;
            this.pictureSize = pictureSize;

            layoutChanged = adjustSurfaceLayoutSize(previewSize, isPortrait, width, height);

            if (layoutChanged) {
                // we return early because the new layout triggers another surface change, which calls this one again
                return;
            }

        }

        configureCameraParameters(params);

        // Cleared so that a later surface change chooses sizes again.
        layoutChanged = false;

        try {
            camera.startPreview();
            if (surfaceReadyListener != null) {
                surfaceReadyListener.onSurfaceReady(width, height);
            }
        } catch (Exception e) {
            // On failure only a toast is shown; the surface listener is not notified.
            Toast.makeText(activity, "Failed to start preview: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Collects picture sizes whose width/height ratio equals targetRatio exactly (1920x1080 and
     * 1280x720 both give the same float) and whose width is at most maxWidth. Returns the widest
     * match, or null if there is none.
     */
    private Camera.Size findSizeForRatio(float targetRatio, int maxWidth) {
        List<Size> closestSizes = new ArrayList<Size>();

        // Find a picture size that has the same ratio and is not wider than the max width
        boolean found = true;
        // Each pass without a match raises maxWidth by CameraPreviewActivity.pictureWidthStep. The
        // loop stops at the first pass with a match, or once maxWidth reaches
        // CameraPreviewActivity.pictureWidthLimit.
        while (found) {
            for (Size supportedSize : pictureSizes) {
                float supportedRatio = (float) supportedSize.width / (float) supportedSize.height;
                if (supportedRatio == targetRatio && supportedSize.width <= maxWidth) {
                    found = true;
                    closestSizes.add(supportedSize);
                }
            }

            // Increase max width if none found
            if (closestSizes.size() == 0) {
                found = true;
                maxWidth += CameraPreviewActivity.pictureWidthStep;
            } else {
                found = false;
            }

            // Threshold to avoid endless loop when not finding any sizes
            if (maxWidth >= CameraPreviewActivity.pictureWidthLimit) {
                found = false;
            }
        }

        // Choose the “largest” of the closest picture sizes available (which is just the widest)
        Size largestClosestSize = null;
        int largestClosestWidth = 0;
        if (closestSizes.size() > 0) {
            for (Size supportedSize : closestSizes) {
                // With "<=", the later entry of two equally wide sizes wins.
                if (largestClosestWidth <= supportedSize.width) {
                    largestClosestWidth = supportedSize.width;
                    largestClosestSize = supportedSize;
                }
            }
        }

        return largestClosestSize;
    }

    private boolean supportsFocusMode(Camera.Parameters params, String mode) {
        for (String focusMode : params.getSupportedFocusModes()) {
            if (focusMode.equals(mode)) return true;
        }
        return false;
    }

    /**
     * Updates the layout for the CameraPreview
     *
     * @param previewSize
     * @param isPortrait
     * @param width
     * @param height
     */
    protected boolean adjustSurfaceLayoutSize(Size previewSize, boolean isPortrait, int width, int height) {
        // Scales the view to the preview's aspect ratio. In portrait the preview's width lies
        // along the view's height. Example, portrait, preview 1280x720, surface 1080x2000:
        // ratioWidth = 1080/720 = 1.5, ratioHeight = 2000/1280 = 1.5625. FitToParent uses 1.5 and
        // gives 1080x1920. NoBlank uses 1.5625 and gives 1125x2000.
        boolean layoutChange = false;

        float previewRatioWidth;
        float previewRatioHeight;
        if (isPortrait) {
            previewRatioWidth = previewSize.width;
            previewRatioHeight = previewSize.height;
        } else {
            previewRatioWidth = previewSize.height;
            previewRatioHeight = previewSize.width;
        }

        int newWidth, newHeight;
        float ratioWidth, ratioHeight;
        ratioWidth = width / previewRatioHeight;
        ratioHeight = height / previewRatioWidth;

        if (fitMode == PreviewFitMode.FitToParent) {
            // Use the smaller ratio so the whole preview fits
            if (!(ratioHeight < ratioWidth)) {
                ratioHeight = ratioWidth;
            }
        } else {
            // Use the larger ratio so no blank space is left
            if (ratioHeight < ratioWidth) {
                ratioHeight = ratioWidth;
            }
        }

        // The casts truncate toward zero.
        newWidth = (int) (previewRatioHeight * ratioHeight);
        newHeight = (int) (previewRatioWidth * ratioHeight);

        // Resize only if the size differs from the current one
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

        // Returns true only when new layout params were set; updatePreview then waits for the
        // surfaceChanged that the resize causes.
        if (newWidth != this.getWidth() || newHeight != this.getHeight()) {
            layoutChange = true;
            layoutParams.height = newHeight;
            layoutParams.width = newWidth;
            // Margins are recentred only when centerX is non-negative; it starts at -1.
            if (centerX >= 0) {
                //noinspection SuspiciousNameCombination
                layoutParams.topMargin = centerY - (layoutParams.height / 2);
                layoutParams.leftMargin = centerX - (layoutParams.width / 2);
            }
            this.setLayoutParams(layoutParams);
        }

        return layoutChange;
    }

    /**
     * Configures the camera parameters
     *
     * @param params
     */
    protected void configureCameraParameters(Parameters params) {
        // Set the correct rotation for preview
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps display rotation r (0, 90, 180, 270) to (90 - r + 360) % 360, giving 90, 0, 270 and
        // 180.
        int degrees = 90;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }

        camera.setDisplayOrientation(degrees);
        displayOrientation = degrees;

        // Set preview and picture size
        params.setPreviewSize(previewSize.width, previewSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);

        // Set the focus mode to continuous focus
        if (supportsFocusMode(params, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportsFocusMode(params, Camera.Parameters.FOCUS_MODE_FIXED)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (supportsFocusMode(params, Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Save these parameters back to the camera object
        camera.setParameters(params);
    }

    /**
     * Determines the picture size
     *
     * @param previewSize
     * @return The determined picture size
     */
    protected Size determinePictureSize(Size previewSize) {
        // The search starts at width CameraPreviewActivity.pictureMaxWidth; findSizeForRatio widens
        // it if nothing fits.
        int maxWidth = CameraPreviewActivity.pictureMaxWidth;

        float targetRatio = (float) previewSize.width / (float) previewSize.height;

        Size pictureSize = findSizeForRatio(targetRatio, maxWidth);
        // The fallback preview size may have no picture size of its ratio: the first one is taken
        return pictureSize != null ? pictureSize : pictureSizes.get(0);
    }

    /**
     * Determines the preview size
     *
     * @return The determined preview size
     */
    protected Size determinePreviewSize() {
        // Relies on the widest-first order set in surfaceCreated, so the widest preview size that
        // has a matching picture ratio is chosen.
        List<Size> params = previewSizes;

        Size previewSize = null;

        int maxWidth = 0;

        // Find a preview size that has a picture with the same ratio as the preview
        for (int p = 0; p < params.size(); p++) {
            float previewRatio = (float) params.get(p).width / (float) params.get(p).height;
            // While pictureMaxWidth is 0, each search starts at width 0 and relies on
            // findSizeForRatio widening it.
            if (CameraPreviewActivity.pictureMaxWidth != 0) {
                maxWidth = CameraPreviewActivity.pictureMaxWidth;
            }

            Size pictureSize = findSizeForRatio(previewRatio, maxWidth);
            if (pictureSize != null) {
                previewSize = params.get(p);
                break;
            }
        }

        // None found; use the fallback preview size
        if (previewSize == null) {
            // May still be null if surfaceCreated found no preview sizes.
            previewSize = fallbackSize;
        }

        return previewSize;
    }


    /**
     * Determines if this is a portrait or landscape orientation
     *
     * @return True if it is portrait, false if landscape
     **/
    public boolean isPortrait() {
        // Square and undefined orientations count as landscape.
        return (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }


    /**
     * Draws the overlay bitmap, if any, on top of the preview
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Set up a listener for when the preview is ready
     *
     * @param listener OnPreviewReadyListener listener
     */
    public void setOnPreviewReadyListener(OnPreviewReadyListener listener) {
        this.previewReadyListener = listener;
    }

    /**
     * Set up a listener for when the surface is ready
     *
     * @param listener OnSurfaceReadyListener listener
     */
    public void setOnSurfaceReadyListener(OnSurfaceReadyListener listener) {
        this.surfaceReadyListener = listener;
    }

    /**
     * The camera stops after this call
     */
    public void stop() {
        // Repeated calls do nothing, because camera is set to null after release.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Updates the preview when surface layout changes
     *
     * @param holder The surface holder
     * @param format The image format
     * @param width  Camera resolution width
     * @param height Camera resolution height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updatePreview(width, height);

    }

    /**
     * Initialize the necessary camera information for when the surface is created
     *
     * @param holder The surface holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If camera is null this throws, the catch returns, and the size lists are left
            // unsorted.
            camera.setPreviewDisplay(this.holder);
        } catch (Exception e) {
            // If there is no camera available, just do nothing
            if (camera == null) {
                return;
            }
            // After the release, updatePreview returns early because camera is null.
            camera.release();
            camera = null;
        }

        // Sorts widest first, so the last entry is the narrowest.
        Collections.sort(previewSizes, (o1, o2) -> Integer.compare(o2.width, o1.width));

        if (previewSizes.size() > 0) {
            fallbackSize = previewSizes.get(previewSizes.size() - 1);
        }
    }

    /**
     * Handle when the surface is destroyed
     *
     * @param holder The surface holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Take a picture
     *
     * @param listener Receives the decoded bitmap of the taken picture
     */
    public void takePicture(OnPictureTakenListener listener) {
        // If decoding throws, the exception is logged and the listener is not called.
        // BitmapFactory returns null for undecodable data, and that null is passed on.
        Camera.PictureCallback callback = (data, camera) -> {
            try {
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                listener.onPictureTaken(bm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Only the JPEG callback is given; shutter and raw are null. The camera stops its preview
        // after a capture, and nothing here restarts it.
        camera.takePicture(null, null, callback);
    }
}
