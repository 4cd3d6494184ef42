/*
 * Drives one camera2 device to show a live preview on a texture view, focus on tapped points and
 * take still captures into an ImageReader. openCamera starts a background handler thread, picks
 * the preview and picture sizes, applies the view transform and opens the device. The device
 * callback then builds the repeating preview request and a capture session, and the session starts
 * the preview once configured. Still capture runs through captureCallback as a state machine kept
 * in captureState: lock focus, run the exposure precapture if needed, capture, then unlock. A
 * one-permit semaphore orders opening against releaseCamera, and setSurfaceTexture must be called
 * before the device opens, or no session is created.
 */
package app.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.vivo.compass.truenorth.camera2.CameraTextureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.compass.support.Logger;

public class CameraProxy {

    private Activity activity;
    /**
     * Turned into the string id "0" for both getCameraCharacteristics and openCamera, so both
     * always address the same device.
     */
    private int cameraId = 0;
    private CameraTextureView textureView;
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    private Size previewSize;
    private Size pictureSize;
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;
    private CaptureRequest previewRequest;
    private CaptureRequest.Builder previewRequestBuilder;
    private Surface previewSurface;
    private ImageReader imageReader;
    private CameraCharacteristics cameraCharacteristics;
    private CameraManager cameraManager;
    private SurfaceTexture surfaceTexture;
    private OrientationEventListener orientationListener;
    /**
     * JPEG orientation for still captures, computed in updateDisplayRotate; focusOnPoint also
     * reads it to decide whether preview width and height swap.
     */
    private int displayRotate = 0;
    private int sensorOrientation;
    /**
     * Raw degrees from the orientation listener, copied into JPEG_ORIENTATION of the preview and
     * tap-focus requests; it only changes while the listener is enabled between openCamera and
     * releaseCamera.
     */
    private int deviceOrientation = 0;
    private int frameCount = 0;
    /**
     * One permit: openCamera takes it before opening the device and the device callbacks give it
     * back, so releaseCamera, which also acquires it, waits until a pending open has settled.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Still-capture state read by captureCallback: 0 normal preview, 1 waiting for focus lock, 2
     * waiting for precapture to start, 3 waiting for precapture to finish, 4 picture taken.
     */
    private int captureState = 0;
    private TotalCaptureResult lastCaptureResult;

