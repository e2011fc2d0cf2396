/*
 * Sets up and drives an image-cropping screen from the options in its argument Bundle. The
 * view-creation method n0 inflates the layout, reads colors and flags, builds the aspect-ratio
 * chips and the rotate and scale wheels, configures the crop overlay, reads the input image's EXIF
 * orientation (through a decrypting stream for item type 2) and loads the image into the crop view
 * with Glide. Bottom-navigation selections and the reset button then switch panels, gesture sets
 * and crop state. The crop methods read their widgets and blockingView from fields that n0 fills,
 * so they rely on it having run first.
 */
package app.zenrodor.crop;

import config.ConfigProvider;

import geometry.MatrixUtils;

import progress.ProgressCallback;

import app.dispatch.Dispatcher;

import navigation.BottomNavigationListener;

import colors.ContextColors;

import callback.BitmapCropCallback;
import callback.CropResultCallback;
import callback.TransformListener;

import model.AspectRatio;
import model.CropParameters;
import model.ExifInfo;
import model.ImageState;

import task.BitmapCropTask;
import task.BitmapCropTaskWithExif;

import exif.ExifReader;

import target.ImageTarget;

import screen.ScreenSize;

import app.zenrodor.R;

import app.zenrodor.encrypt.CryptoUtils;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;

import androidx.fragment.app.p_2;

import com.bumptech.glide.Glide;
import com.ss.bottomnavigation.BottomNavigation;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import prefs.Prefs;