    /**
     * Only stores references and creates the orientation listener; nothing touches the camera
     * until openCamera.
     */
    public CameraProxy(Activity activity, CameraTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The listener passes ORIENTATION_UNKNOWN (-1) when the device lies flat,
                    // otherwise 0 to 359.
                    deviceOrientation = orientation;
                }
            };
        }
    }

    /**
     * Reads the characteristics of cameraId, then fills displayRotate, pictureSize, previewSize
     * and imageReader, which later steps depend on. Any exception is only logged, so those fields
     * can stay null and the callers' null checks then skip their work.
     */
    private void setupCamera(int width, int height) {
        try {
            cameraCharacteristics = cameraManager.getCameraCharacteristics(Integer.toString(cameraId));
            updateDisplayRotate();
            StreamConfigurationMap streamConfigMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Largest JPEG output by area, as ranked by SizeComparator.
            pictureSize = Collections.max(Arrays.asList(streamConfigMap.getOutputSizes(ImageFormat.JPEG)), new SizeComparator());
            previewSize = chooseSize(streamConfigMap, width, height);
            Logger.error("CameraProxy", "mPreviewSize : " + previewSize.getWidth() + "*" + previewSize.getHeight());
            Logger.error("CameraProxy", "mPictureSize : " + pictureSize.getWidth() + "*" + pictureSize.getHeight());
            if (activity != null) {
                int orientation = activity.getResources().getConfiguration().orientation;
                Logger.info("CameraProxy", "orientation: " + orientation);
                // In portrait the preview size is passed swapped, because sensor sizes are
                // landscape; for example a 1920x1080 preview is reported to the view as 1080x1920.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    textureView.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
                } else {
                    textureView.setPreviewSize(previewSize.getHeight(), previewSize.getWidth());
                }
            }
            // A reader with maxImages 1 holds at most one acquired image, so the listener must
            // close each image before the next one can be delivered.
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.YUV_420_888, 1);
        } catch (Exception e) {
            Logger.error("CameraProxy","setupCamera e=" + e);
        }
    }

    /**
     * Reuses an existing thread, so calling openCamera twice does not start a second looper.
     */
    private void startBackgroundThread() {
        if (backgroundThread == null || backgroundHandler == null) {
            Logger.verbose("CameraProxy", "startBackgroundThread");
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    /**
     * Clears the fields only after the thread has ended; if join is interrupted they stay set and
     * startBackgroundThread keeps the quitting thread instead of making a new one.
     */
    private void stopBackgroundThread() {
        Logger.verbose("CameraProxy", "stopBackgroundThread");
        HandlerThread thread = backgroundThread;
        if (thread != null) {
            thread.quitSafely();
            // The session's onClosed runs on this handler thread, because the session was created
            // with backgroundHandler, so this branch is the one taken from there.
            if (thread == Thread.currentThread()) {
                // A thread cannot join itself; its looper ends once the current message returns.
                backgroundThread = null;
                backgroundHandler = null;
                return;
            }
            try {
                thread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                Logger.error("CameraProxy", "InterruptedException:" + e.toString());
            }
        }
    }

    /**
     * Cancels the focus trigger with a single capture, then restarts the repeating previewRequest;
     * captureState is reset between the two, so results of the restarted preview are ignored by
     * the state machine.
     */
    private void unlockFocus() {
        try {
            if (captureSession != null && previewRequestBuilder != null) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                captureSession.capture(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
                // After this, the camera will go back to the normal state of preview.
                captureState = 0;
                captureSession.setRepeatingRequest(previewRequest, captureCallback,
                        backgroundHandler);
            }else{
                Logger.error("CameraProxy", "unlockFocus mCaptureSession is null");
            }
        } catch (Exception e) {
            Logger.error("CameraProxy", "unlockFocus Exception=" + e);
        }
    }

    /**
     * Limits a to [min, max]; for example clampInt(-5, 0, 100) gives 0 and clampInt(150, 0, 100)
     * gives 100.
     */
    private int clampInt(int a, int min, int max) {
        if (a > max) {
            return max;
        } else {
            return Math.max(a, min);
        }
    }

    // Rotation applied to still captures, derived from the display rotation and the sensor orientation.
    private void updateDisplayRotate() {
        // The display rotation constants are mapped to a base angle, then added to the sensor
        // orientation plus 270 and taken modulo 360.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 90;
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = -90;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
        }

        // Example: ROTATION_0 and a sensor orientation of 90 give (90 + 90 + 270) % 360 = 90;
        // ROTATION_180 and a sensor of 90 give (-90 + 90 + 270) % 360 = 270. The +270 keeps the
        // sum non-negative because the smallest base is -90.
        displayRotate = (rotation + cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) + 270) % 360;
    }

    /**
     * Runs from onOpened on the background thread. It needs previewSize, pictureSize and
     * imageReader from setupCamera and the texture from setSurfaceTexture, and it returns with no
     * session if the texture is missing.
     */
    private void initPreviewRequest() {
        try {
            Logger.debug("CameraProxy", "initPreviewRequest: mPreviewSize = " + previewSize.getWidth() + "*" + previewSize.getHeight());
            Logger.debug("CameraProxy", "initPreviewRequest: mPictureSize = " + pictureSize.getWidth() + "*" + pictureSize.getHeight());
            if (null == surfaceTexture) {
                Logger.error("CameraProxy", "initPreviewRequest return mSurfaceTexture is null ");
                return;
            }
            // Sizes the texture buffer to the chosen preview size so the camera writes frames at
            // that resolution rather than the view's size.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surfaceTexture);

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, deviceOrientation);
            // The built previewRequest is the one that startPreview and unlockFocus repeat; the
            // builder is kept so lockFocus and runPrecaptureSequence can add triggers to it.
            previewRequest = previewRequestBuilder.build();

            // The session gets both the preview surface and the reader surface, because a capture
            // can only target surfaces the session was configured with; captureStillPicture
            // depends on this.
            cameraDevice.createCaptureSession(
                    Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onClosed(CameraCaptureSession session) {
                            super.onClosed(session);
                            Logger.info("CameraProxy", "CameraCaptureSession onClosed");
                            // Closing the session stops the handler thread, so a later openCamera
                            // has to start a new one.
                            stopBackgroundThread();
                        }

                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // Stored before the device check so releaseCamera can still close the
                            // session if the device was released meanwhile.
                            captureSession = session;
                            if (cameraDevice == null) {
                                Logger.error("CameraProxy", "onConfigured mCameraDevice is empty");
                                return;
                            }
                            startPreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession mCaptureSession) {
                            Logger.error("CameraProxy", "ConfigureFailed. session: mCaptureSession");
                            return;
                        }
                    }, backgroundHandler);
        } catch (Exception e) {
            Logger.error("CameraProxy", "initPreviewRequest Exception=" + e);
        }
    }

    /**
     * Turns the view size into sensor coordinates before choosing a preview size. Example: at
     * ROTATION_0 with a sensor orientation of 90, a 1080x2160 view is swapped to 2160x1080, which
     * matches the landscape sizes the sensor offers.
     */
    private Size chooseSize(StreamConfigurationMap streamConfigMap, int width, int height) {
        // Find out if we need to swap dimension to get the preview size relative to sensor
        // coordinate.

        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        //noinspection ConstantConditions
        sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // True when the display and the sensor are a quarter turn apart, that is, one of them is
        // portrait and the other landscape.
        boolean swappedDimensions = false;
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true;
                }
                break;
            default:
                Logger.error("CameraProxy", "Display rotation is invalid: " + rotation);
        }


        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        int rotatedPreviewWidth = width;
        int rotatedPreviewHeight = height;
        int maxPreviewWidth = displaySize.x;
        int maxPreviewHeight = displaySize.y;

        if (swappedDimensions) {
            rotatedPreviewWidth = height;
            rotatedPreviewHeight = width;
            maxPreviewWidth = displaySize.y;
            maxPreviewHeight = displaySize.x;
        }

        // The display bounds are passed on as well, swapped in the same way as the view size.
        return chooseOptimalSize(streamConfigMap.getOutputSizes(SurfaceTexture.class),
                rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth,
                maxPreviewHeight);
    }

    /**
     * Shared by the repeating preview and the focus and precapture captures; every result goes
     * through process, which only acts while captureState is not 0.
     */
    private CameraCaptureSession.CaptureCallback captureCallback
            = new CameraCaptureSession.CaptureCallback() {

        private void process(CaptureResult mCaptureResult) {
            switch (captureState) {
                case 0: {
                    // We have nothing to do when the camera preview is working normally.
                    break;
                }
                // A null AF state means the device reports no autofocus, so the picture is taken
                // at once. Any other AF state apart from the two locked ones leaves the state at 1
                // until a later result arrives.
                case 1: {
                    // If the camera is focused, we should capture a still image.
                    Integer afState = mCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        captureState = 4;
                        captureStillPicture();
                    } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                            CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        // CONTROL_AE_STATE can be null on some devices
                        Integer aeState =
                                mCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                        // Exposure that has already converged skips the precapture; otherwise
                        // runPrecaptureSequence moves to state 2.
                        if (aeState == null ||
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            captureState = 4;
                            captureStillPicture();
                        } else {
                            runPrecaptureSequence();
                        }

                    }
                    break;
                }
                // Waits until the device shows that precapture has started, or needs flash, before
                // waiting for it to finish in state 3.
                case 2: {
                    // CONTROL_AE_STATE can be null on some devices
                    Integer aeState = mCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null ||
                            aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                            aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                    }
                    break;
                }
                // Leaves state 3 as soon as exposure is no longer in precapture, whatever state it
                // reached.
                case 3: {
                    Integer aeState = mCaptureResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null ||
                            aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = 4;
                        captureStillPicture();
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureResult partialResult) {
            // Partial results are processed too, so a state change can happen before the full
            // result for that frame arrives.
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult mCaptureResult) {
            process(mCaptureResult);
        }
    };

    /**
     * Runs on backgroundHandler because openCamera passes it; each path either returns the
     * semaphore permit or relies on onOpened having done so.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            Logger.debug("CameraProxy", "onOpened");
            // Returning the permit here unblocks a releaseCamera that may be waiting while the
            // open was pending.
            cameraLock.release();
            cameraDevice = camera;
            initPreviewRequest();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            Logger.debug("CameraProxy", "onDisconnected");
            // Released before releaseCamera because releaseCamera blocks on acquire. With only one
            // permit, keeping it here would block that call indefinitely. Once cameraDevice is
            // set, onOpened has already returned the permit.
            if (cameraDevice == null) {
                cameraLock.release();
            }
            releaseCamera();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Logger.error("CameraProxy", "Camera Open failed, error: " + error);
            if (cameraDevice == null) {
                cameraLock.release();
            }
            // The device passed here is closed directly because cameraDevice may never have been
            // set when the open fails.
            camera.close();
            releaseCamera();
        }
    };

    /**
     * Only works after openCamera has created imageReader in setupCamera; a listener set earlier
     * is dropped with a warning.
     */
    @SuppressLint("LongLogTag")
    public void setImageAvailableListener(ImageReader.OnImageAvailableListener listener) {
        if (null == imageReader) {
            Logger.warn("CameraProxy", "setImageAvailableListener: mImageReader is null");
            return;
        }

        // A null handler makes the reader deliver callbacks on the calling thread's looper.
        imageReader.setOnImageAvailableListener(listener,null);
    }

    /**
     * Must be set before the device opens, because initPreviewRequest reads it only once, from
     * onOpened.
     */
    @SuppressLint("LongLogTag")
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    @SuppressLint("LongLogTag")
    public void startPreview() {
        Logger.info("CameraProxy", "startPreview");
        if (captureSession == null || previewRequestBuilder == null) {
            Logger.error("CameraProxy","startPreview: mCaptureSession or mPreviewRequestBuilder is null");
            return;
        }

        try {
            captureSession.setRepeatingRequest(previewRequest, captureCallback,
                    backgroundHandler);
        } catch (Exception e) {
            Logger.error("CameraProxy","startPreview Exception=" + e);
        }
    }

    public void stopPreview() {
        Logger.verbose("CameraProxy", "stopPreview");
        if (captureSession == null || previewRequestBuilder == null) {
            Logger.error("CameraProxy","stopPreview: mCaptureSession or mPreviewRequestBuilder is null");
            return;
        }

        try {
            captureSession.stopRepeating();
        } catch (Exception e) {
            Logger.error("CameraProxy","stopPreview Exception=" + e);
        }
    }

    /**
     * Starts the still-capture sequence; the picture arrives later through the image reader
     * listener, not from this call.
     */
    public void triggerAutoFocus() {
        lockFocus();
    }

    /**
     * Called from the state machine on the background thread once focus and exposure are ready,
     * with captureState already set to 4. It stops the repeating preview, captures one frame into
     * the reader, and the completion callback restarts the preview through unlockFocus.
     */
    public void captureStillPicture() {
        try {

            // This is the CaptureRequest.Builder that we use to take a picture.
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());

            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // Uses displayRotate, not deviceOrientation, so the still image follows the display
            // rotation worked out in updateDisplayRotate.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, displayRotate);

            CameraCaptureSession.CaptureCallback CaptureCallback
                    = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    // Kept so the metadata of the latest still capture stays reachable after the
                    // picture is taken.
                    lastCaptureResult = result;
                    unlockFocus();
                }
            };

            if (captureSession != null) {
                captureSession.stopRepeating();
                captureSession.capture(captureBuilder.build(), CaptureCallback, null);
            }
        } catch (Exception e) {
            Logger.error("CameraProxy", "captureStillPicture Exception:" + e);
        }
    }

    /**
     * Sets captureState to 1 before sending the trigger, so the first result of the trigger
     * capture is already checked for a lock.
     */
    private void lockFocus() {
        try {
            if (previewRequestBuilder == null) {
                Logger.error("CameraProxy","lockFocus mPreviewRequestBuilder is null");
                return;
            }
            // This is how to tell the camera to lock focus.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Tell captureCallback to wait for the lock.
            captureState = 1;
            if (captureSession != null) {
                captureSession.capture(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
            }
        } catch (Exception e) {
            Logger.error("CameraProxy", "lockFocus Exception:" + e);
        }
    }

    /**
     * Reached only from state 1, when focus is locked but exposure has not converged; captureState
     * 2 makes the callback wait for the precapture to start.
     */
    private void runPrecaptureSequence() {
        try {
            // This is how to tell the camera to trigger.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // Tell captureCallback to wait for the precapture sequence to be set.
            captureState = 2;
            if (captureSession != null) {
                captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            }
        } catch (Exception e) {
            Logger.error("CameraProxy", "runPrecaptureSequence Exception e = " + e);
        }
    }


    /**
     * Chooses the smallest (by area) of the given sizes whose width and height are at least
     * the texture view's; if there is none, the largest of the remaining sizes.
     *
     * @param choices           The list of sizes that the camera supports for the intended
     *                          output class
     * @param textureViewWidth  The width of the texture view relative to sensor coordinate
     * @param textureViewHeight The height of the texture view relative to sensor coordinate
     * @param maxWidth          Not used
     * @param maxHeight         Not used
     * @return The chosen optimal size
     */
    public Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight,
                                  int maxWidth, int maxHeight) {

        // Collect the supported resolutions that are at least as big as the preview Surface
        List<Size> bigEnough = new ArrayList<>();
        // Collect the supported resolutions that are smaller than the preview Surface
        List<Size> notBigEnough = new ArrayList<>();
        // A size counts as big enough only if both its width and its height reach the target.
        // Example with target 1280x720: 1920x1080 and 1280x720 qualify, 640x480 does not.
        for (Size option : choices) {
            if (option.getWidth() < textureViewWidth || option.getHeight() < textureViewHeight) {
                notBigEnough.add(option);
                continue;
            }

            bigEnough.add(option);
        }

        Logger.debug("CameraProxy", "chooseOptimalSize  bigEnough : " + bigEnough.size());
        Logger.debug("CameraProxy", "chooseOptimalSize  notBigEnough.size() : " + notBigEnough.size());

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            // Smallest qualifying size by area; in the example above this is 1280x720.
            return Collections.min(bigEnough, new SizeComparator());
        } else if (notBigEnough.size() > 0) {
            // With no qualifying size the largest remaining one is used; for a 2560x1440 target
            // the example choices give 1920x1080.
            Size size = Collections.max(notBigEnough, new SizeComparator());
            return size;
        } else {
            Logger.error("CameraProxy", "Couldn't find any suitable preview size");
            return choices[0];
        }
    }

    /**
     * Orders sizes by pixel area only, so two sizes with the same area but different shapes
     * compare as equal.
     */
    static class SizeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareArea((Size)lhs, (Size)rhs);
        }

        public int compareArea(Size leftSize, Size rightSize) {
            // The long products and the long difference cannot overflow int; signum reduces the
            // result to -1, 0 or 1.
            return Long.signum((long) leftSize.getWidth() * leftSize.getHeight() -
                    (long) rightSize.getWidth() * rightSize.getHeight());
        }
    }

    /**
     * Closes the camera first while the semaphore still exists, then drops references. After this
     * openCamera returns early because activity is null, so the object cannot be opened again.
     */
    public void release() {
        releaseCamera();
        activity = null;
        cameraStateCallback = null;
        orientationListener = null;
        cameraLock = null;
    }

    /**
     * Configures the necessary {@link Matrix} transformation to the texture view.
     * This method should not to be called until the camera preview size is determined in
     * openCamera, nor until the size of the texture view is fixed.
     *
     * @param viewWidth  The width of the texture view
     * @param viewHeight The height of the texture view
     */
    public void configureTransform(int viewWidth, int viewHeight) {
        if (null == textureView || null == previewSize || null == activity) {
            return;
        }

        // Maps the buffer onto the view so the preview is scaled and rotated to match the current
        // display rotation.
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped here because the buffer is landscape while the view's
        // natural orientation is portrait.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) { //横屏
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger factor fills the view and crops the excess. Example: a 2160x1080 view
            // with a 1920x1080 preview gives max(1080/1080, 2160/1920) = 1.125.
            float scale = Math.max(
                    (float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 is 1 and ROTATION_270 is 3, so this rotates by -90 or +90 degrees
            // respectively.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }

        textureView.setTransform(matrix);
    }

    /**
     * Converts a tap in view pixels to sensor crop coordinates in three steps: view to preview
     * buffer, a quarter-turn rotation into sensor orientation, then preview to crop region. It
     * then repeats a preview request metered on a small box around that point and triggers
     * autofocus once.
     */
    @SuppressLint("LongLogTag")
    public void focusOnPoint(double x, double y, int width, int height) {
        if (cameraDevice == null || previewRequestBuilder == null) {
            Logger.warn("CameraProxy", "mCameraDevice == null>");
            return;
        }
        int previewWidth = previewSize.getWidth();
        int previewHeight = previewSize.getHeight();

        Logger.error("CameraProxy"," == mDisplayRotate>" + displayRotate);
        // In portrait the buffer is seen rotated, so its width and height are swapped before
        // comparing with the view.
        if (displayRotate == 90 || displayRotate == 270) {
            previewWidth = previewSize.getHeight();
            previewHeight = previewSize.getWidth();
        }
        Logger.warn("CameraProxy", "previewWidth :" + previewWidth + ", previewHeight : " + previewHeight);

        double offsetX = 0, offsetY = 0;
        double previewScale;

        //calculate the preview offsets and scale.
        if (previewHeight * width > previewWidth * height) {  //preview has horizontal margins
            previewScale = width * 1.0 / previewWidth;
            offsetY = (previewHeight - height / previewScale) / 2;
        } else {
            previewScale = height * 1.0 / previewHeight;
            offsetX = (previewWidth - width / previewScale) / 2;
        }
        // Continuing the example, a tap at (540, 1080) maps to (540/1.125 + 60, 1080/1.125) =
        // (540, 960).
        double displayPreviewX = x / previewScale + offsetX;
        double displayPreviewY = y / previewScale + offsetY;
        // Rotates the point back into the landscape buffer; at 90 degrees (540, 960) becomes (960,
        // 1080 - 540) = (960, 540), the centre of a 1920x1080 buffer.
        if (90 == displayRotate) {
            double tmp = displayPreviewY;
            displayPreviewY = previewSize.getHeight() - displayPreviewX;
            displayPreviewX = tmp;
        } else if (270 == displayRotate) {
            double tmp = displayPreviewX;
            displayPreviewX = previewSize.getWidth() - displayPreviewY;
            displayPreviewY = tmp;
        }

        Rect cropRect = previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (cropRect == null) {
            Logger.warn("CameraProxy", "can't get crop region");
            // Without a crop region on the builder, the full active pixel array is used as the
            // reference frame.
            cropRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        }
        int cropWidth = cropRect.width(), cropHeight = cropRect.height();
        Logger.warn("CameraProxy", "cropWidth : " + cropWidth + ", cropHeight : " + cropHeight);

        //Calculate the crop regin offsets and scale.
        offsetX = 0;
        offsetY = 0;
        double imgScale;
        // Fits the preview into the crop region by its limiting side. Example: crop 4000x3000 and
        // preview 1920x1080 give 4320000 against 5760000, so width fits: imgScale = 4000/1920 ≈
        // 2.083 and offsetY = (3000 - 1080*2.083)/2 = 375.
        if (previewSize.getHeight() * cropWidth > previewSize.getWidth() * cropHeight) {
            imgScale = cropHeight * 1.0 / previewSize.getHeight();
            offsetX = (cropWidth - previewSize.getWidth() * imgScale) / 2;
        } else {
            imgScale = cropWidth * 1.0 / previewSize.getWidth();
            offsetY = (cropHeight - previewSize.getHeight() * imgScale) / 2;
        }
        Logger.warn("CameraProxy", "imgScale : " + imgScale);
        Logger.warn("CameraProxy", "verticalOffset : " + offsetY);
        Logger.warn("CameraProxy", "horizontalOffset : " + offsetX);

        //Calculate focus region in crop region.
        double displayCropX = displayPreviewX * imgScale + offsetX + cropRect.left;
        double displayCropY = displayPreviewY * imgScale + offsetY + cropRect.top;

        MeteringRectangle afRegions[] = new MeteringRectangle[1];
        MeteringRectangle aeRegions[] = new MeteringRectangle[1];
        Rect rect1 = new Rect();
        // The box spans 10% of the crop region in each direction, clamped to [0, crop width] and
        // [0, crop height]; in the example it is 1800 to 2200 by 1350 to 1650.
        rect1.left = clampInt((int) (displayCropX - cropRect.width() * 0.05), 0, cropRect.width());
        rect1.right = clampInt((int) (displayCropX + cropRect.width() * 0.05), 0, cropRect.width());
        rect1.top = clampInt((int) (displayCropY - cropRect.height() * 0.05), 0, cropRect.height());
        rect1.bottom = clampInt((int) (displayCropY + cropRect.height() * 0.05), 0, cropRect.height());
        Logger.debug("CameraProxy", " rect1  rect1.left： " + rect1.left + ", rect.top: " + rect1.top
                + ", rect.right: " + rect1.right + ", rect.bottom: " + rect1.bottom);
        try {
            //reset auto-focus
            final CaptureRequest.Builder rb = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            rb.addTarget(previewSurface);
            afRegions[0] = new MeteringRectangle(rect1, MeteringRectangle.METERING_WEIGHT_MAX);
            rb.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            aeRegions[0] = new MeteringRectangle(rect1, MeteringRectangle.METERING_WEIGHT_MAX);
            rb.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            rb.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            rb.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            rb.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
            rb.set(CaptureRequest.JPEG_ORIENTATION, deviceOrientation);
            if (captureSession == null){
                Logger.error("CameraProxy","focusOnPoint mCaptureSession is null");
                return;
            }
            // Replaces previewRequest, so later startPreview and unlockFocus calls keep the tapped
            // regions and AUTO focus mode.
            previewRequest = rb.build();
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);

            //start auto-focus
            rb.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // A one-shot trigger on the same request; captureState 0 makes captureCallback ignore
            // its results, so no still capture follows.
            captureSession.capture(rb.build(), captureCallback, backgroundHandler);
            captureState = 0;

        } catch (CameraAccessException ae) {
            Logger.error("CameraProxy", "CameraAccessException:" + ae);
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    @SuppressLint("LongLogTag")
    public void openCamera(int width, int height) {
        Logger.debug("CameraProxy", "openCamera");
        startBackgroundThread();
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (activity == null) {
            return;
        }
        try {
            cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null){
                Logger.error("CameraProxy","openCamera mCameraManager is null");
                return;
            }
            setupCamera(width, height);
            configureTransform(width, height);

            int permissionCheckCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED ){
                return;
            }

            //check camera has sercured by other thread
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Logger.error("CameraProxy", "Time out waiting to lock camera opening.");
                return;
            }
            try {
                cameraManager.openCamera(Integer.toString(cameraId), cameraStateCallback, backgroundHandler);
            } catch (Exception e) {
                // If openCamera throws, no callback will ever return the permit, so it is released
                // here before the outer catch logs the error.
                cameraLock.release();
                throw e;
            }
        } catch (Exception e) {
            Logger.error("CameraProxy","openCamera Exception=" + e);
        }
    }

    /**
     * Blocks on the semaphore until a pending open has called back, then closes session, device
     * and reader, stops orientation updates and ends the handler thread. The finally block returns
     * the permit so a later openCamera can take it.
     */
    public void releaseCamera() {
        try {
            cameraLock.acquire();
            Logger.info("CameraProxy","releaseCamera");
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
            orientationListener.disable();
            stopBackgroundThread();
        } catch (Exception e) {
            Logger.error("CameraProxy","releaseCamera Exception : " + e);
        } finally {
            if (null != cameraLock){
                cameraLock.release();
            }
        }
    }
}