import helper.ExceptionHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class UCropFragment extends p_2 implements BitmapCropCallback, View.OnClickListener, BottomNavigationListener {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Holds the inflated aspect-ratio chip views in the order of the ratio list, so an index into
     * this list is also an index into that ratio list.
     */
    public final ArrayList aspectRatioViews = new ArrayList();
    public UCropView cropView;
    public GestureCropImageView gestureCropImageView;
    public OverlayView overlayView;
    public ViewGroup wrapperStateAspectRatio;
    public ViewGroup wrapperStateRotate;
    public ViewGroup wrapperStateScale;
    public TextView rotateText;
    public TextView scaleText;
    public BottomNavigation bottomNavigation;
    public View controlsContainer;
    public View wrapperCrop;
    public AutoTransition transition;
    public View blockingView;
    public Configuration configuration;
    public int rootBackgroundColor;
    public int activeWidgetColor;
    public boolean isRetained = true;
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Inverse of the HideBottomControls argument; the wrapper and wheel fields below are only
     * assigned when this is true.
     */
    public boolean showBottomControls;
    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    public int compressQuality = 90;
    /**
     * One entry per bottom mode: index 0 is used in scale mode, 1 in rotate mode, 2 otherwise; a
     * value of 1 or 3 enables scaling and 2 enables rotation.
     */
    public int[] allowedGestures = new int[]{1, 2, 3};
    public float targetAspectRatio = -1;
    public int maxResultSize = -1;
    public boolean wallpaperMode;
    public final ProgressCallback transformListener = new ProgressCallback(13, this);

    /**
     * Passes the angle to the view's j, re-wraps the image with animation, then swaps g0 between
     * h0 and i0: with h0 = 1 and i0 = 2, a g0 of 1 becomes 2 and the next call brings it back to
     * 1. The new value is also written to T and reported to the listener in V before l runs.
     */
    public static void rotateImage(UCropFragment ucrop, int angle) {
        ucrop.gestureCropImageView.j(angle);
        ucrop.gestureCropImageView.setImageToWrapCropBounds(true);
        CropImageView cropImageView = ucrop.gestureCropImageView;
        float current = cropImageView.g0;
        float next = current == cropImageView.h0 ? cropImageView.i0 : cropImageView.h0;
        cropImageView.g0 = next;
        float value = cropImageView.T = next;
        TransformListener transformListener = cropImageView.V;
        if (transformListener != null) {
            transformListener.onScaleChanged(value);
        }
        ucrop.gestureCropImageView.l();
    }

    /**
     * Snapshots the view's current matrix values, scale and angle into an ImageState, bundles them
     * with the output settings and runs the crop off the main thread; blockingView is made
     * clickable first, so it must already exist (it is created at the end of n0).
     */
    public final void cropAndSaveImage(Bitmap bitmap, BitmapCropCallback bitmapCropCallback) {
        this.blockingView.setClickable(true);
        GestureCropImageView gestureCropImageView = this.gestureCropImageView;
        Bitmap.CompressFormat compressFormat = this.compressFormat;
        int quality = this.compressQuality;
        gestureCropImageView.h();
        gestureCropImageView.setImageToWrapCropBounds(false);
        ImageState current = new ImageState(gestureCropImageView.R, MatrixUtils.getValues(gestureCropImageView.D), gestureCropImageView.getCurrentScale(), gestureCropImageView.getCurrentAngle());
        CropParameters cropParameters = new CropParameters(gestureCropImageView.d0, gestureCropImageView.e0, compressFormat, quality, gestureCropImageView.getImageInputPath(), gestureCropImageView.getImageOutputPath(), gestureCropImageView.getExifInfo());
        // THREAD_POOL_EXECUTOR lets several crop tasks run at once instead of queuing behind other
        // AsyncTasks.
        new BitmapCropTask(bitmap, current, cropParameters, bitmapCropCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Builds the same state and parameters as cropAndSaveImage but also hands the view's bitmap
     * and the mode to the EXIF-aware task, which reports through a CropResultCallback.
     */
    public final void cropWithExif(int mode, Bitmap bitmap, CropResultCallback cropResultCallback) {
        this.blockingView.setClickable(true);
        GestureCropImageView gestureCropImageView = this.gestureCropImageView;
        Bitmap.CompressFormat compressFormat = this.compressFormat;
        int quality = this.compressQuality;
        gestureCropImageView.h();
        gestureCropImageView.setImageToWrapCropBounds(false);
        ImageState imageState = new ImageState(gestureCropImageView.R, MatrixUtils.getValues(gestureCropImageView.D), gestureCropImageView.getCurrentScale(), gestureCropImageView.getCurrentAngle());
        CropParameters cropParameters = new CropParameters(gestureCropImageView.d0, gestureCropImageView.e0, compressFormat, quality, gestureCropImageView.getImageInputPath(), gestureCropImageView.getImageOutputPath(), gestureCropImageView.getExifInfo());
        // Plain execute() runs on AsyncTask's default serial executor, so these tasks run one
        // after another.
        new BitmapCropTaskWithExif(gestureCropImageView.getContext(), mode, bitmap, gestureCropImageView.getViewBitmap(), imageState, cropParameters, cropResultCallback).execute(new Void[0]);
    }

    /**
     * With the default {1, 2, 3}: type 0 gives 1 (scale on, rotate off), type 1 gives 2 (rotate
     * on, scale off), type 2 gives 3 (scale on, rotate off). type must be 0 to 2, and n0 only
     * accepts replacement arrays of length 3.
     */
    public final void applyAllowedGestures(int type) {
        GestureCropImageView gestureCropImageView = this.gestureCropImageView;
        int[] gestures = this.allowedGestures;
        gestureCropImageView.setScaleEnabled(gestures[type] == 3 || gestures[type] == 1);
        this.gestureCropImageView.setRotateEnabled(this.allowedGestures[type] == 2);
    }

    /**
     * The early return matters because the three wrapper views are null when bottom controls are
     * hidden.
     */
    public final void selectBottomMode(int mode) {
        if (!this.showBottomControls) {
            return;
        }
        // Exactly one wrapper is shown when mode matches one of the three ids; any other value
        // hides all three.
        this.wrapperStateAspectRatio.setVisibility(mode == R.id.state_aspect_ratio ? View.VISIBLE : View.GONE);
        this.wrapperStateRotate.setVisibility(mode == R.id.state_rotate ? View.VISIBLE : View.GONE);
        this.wrapperStateScale.setVisibility(mode == R.id.state_scale ? View.VISIBLE : View.GONE);
        View view = g0;
        if (view != null) {
            TransitionManager.beginDelayedTransition((ViewGroup) view.findViewById(R.id.bottomMenu), transition);
        }
        // Maps the mode to a gesture index: scale to 0, rotate to 1, and anything else, including
        // the aspect-ratio state, to 2.
        if (mode == R.id.state_scale) {
            applyAllowedGestures(0);
        } else if (mode == R.id.state_rotate) {
            applyAllowedGestures(1);
        } else {
            applyAllowedGestures(2);
        }
    }

    @Override
    public final View n0(LayoutInflater inflater, ViewGroup container) {

        // The configuration is kept so the chip layout can pick its orientation below and
        // onConfigurationChanged can replace it.
        configuration = Z().getConfiguration();
        View view = inflater
                .inflate(R.layout.ucrop_fragment_photobox, container, false);
        bottomNavigation = view.findViewById(R.id.bottomNavigationView);
        controlsContainer = view.findViewById(R.id.bottomMenu);
        bottomNavigation.setSelectedItem(0);
        bottomNavigation.setOnSelectedItemChangeListener(this);
        bottomNavigation.setType(1);
        ((TextView) view.findViewById(R.id.setResetButton)).setOnClickListener(this);
        Bundle bundle = G_3;

        loadingIndicator = view.findViewById(R.id.image_loading);

        activeWidgetColor = bundle.getInt("com.yalantis.ucrop.UcropColorWidgetActive",
                ContextColors.getColor(M(), R.color.ucrop_color_widget_active));
        bundle.getInt("com.yalantis.ucrop.UcropLogoColor", ContextColors.getColor(M(), R.color.ucrop_color_default_logo));

        // Bottom controls are shown unless the caller asks to hide them; everything in the block
        // below depends on this flag.
        showBottomControls = !bundle.getBoolean("com.yalantis.ucrop.HideBottomControls", false);
        rootBackgroundColor = bundle.getInt("com.yalantis.ucrop.UcropRootViewBackgroundColor",
                ContextColors.getColor(M(), R.color.ucrop_color_widget_background));
        wallpaperMode = bundle.getBoolean("com.yalantis.ucrop.Wallpaper");

        this.cropView = (UCropView) view.findViewById(R.id.ucrop);
        this.gestureCropImageView = this.cropView.getCropImageView();
        this.overlayView = cropView.getOverlayView();
        this.gestureCropImageView.setTransformImageListener(this.transformListener);
        view.findViewById(R.id.ui_root).setBackgroundColor(rootBackgroundColor);
        if (showBottomControls) {
            transition = new AutoTransition();
            transition.setDuration(50);
            wrapperStateAspectRatio = view.findViewById(R.id.layout_aspect_ratio);
            wrapperStateRotate = view.findViewById(R.id.layout_rotate_wheel);
            wrapperStateScale = view.findViewById(R.id.layout_scale_wheel);
            wrapperCrop = view.findViewById(R.id.wrapper_crop);
            // Default chip index is 2, which in the built-in non-wallpaper list is the free-form
            // entry; wallpaper mode uses index 0.
            int aspectRatio = bundle.getInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", 2);
            if (wallpaperMode) {
                aspectRatio = 0;
            }
            ArrayList<AspectRatio> aspectRatioList = bundle.getParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions");
            // A missing or empty option list is replaced by built-in ratios; a supplied list
            // without an explicit default key selects its first entry.
            if (aspectRatioList == null || aspectRatioList.isEmpty()) {

                aspectRatioList = new ArrayList();

                if (wallpaperMode) {
                    int sWidth = ScreenSize.instance.shortSide;
                    int sHeight = ScreenSize.instance.longSide;

                    // Wallpaper list: a square sized by the screen's short side, a free entry
                    // (0:0), and a portrait entry of short side by long side, e.g. 1080 by 2340.
                    aspectRatioList.add(new AspectRatio(d0(R.string.wallpaper), sWidth, sWidth));
                    aspectRatioList.add(new AspectRatio(d0(R.string.that_free).toUpperCase(), 0, 0));
                    aspectRatioList.add(new AspectRatio(d0(R.string.vertical), sWidth, sHeight));
                } else {
                    // Default list keeps the free entry at index 2, matching the default selection
                    // above and the reset button.
                    aspectRatioList.add(new AspectRatio(null, 1, 1));
                    aspectRatioList.add(new AspectRatio(null, 4, 3));
                    aspectRatioList.add(new AspectRatio(d0(R.string.that_free).toUpperCase(), 0, 0));
                    aspectRatioList.add(new AspectRatio(null, 3, 2));
                    aspectRatioList.add(new AspectRatio(null, 16, 9));
                }
            } else if (!bundle.containsKey("com.yalantis.ucrop.AspectRatioSelectedByDefault")) {
                aspectRatio = 0;
            }

            LinearLayout wrapperAspectRatioList = (LinearLayout) view.findViewById(R.id.layout_aspect_ratio);

            LinearLayout.LayoutParams layoutParams;

            // In landscape the chips stack vertically and share height (height 0, weight 1); in
            // portrait they share width (width 0, weight 1).
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        0);
            } else {
                layoutParams = new LinearLayout.LayoutParams(0
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;

            // One chip is inflated per ratio and added to both the layout and aspectRatioViews,
            // keeping both in list order.
            for (AspectRatio ratio : aspectRatioList) {
                LayoutInflater layoutInflater = this.l0;
                // The inflater is fetched once through r0 and cached in l0 for the remaining
                // chips.
                if (layoutInflater == null) {
                    layoutInflater = r0(null);
                    this.l0 = layoutInflater;
                }
                FrameLayout aspectRatioView = (FrameLayout) layoutInflater.inflate(R.layout.ucrop_aspect_ratio, null);
                aspectRatioView.setLayoutParams(layoutParams);
                AspectRatioTextView aspectRatioTextView = (AspectRatioTextView) aspectRatioView.getChildAt(0);
                aspectRatioTextView.setActiveColor(activeWidgetColor);
                aspectRatioTextView.setAspectRatio(ratio);
                aspectRatioTextView.setGravity(Gravity.CENTER);
                wrapperAspectRatioList.addView(aspectRatioView);
                aspectRatioViews.add(aspectRatioView);
            }
            ((ViewGroup) aspectRatioViews.get(aspectRatio)).setSelected(true);
            // Every chip gets the same mode-0 click handler; the reset and rotate-by-angle buttons
            // below use modes 1 and 2.
            for (Iterator it = aspectRatioViews.iterator(); it.hasNext(); ) {
                ((ViewGroup) it.next()).setOnClickListener(new ModeClickListener(this, 0));
            }

            this.rotateText = view.findViewById(R.id.rotate_scroll_wheel_degrees);

            ((HorizontalProgressWheelView) view.findViewById(R.id.rotate_scroll_wheel)).setScrollingListener(new ConfigProvider(18, this));
            ((HorizontalProgressWheelView) view.findViewById(R.id.rotate_scroll_wheel)).setMiddleLineColor(activeWidgetColor);
            view.findViewById(R.id.wrapper_reset_rotate).setOnClickListener(new ModeClickListener(this, 1));
            view.findViewById(R.id.wrapper_rotate_by_angle).setOnClickListener(new ModeClickListener(this, 2));
            this.scaleText = view.findViewById(R.id.scale_scroll_wheel_scale);
            ((HorizontalProgressWheelView) view.findViewById(R.id.scale_scroll_wheel)).setScrollingListener(new Dispatcher(12, this));
            ((HorizontalProgressWheelView) view.findViewById(R.id.scale_scroll_wheel)).setMiddleLineColor(activeWidgetColor);
        }
        Uri uri = bundle.getParcelable("com.yalantis.ucrop.InputUri");
        Uri outputUri = bundle.getParcelable("extra_output_uri");
        // The item type string is parsed once here; type 2 later selects the decrypting read path
        // and a File source for Glide.
        int type = ExceptionHelper.parseItemType(bundle.getString("com.yalantis.ucrop.ItemType"));
        Bitmap.CompressFormat format = null;

        String compressionFormatName = bundle.getString("com.yalantis.ucrop.CompressionFormatName");
        // An empty or missing format name keeps JPEG; otherwise the name must match a
        // Bitmap.CompressFormat constant exactly.
        if (!TextUtils.isEmpty(compressionFormatName)) {
            format = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }

        if (format == null) {
            format = DEFAULT_COMPRESS_FORMAT;
        }

        this.compressFormat = format;
        this.compressQuality = bundle.getInt("com.yalantis.ucrop.CompressionQuality", 90);

        int[] allowedGestures = bundle.getIntArray("com.yalantis.ucrop.AllowedGestures");
        // Arrays of any other length are ignored, keeping the three-entry default so
        // applyAllowedGestures can index 0 to 2.
        if (allowedGestures != null && allowedGestures.length == 3) {
            this.allowedGestures = allowedGestures;
        }

        // Overlay and view settings come straight from the Bundle, each with its stated default
        // when the key is absent.
        this.gestureCropImageView.setMaxScaleMultiplier(bundle.getFloat("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        this.gestureCropImageView.setImageToWrapCropBoundsAnimDuration(bundle.getInt("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        this.overlayView.setFreestyleCropEnabled(bundle.getBoolean("com.yalantis.ucrop.FreeStyleCrop", false));
        this.overlayView.setDimmedColor(bundle.getInt("com.yalantis.ucrop.DimmedLayerColor", Z().getColor(R.color.ucrop_color_default_dimmed)));
        this.overlayView.setCircleDimmedLayer(bundle.getBoolean("com.yalantis.ucrop.CircleDimmedLayer", false));
        this.overlayView.setShowCropFrame(bundle.getBoolean("com.yalantis.ucrop.ShowCropFrame", true));
        this.overlayView.setCropFrameColor(bundle.getInt("com.yalantis.ucrop.CropFrameColor", Z().getColor(R.color.ucrop_color_default_crop_frame)));
        this.overlayView.setCropFrameStrokeWidth(bundle.getInt("com.yalantis.ucrop.CropFrameStrokeWidth", Z().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        this.overlayView.setShowCropGrid(bundle.getBoolean("com.yalantis.ucrop.ShowCropGrid", true));
        this.overlayView.setCropGridRowCount(bundle.getInt("com.yalantis.ucrop.CropGridRowCount", 2));
        this.overlayView.setCropGridColumnCount(bundle.getInt("com.yalantis.ucrop.CropGridColumnCount", 2));
        this.overlayView.setCropGridColor(bundle.getInt("com.yalantis.ucrop.CropGridColor", Z().getColor(R.color.ucrop_color_default_crop_grid)));
        this.overlayView.setCropGridStrokeWidth(bundle.getInt("com.yalantis.ucrop.CropGridStrokeWidth", Z().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Wallpaper mode forces X and Y to 1, giving a target ratio of 1.0; otherwise both come
        // from the arguments, defaulting to 0.
        float aspectRatioX = wallpaperMode ? 1F : bundle.getFloat("com.yalantis.ucrop.AspectRatioX", 0.0f);
        float aspectRatioY = wallpaperMode ? 1F : bundle.getFloat("com.yalantis.ucrop.AspectRatioY", 0.0f);
        int aspectRatioSelectedByDefault = bundle.getInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = bundle.getParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions");
        // A non-positive X or Y falls back to the option list at the default index (here
        // defaulting to 0): entry 16:9 gives about 1.78, while a missing list or out-of-range
        // index gives 0. Positive X = 4 and Y = 3 give about 1.33.
        if (aspectRatioX <= 0.0f || aspectRatioY <= 0.0f) {
            if (aspectRatioList == null || aspectRatioSelectedByDefault >= aspectRatioList.size()) {
                this.gestureCropImageView.setTargetAspectRatio(0.0f);
            } else {
                this.gestureCropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).ratioX / aspectRatioList.get(aspectRatioSelectedByDefault).ratioY);
            }
        } else {
            this.gestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        }
        int maxImageWidth = bundle.getInt("com.yalantis.ucrop.MaxSizeX", 0);
        int maxImageHeight = bundle.getInt("com.yalantis.ucrop.MaxSizeY", 0);
        // The result size limits are applied only when both dimensions are positive; one zero
        // leaves both unset.
        if (!(maxImageWidth <= 0 || maxImageHeight <= 0)) {
            this.gestureCropImageView.setMaxResultImageSizeX(maxImageWidth);
            this.gestureCropImageView.setMaxResultImageSizeY(maxImageHeight);
        }
        // Listener setup, EXIF reading and image loading happen only when both input and output
        // URIs are present.
        if (uri != null && outputUri != null) {
            this.gestureCropImageView.setCropBoundsChangeListener(new Prefs(12, this));
            GestureCropImageView gestureCropImageView = this.gestureCropImageView;
            gestureCropImageView.O = uri.getPath();
            gestureCropImageView.P = outputUri.getPath();
            Context context = gestureCropImageView.getContext();
            // Encrypted items (type 2) are read through a decrypting stream
            int exifOrientation = 0;
            // Any IOException from opening or reading is logged and leaves the orientation at 0,
            // which maps to no rotation and no mirroring.
            try {
                InputStream stream;
                if (type == 2) {
                    stream = CryptoUtils.getInstance().openDecryptedStream(new File(uri.getPath()));
                } else {
                    stream = context.getContentResolver().openInputStream(uri);
                }
                if (stream != null) {
                    try {
                        exifOrientation = new ExifReader(stream).getOrientation();
                    } finally {
                        // Close failures are swallowed so they cannot replace an orientation
                        // already read.
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("BitmapLoadUtils", "getExifOrientation: " + uri.toString(), e);
            }
            // Map the EXIF orientation code to a rotation and a horizontal flip
            int exifToDegrees;
            // Follows the standard EXIF orientation codes: 3 and 4 mean 180 degrees, 5 and 6 mean
            // 90, 7 and 8 mean 270, and 1, 2 and unknown values mean 0.
            switch (exifOrientation) {
                case 3:
                case 4:
                    exifToDegrees = 180;
                    break;
                case 5:
                case 6:
                    exifToDegrees = 90;
                    break;
                case 7:
                case 8:
                    exifToDegrees = 270;
                    break;
                default:
                    exifToDegrees = 0;
                    break;
            }
            // Codes 2, 4, 5 and 7 are the mirrored variants and get -1; e.g. code 7 yields 270
            // degrees with -1, code 6 yields 90 with 1.
            int exifToTranslation = (exifOrientation == 2 || exifOrientation == 7 || exifOrientation == 4 || exifOrientation == 5) ? -1 : 1;
            ExifInfo exifInfo = new ExifInfo();
            exifInfo.exifOrientation = exifOrientation;
            exifInfo.exifDegrees = exifToDegrees;
            exifInfo.exifTranslation = exifToTranslation;
            gestureCropImageView.Q = exifInfo;
            Matrix matrix = new Matrix();
            if (exifToDegrees != 0) {
                matrix.preRotate(exifToDegrees);
            }
            if (exifToTranslation != 1) {
                matrix.postScale(exifToTranslation, 1.0F);
            }
            EncryptedRequestBuilder eb;
            // Type 2 items are loaded from a File built from the URI path, others from the URI
            // itself, through the encrypted request builder.
            eb = (EncryptedRequestBuilder) ((EncryptedRequestManager) Glide.with(gestureCropImageView.getContext())).asEncryptedBuilder().P(type == 2 ? new File(uri.getPath()) : uri);
            eb.g0()
                    .X(T2.j_2.c)
                    .T(new ImageTarget(gestureCropImageView, this))
                    .L(gestureCropImageView);
            this.overlayView.setFreestyleCropMode(2);
            this.overlayView.setOnTouchListener(new TouchListener(0, this));
        }
        // With controls shown, the aspect-ratio panel is kept if it is the selected item and the
        // scale panel is opened otherwise; with controls hidden, gesture entry 0 applies.
        if (this.showBottomControls) {
            int selectedId = this.bottomNavigation.getSelectedItemId();
            if (selectedId == R.id.state_aspect_ratio) {
                selectBottomMode(R.id.state_aspect_ratio);
            } else {
                selectBottomMode(R.id.state_scale);
            }
        } else {
            applyAllowedGestures(0);
        }
        // Created only once, full-size and clickable; cropAndSaveImage and cropWithExif re-assert
        // clickable on it before starting a task.
        if (blockingView == null) {
            blockingView = new View(M());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            blockingView.setLayoutParams(lp1);
            blockingView.setClickable(true);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Reset acts on whichever panel is selected in the bottom navigation.
        if (view.getId() == R.id.setResetButton) {
            int selectedId = this.bottomNavigation.getSelectedItemId();
            if (selectedId == R.id.state_aspect_ratio) {
                // A target ratio of 0 is paired with selecting the free entry, which sits at index
                // 1 of the wallpaper list and index 2 of the default list.
                this.gestureCropImageView.setTargetAspectRatio(0.0f);
                for (Iterator it = this.aspectRatioViews.iterator(); it.hasNext(); ) {
                    ((ViewGroup) it.next()).setSelected(false);
                }
                ((ViewGroup) this.aspectRatioViews.get(wallpaperMode ? 1 : 2)).setSelected(true);
                this.gestureCropImageView.l();
            } else if (selectedId == R.id.state_rotate) {
                // Passes the negated current angle to j, e.g. an angle of 30 sends -30, then
                // re-wraps with animation.
                this.gestureCropImageView.j(-this.gestureCropImageView.getCurrentAngle());
                this.gestureCropImageView.setImageToWrapCropBounds(true);
                CropImageView cropImageView = this.gestureCropImageView;
                // The value in h0 is copied to both T and g0 and reported through onScaleChanged,
                // as rotateImage does with its swapped value.
                float f = cropImageView.h0;
                cropImageView.T = f;
                cropImageView.g0 = f;
                TransformListener transformListener = cropImageView.V;
                if (transformListener != null) {
                    transformListener.onScaleChanged(f);
                }
            } else if (selectedId == R.id.state_scale) {
                this.gestureCropImageView.l();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        this.e0 = true;
        // Only the stored configuration changes here; chip orientation is read from it the next
        // time n0 builds the view.
        this.configuration = newConfig;
    }

    @Override
    public final void onNavigationItemSelected(int position) {
        // The value is passed unchanged to selectBottomMode, which compares it with the state item
        // ids.
        selectBottomMode(position);
    }

    /**
     * The bitmap argument is not read; only the loading indicator is updated.
     */
    public void onLoadingFinished(Bitmap bitmap) {
        AVLoadingIndicatorView indicator = loadingIndicator;
        if (indicator != null) {
            indicator.C = true;
            indicator.removeCallbacks(indicator.E);
            long currentTimeMillis = System.currentTimeMillis();
            long startTime = indicator.A;
            long elapsed = currentTimeMillis - startTime;
            // The indicator is hidden immediately when at least 500 ms have passed since the time
            // in A, or when A holds -1. Otherwise, e.g. after 200 ms, the runnable in D is posted
            // with the remaining 300 ms, and B is set so a repeated call does not post it again.
            if (elapsed >= 500 || startTime == -1) {
                indicator.setVisibility(8);
            } else if (!indicator.B) {
                indicator.postDelayed(indicator.D, 500 - elapsed);
                indicator.B = true;
            }
        }
    }
}
