/*
 * Runs the crop, rotate and scale tools of the image editor on top of the host ImageEditActivity's
 * preview, keeping rotation, scale and pan offsets in cropState. The crop rect comes from
 * cropOverlay, and a second overlay (dimOverlay) is kept aligned with it by matrix mapping.
 * Touches flow from the overlay, image view and gesture detectors into cropState, then through
 * syncPreview to the preview view and, as normalized crop info, into the shared
 * editState.frameInfo. initViews must run first to fetch the preview views, then initData
 * schedules the first layout. onHiddenChanged cancels animations when hidden and restores from
 * editState when shown again.
 */
package app.zenrodor.edit.image.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.edit.activity.ImageEditActivity;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;
import app.zenrodor.edit.image.view.ImageEditPreviewView;
import app.zenrodor.edit.view.EditCropOverlayView;

import butterknife.BindView;

import com.ss.bottomnavigation.BottomNavigation;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AnimationEndListener;
import unnamed.BaseFragment;
import unnamed.BitmapLoader;
import unnamed.CropCallback;
import unnamed.CropRunnable;
import unnamed.CropAdjustState;
import unnamed.CropTouchListener;
import unnamed.CropTransform;
import unnamed.CropUpdateListener;
import unnamed.CursorUtils2;
import unnamed.Defaults;
import unnamed.DispatchRunnable;
import unnamed.EditState;
import unnamed.EditorUtils;
import unnamed.GestureState;
import unnamed.PreviewFrameInfo;
import unnamed.RotateClickListener;
import unnamed.RotateUpdateListener;
import unnamed.RotationDetector;
import unnamed.ScaleGestureListener;
import unnamed.TaskHost;
import unnamed.WheelScrollListener;

/**
 * Acts as the click listener only for the reset text; all other listeners are separate objects
 * that take this fragment as an argument.
 */
public class CropImageFragment extends BaseFragment implements View.OnClickListener {

@BindView(R.id.bottom_navigation)
BottomNavigation mToolNavigation;

@BindView(R.id.layout_aspect_ratio)
ViewGroup mLayoutAspectRatio;

@BindView(R.id.layout_rotate_wheel)
View mLayoutRotate;

@BindView(R.id.layout_scale_wheel)
View mLayoutScale;

@BindView(R.id.tvReset)
TextView mTvReset;

@BindView(R.id.text_view_rotate)
TextView mTvRotate;

@BindView(R.id.text_view_scale)
TextView mTvScale;

// ── Preview views (set from ImageEditActivity) ──
public ImageEditPreviewView previewView;
/**
 * Shared with the host activity; saveCropInfo writes its frameInfo and restoreCropState reads it
 * back.
 */
public EditState editState;
public ImageView imageView;
public FrameLayout previewSurface;
public FrameLayout previewFrame;
public EditCropOverlayView cropOverlay;
public EditCropOverlayView dimOverlay;

/**
 * Built in initViews; entry 2 of its holder list is the one whose selection turns off
 * keep-aspect-ratio resizing.
 */
public TaskHost aspectHost;
public ScaleGestureDetector scaleDetector;
public RotationDetector rotationDetector;
/**
 * Runs the 250 ms glide of the displayed pan offsets toward their targets after a drag ends.
 */
public ValueAnimator settleAnimator;
/**
 * Only ended and cancelled in this fragment.
 */
public ValueAnimator idleAnimator;
public ValueAnimator transformAnimator;   // animates scale/translate when applying crop ratio
/**
 * Only cancelled in this fragment.
 */
public ValueAnimator cropAnimator;
/**
 * Scaled touch slop from ViewConfiguration; a single finger must move this far before a pan
 * starts.
 */
public int touchSlop;
/**
 * Last values passed to applyPreviewTransform; fitCropRect uses them as the starting point of a
 * new animation.
 */
public float cropScale = 1f;
public float cropTranslateX;
public float cropTranslateY;
/**
 * True between the start and end of a pinch, rotate or pan gesture; with atNaturalScale it decides
 * whether transform exploration stays enabled.
 */
public boolean gestureActive;
/**
 * True while cropScale is at most 1.001, the small margin absorbing float error after animations.
 */
public boolean atNaturalScale = true;
// bumped to invalidate pending layout runnables
public int layoutVersion;
/**
 * Set when a crop corner is dragged and cleared by a crop reset; restoreCropFromEdit reads it to
 * decide whether the relayout animates.
 */
public boolean cropEdited;
public boolean touchEdited;
/**
 * One-shot flag: the next show skips restoreCropFromEdit and clears it.
 */
public boolean skipRestore;

/**
 * True only while initViews calls setTargetAspectRatio; the finally block clears it even if that
 * call throws.
 */
public boolean settingRatio;

/**
 * Posted on previewFrame after a corner drag ends, and removed by updateExplorationState and
 * onDestroyView.
 */
public final DispatchRunnable resetRunnable = new DispatchRunnable(this, (byte) 13);
public final CropAdjustState cropState = new CropAdjustState(1f);
public final GestureState gestureState = new GestureState();
/**
 * Width divided by height of the source bitmap, 1 until a usable bitmap is seen.
 */
public float targetRatio = 1f;
public int currentToolId = R.id.action_crop;

/**
 * A rotation is a quarter turn when its magnitude modulo 180 lies within 0.001 of 90, e.g. 270
 * gives 90 and -90 gives 90, both true, while 180 gives 0 and is false.
 */
public static boolean isQuarterTurn(float rotation) {
	return Math.abs(Math.abs(rotation) % 180f - 90f) < 0.001f;
}

public static float interpolate(float start, float end, float progress) {
	return CursorUtils2.lerp(end, start, progress, start);
}

public static void checkToolId(int id) {
	if (id == R.id.action_crop) {
		return;
	}
	if (id == R.id.action_rotate) {
		return;
	}
	if (id == R.id.action_scale) {
		return;
	}
}

public static void readViewSize(View view) {
	if (view == null) {
		return;
	}
	view.getWidth();
	view.getHeight();
}

public static void readRectSize(RectF rect) {
	if (rect == null) {
		return;
	}
	rect.width();
	rect.height();
}

public static void readVisibility(View view) {
	if (view == null) {
		return;
	}
	if (view.getVisibility() == View.VISIBLE) {
		return;
	}
	view.getVisibility();
}

/**
 * A 1920x1080 bitmap gives 1.777…; a missing or zero-sized bitmap leaves the previous ratio in
 * place, avoiding a division by zero.
 */
public final void updateSourceRatio() {
	Bitmap bmp = editState == null ? null : editState.sourceBitmap;
	if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0)
		targetRatio = (float) bmp.getWidth() / bmp.getHeight();
}

/**
 * A non-positive ratio is returned unchanged; otherwise a quarter turn swaps the sides, so a 16:9
 * source rotated 90 degrees gives 1/1.777… ≈ 0.5625.
 */
public final float getEffectiveRatio() {
	if (targetRatio <= 0f) return targetRatio;
	return isQuarterTurn(cropState.rotation) ? 1f / targetRatio : targetRatio;
}

/**
 * Returns null for "no crop": a null or empty rect, an unmeasured overlay, or a rect within 1 px
 * of either the whole overlay or the default fit rect for the current ratio. Otherwise each edge
 * is a fraction of that fit rect clamped to 0..1, e.g. left 100 in a 1000 px wide fit rect at 0
 * gives 0.1.
 */
public final RectF toNormalizedRect(RectF viewRect) {
	float vw = cropOverlay.getWidth();
	float vh = cropOverlay.getHeight();
	if (viewRect != null && !viewRect.isEmpty() && vw > 0f && vh > 0f) {
		if (Math.abs(viewRect.left) < 1f && Math.abs(viewRect.top) < 1f
				&& Math.abs(viewRect.right - vw) < 1f && Math.abs(viewRect.bottom - vh) < 1f) {
			return null;
		}
		float ratio = getEffectiveRatio();
		RectF fit = EditorUtils.computeFitRect(cropOverlay, ratio);
		if (fit != null && Math.abs(viewRect.left - fit.left) < 1f
				&& Math.abs(viewRect.top - fit.top) < 1f
				&& Math.abs(viewRect.right - fit.right) < 1f
				&& Math.abs(viewRect.bottom - fit.bottom) < 1f) {
			return null;
		}
		// Fractions of the frame that the turned image fills (the fit rect: the whole overlay, or
		// less on a quarter turn), which applyCropTransform reads as fractions of the turned image.
		RectF frame = fit != null ? fit : new RectF(0f, 0f, vw, vh);
		return new RectF(
				Math.max(0f, Math.min(1f, (viewRect.left - frame.left) / frame.width())),
				Math.max(0f, Math.min(1f, (viewRect.top - frame.top) / frame.height())),
				Math.max(0f, Math.min(1f, (viewRect.right - frame.left) / frame.width())),
				Math.max(0f, Math.min(1f, (viewRect.bottom - frame.top) / frame.height())));
	}
	return null;
}

/**
 * Without an aspect host the rotation-adjusted source ratio is the answer; with one, the host
 * picks the ratio and receives that value as its fallback.
 */
public final float getCurrentRatio() {
	if (aspectHost == null) return getEffectiveRatio();
	return aspectHost.getSelectedRatio(getEffectiveRatio());
}

/**
 * Overwrites the saved crop every call; the normalized rect inside the snapshot is null whenever
 * toNormalizedRect judges the rect to be no crop.
 */
public final void saveCropInfo(RectF cropViewRect) {
	if (editState == null || cropOverlay == null) return;
	editState.frameInfo = cropState.toSnapshot(toNormalizedRect(cropViewRect));
}

/**
 * Stores the values first so later animations start from here, then scales cropOverlay about its
 * centre; the dim rect is re-synced only after the overlay's new transform is set, because the
 * mapping reads that transform.
 */
public final void applyPreviewTransform(float scale, float tx, float ty) {
	cropScale = scale;
	cropTranslateX = tx;
	cropTranslateY = ty;
	if (cropOverlay != null) {
		cropOverlay.setPivotX(cropOverlay.getWidth() / 2f);
		cropOverlay.setPivotY(cropOverlay.getHeight() / 2f);
		cropOverlay.setScaleX(scale);
		cropOverlay.setScaleY(scale);
		cropOverlay.setTranslationX(tx);
		cropOverlay.setTranslationY(ty);
		cropOverlay.invalidate();
	}
	syncDimOverlayRect();
	updateExplorationState(scale);
	if (previewView != null) {
		previewView.zoom = scale;
		previewView.offsetX = tx;
		previewView.offsetY = ty;
		previewView.applyTransform();
	}
}

/**
 * Maps the crop rect out of cropOverlay's transformed space with its view matrix, then into
 * dimOverlay's local space with the inverse of that overlay's matrix, so the dim cut-out stays
 * over the crop frame while the overlay is scaled or moved. If the dim matrix cannot be inverted,
 * such as at zero scale, the dim rect is left as it was.
 */
public final void syncDimOverlayRect() {
	if (dimOverlay == null || cropOverlay == null) return;
	RectF cropViewRect = cropOverlay.getCropViewRect();
	if (cropViewRect.isEmpty()) return;

	RectF cropBounds = new RectF(cropViewRect);
	Matrix cropMatrix = new Matrix();
	BitmapLoader.getViewMatrix(cropOverlay, cropMatrix);
	cropMatrix.mapRect(cropBounds);

	Matrix dimMatrix = new Matrix();
	BitmapLoader.getViewMatrix(dimOverlay, dimMatrix);
	Matrix inverse = new Matrix();
	if (dimMatrix.invert(inverse)) {
		inverse.mapRect(cropBounds);
		dimOverlay.setCropViewRect(cropBounds);
	}
}

/**
 * Shows the overlay before attaching listeners; the overlay and the image view each get a listener
 * with its own mode byte.
 */
public final void bindTouchListeners() {
	if (cropOverlay == null || imageView == null) return;
	showCropOverlay();
	cropOverlay.setOnTouchListener(new CropTouchListener(this, (byte) 0));
	imageView.setOnTouchListener(new CropTouchListener(this, (byte) 1));
}

/**
 * The touch listener is attached only while interactive and removed otherwise, and clickability
 * follows the same flag.
 */
public final void setDimOverlayInteractive(boolean interactive) {
	if (dimOverlay == null) return;
	dimOverlay.setClickable(interactive);
	dimOverlay.setOnTouchListener(interactive ? new CropTouchListener(this, (byte) 2) : null);
}

/**
 * Rotation shows one decimal with a degree sign; scale is rounded to a whole percent, e.g. 1.256
 * becomes "126%".
 */
public final void updateLabels() {
	mTvRotate.setText(String.format(Locale.getDefault(), "%.1f°", cropState.rotation));
	mTvScale.setText(String.format(Locale.getDefault(), "%d%%", Math.round(cropState.scale * 100f)));
}

public final void showCropOverlay() {
	if (cropOverlay == null) return;
	cropOverlay.setVisibility(View.VISIBLE);
	cropOverlay.setShowCropFrame(true);
	cropOverlay.setShowCropGrid(true);
	cropOverlay.invalidate();
}

/**
 * Clears cropOverlay's own dimming and lets dimOverlay paint black around the crop instead;
 * nothing happens when cropOverlay is missing.
 */
public final void showDimOverlay() {
	if (cropOverlay != null) {
		cropOverlay.setDimmedColor(Color.TRANSPARENT);
		cropOverlay.invalidate();

		if (dimOverlay != null) {
			setDimOverlayInteractive(true);
			dimOverlay.setDimmedColor(Color.BLACK);
			syncDimOverlayRect();
			dimOverlay.setVisibility(View.VISIBLE);
		}
	}
}

/**
 * Exploration stays enabled while a gesture runs or the view is zoomed past natural scale. During
 * a gesture dimOverlay uses the crop_color_default_dimmed color and otherwise black; in both cases
 * it is kept interactive, re-synced and visible.
 */
public final void setTransformActive(boolean active) {
	gestureActive = active;
	if (previewView != null) previewView.setTransformExplorationEnabled(active || !atNaturalScale);
	if (cropOverlay != null) {
		cropOverlay.setDimmedColor(!active && active ? hostActivity.getColor(
				R.color.crop_color_default_dimmed) : Color.TRANSPARENT);
		cropOverlay.invalidate();
	}
	if (dimOverlay != null) {
		if (active) {
			setDimOverlayInteractive(true);
			dimOverlay.setDimmedColor(hostActivity.getColor(R.color.crop_color_default_dimmed));
			syncDimOverlayRect();
			dimOverlay.setVisibility(View.VISIBLE);
		} else if (!active) {
			setDimOverlayInteractive(true);
			dimOverlay.setDimmedColor(Color.BLACK);
			syncDimOverlayRect();
			dimOverlay.setVisibility(View.VISIBLE);
		} else {
			setDimOverlayInteractive(false);
			dimOverlay.setVisibility(View.GONE);
		}
	}
}

/**
 * A non-positive ratio argument falls back to the source ratio refreshed just above. Each call
 * takes a fresh layoutVersion and hands it, with the flags and ratio, to a CropRunnable posted on
 * previewSurface, which must already be set by initViews.
 */
public final void scheduleCropLayout(boolean force, float targetRatio, boolean animate) {
	updateSourceRatio();
	float ratio = targetRatio > 0f ? targetRatio : this.targetRatio;
	int version = ++layoutVersion;
	isAdded();
	readViewSize(previewSurface);
	readViewSize(previewFrame);
	previewSurface.post(new CropRunnable(this, version, force, animate, ratio));
}

/**
 * With saved info the displayed offsets are set equal to the targets and offsetAnimating is
 * cleared, so no settle animation is left half-done; cropEdited mirrors the saved modified flag.
 * Without it, the state and the preview's rotation, scale and stretch return to identity.
 */
public final void restoreCropState() {
	PreviewFrameInfo crop = editState == null ? null : editState.frameInfo;
	if (crop != null) {
		float rotation = crop.rotation;
		float scale = crop.scale;
		float translateX = crop.offsetX;
		float translateY = crop.offsetY;
		cropState.rotation = rotation;
		cropState.requestedScale = scale;
		cropState.scale = scale;
		cropState.offsetX = translateX;
		cropState.offsetY = translateY;
		cropState.displayOffsetX = translateX;
		cropState.displayOffsetY = translateY;
		cropState.offsetAnimating = false;
		cropEdited = crop.isModified();
		touchEdited = false;
	} else {
		cropState.reset();
		if (previewView != null) {
			previewView.imageRotation = 0f;
			previewView.imageScale = 1f;
			previewView.stretchX = 0f;
			previewView.stretchY = 0f;
			previewView.applyTransform();
		}
	}
}

/**
 * The effective ratio is read after rotateBy, so it already reflects the new angle. For a quarter
 * turn with an aspect host, a square target ratio passes true only when the result is itself a
 * quarter turn, and a portrait result (e.g. 16:9 turned to 0.5625) passes true. When
 * setPortraitRatios reports it unhandled, or the angle is not a quarter turn, the crop rect is
 * applied directly.
 */
public final void applyRotation(float angle) {
	cropState.rotateBy(angle);
	boolean handled = false;
	if (aspectHost != null && isQuarterTurn(angle)) {
		float ratio = getEffectiveRatio();
		if (targetRatio > 0f && Math.abs(targetRatio - 1f) < 0.001f) {
			handled = isQuarterTurn(cropState.rotation);
		} else if (ratio > 0f && ratio < 1f) {
			handled = true;
		}
		handled = aspectHost.setPortraitRatios(ratio, handled);
	}
	if (!handled) {
		applyCropRect();
	}
}

/**
 * Removing resetRunnable stops a reset posted after an earlier corner drag from running over this
 * newer transform.
 */
public final void updateExplorationState(float scale) {
	atNaturalScale = scale <= 1.001f;
	if (previewFrame != null) {
		previewFrame.removeCallbacks(resetRunnable);
	}
	if (previewView != null) {
		previewView.setTransformExplorationEnabled(gestureActive || !atNaturalScale);
	}
}

/**
 * Fits inside the surface minus the handle inset on every side, and for portrait ratios a further
 * safe inset top and bottom, e.g. a 1080x1920 surface with insets 24 and 48 leaves 1032x1776, and
 * always animates.
 */
public final void fitCropToView() {
	int pad = getResources().getDimensionPixelSize(R.dimen.edit_video_preview_handle_inset);
	float effectiveRatio = getEffectiveRatio();
	int safeInset = effectiveRatio > 0f && effectiveRatio < 1f
			? getResources().getDimensionPixelSize(R.dimen.edit_crop_portrait_source_vertical_safe_inset) : 0;
	fitCropRect(previewSurface.getWidth() - pad * 2, previewSurface.getHeight() - pad * 2 - safeInset * 2,
			true, cropOverlay.getCropViewRect());
}

public final void applyCropRect() {
	updateCropFromRect(cropOverlay.getCropViewRect());
}

/**
 * Ends any active-transform look first, then shows exactly one tool panel. Keep-aspect resizing is
 * turned off only when aspect entry 2 is selected; the state is then re-derived from the current
 * crop rect and the dim overlay restored.
 */
public final void selectTool(int tool) {
	setTransformActive(false);
	currentToolId = tool;
	mLayoutAspectRatio.setVisibility(tool == R.id.action_crop ? View.VISIBLE : View.GONE);
	mLayoutRotate.setVisibility(tool == R.id.action_rotate ? View.VISIBLE : View.GONE);
	mLayoutScale.setVisibility(tool == R.id.action_scale ? View.VISIBLE : View.GONE);
	checkToolId(tool);
	readVisibility(mLayoutAspectRatio);
	readVisibility(mLayoutRotate);
	readVisibility(mLayoutScale);
	mLayoutAspectRatio.getChildCount();
	cropOverlay.setFreestyleCropMode(2);
	if (cropOverlay != null) {
		boolean freeForm = aspectHost != null && ((ArrayList<?>) aspectHost.holder).size() > 2
				&& ((ViewGroup) ((ArrayList<?>) aspectHost.holder).get(2)).isSelected();
		cropOverlay.setKeepAspectRatioOnResize(!freeForm);
	}
	applyCropRect();
	showDimOverlay();
}

/**
 * An empty rect or a non-positive size does nothing. The animated path needs a measured
 * previewFrame and starts from the last applied cropScale and translation, so a cancelled run
 * continues smoothly from where it stopped; otherwise the target transform is applied at once and
 * the dim overlay shown.
 */
public final void fitCropRect(int width, int height, boolean animate, RectF cropRect) {
	if (cropRect != null && !cropRect.isEmpty() && width > 0 && height > 0) {
		CropTransform layout = EditorUtils.computeCropTransform(cropRect, width, height, previewSurface, previewFrame);
		if (animate && previewFrame.getWidth() > 0 && previewFrame.getHeight() > 0) {
			readViewSize(previewFrame);
			float targetScale = layout.scale;
			float targetX = layout.translateX;
			float targetY = layout.translateY;
			if (transformAnimator != null) {
				transformAnimator.cancel();
			}
			float startScale = cropScale;
			float startX = cropTranslateX;
			float startY = cropTranslateY;
			transformAnimator = ValueAnimator.ofFloat(0f, 1f);
			transformAnimator.setInterpolator(new DecelerateInterpolator());
			transformAnimator.setDuration(getResources().getInteger(R.integer.video_crop_ratio_transform_duration));
			transformAnimator.addUpdateListener(new CropUpdateListener(this,
					startScale, targetScale, startX, targetX, startY, targetY, (byte) 0));
			transformAnimator.addListener(new AnimationEndListener(this, (byte) 1));
			transformAnimator.start();
		}
		else {
			if (transformAnimator != null) {
				transformAnimator.cancel();
				transformAnimator = null;
			}
			readViewSize(previewFrame);
			applyPreviewTransform(layout.scale, layout.translateX, layout.translateY);
			showDimOverlay();
		}
	}
	else {
		readRectSize(cropRect);
	}
}

/**
 * end() jumps the idle and transform animators to their final values before the crop info is
 * saved, so the saved rect reflects where they would finish. The layoutVersion bump outdates any
 * posted CropRunnable, and the displayed offsets are snapped to their targets so the next preview
 * shows the final pan.
 */
public final void cancelAnimations() {
	if (idleAnimator != null) {
		idleAnimator.end();
	}
	if (transformAnimator != null) {
		transformAnimator.end();
	}
	saveCropInfo(cropOverlay == null ? null : cropOverlay.getCropViewRect());
	saveCropInfo(cropOverlay == null ? null : cropOverlay.getCropViewRect());
	layoutVersion++;
	if (settleAnimator != null) {
		settleAnimator.cancel();
		settleAnimator = null;
	}
	cropState.offsetAnimating = false;
	cropState.displayOffsetX = cropState.offsetX;
	cropState.displayOffsetY = cropState.offsetY;
	if (cropAnimator != null) { cropAnimator.cancel(); cropAnimator = null; }
	if (idleAnimator != null) { idleAnimator.cancel(); idleAnimator = null; }
	if (transformAnimator != null) { transformAnimator.cancel(); transformAnimator = null; }
	if (previewFrame != null) previewFrame.animate().cancel();
}

/**
 * Runs when the fragment is shown again: the preview is reloaded with the re-rendered bitmap after
 * its load counter is bumped, and the ratio refreshed from the source.
 */
public final void restoreCropFromEdit() {
	if (!isAdded()) return;

	if (previewView != null) {
		previewView.loadCounter++;
		previewView.showBitmap(getSourceBitmap());
	}
	updateSourceRatio();

	PreviewFrameInfo crop = editState == null ? null : editState.frameInfo;
	boolean hasCrop = Defaults.hasCrop(crop);
	// Both flags are read before Defaults.describe is given the same crop object. An animated
	// relayout happens only when the crop was edited here and the saved info is also marked
	// edited.
	boolean settle = cropEdited && editState != null && editState.frameInfo != null && editState.frameInfo.isModified();
	if (editState != null && editState.frameInfo != null) {
		editState.frameInfo.isModified();
	}
	Defaults.describe(crop);

	checkToolId(currentToolId);
	readVisibility(mLayoutAspectRatio);

	// Saved crop info present means a full restore; otherwise the state, preview transform and
	// both edit flags start from scratch.
	if (hasCrop) {
		restoreCropState();
	} else {
		cropState.reset();
		if (previewView != null) {
			previewView.imageRotation = 0f;
			previewView.imageScale = 1f;
			previewView.stretchX = 0f;
			previewView.stretchY = 0f;
			previewView.applyTransform();
		}
		cropEdited = false;
		touchEdited = false;
	}

	// The layout animates only when the settle flag computed above is true.
	showCropOverlay();
	bindTouchListeners();
	scheduleCropLayout(false, getCurrentRatio(), settle);
}

/**
 * With an ImageEditActivity host, the result of applyEffects on the value EditState.copyBitmap
 * returns is used; a null or recycled result, or any other host, falls back to this fragment's own
 * source bitmap.
 */
public final Bitmap getSourceBitmap() {
	if (!(hostActivity instanceof ImageEditActivity)) {
		return editState == null ? null : editState.sourceBitmap;
	}
	ImageEditActivity act = (ImageEditActivity) hostActivity;
	Bitmap rendered = act.editState != null && act.editState.sourceBitmap != null
			? act.applyEffects(EditState.copyBitmap(act.editState.sourceBitmap))
			: null;
	return rendered == null || rendered.isRecycled() ? editState == null ? null : editState.sourceBitmap : rendered;
}

@Override
public final int getLayoutId() {
	return R.layout.crop_image_fragment;
}

@Override
public final void initViews(View view) {
	// Everything after the host check dereferences cropOverlay and dimOverlay, so the host must be
	// an ImageEditActivity for these views to be set.
	touchSlop = ViewConfiguration.get(hostActivity).getScaledTouchSlop();

	if (hostActivity instanceof ImageEditActivity) {
		ImageEditActivity act = (ImageEditActivity) hostActivity;
		previewView = act.getPreviewView();
		editState = act.editState;
		previewView.showBitmap(getSourceBitmap());
		imageView = previewView.getImageView();
		previewSurface = previewView.getPreviewSurface();
		previewFrame = previewView.getPreviewFrame();
		cropOverlay = previewView.getCropOverlay();
		dimOverlay = previewView.getDimOverlay();

		updateSourceRatio();
		Bitmap bmp = editState.sourceBitmap;
		if (bmp != null) {
			bmp.getWidth();
			bmp.getHeight();
		}
		restoreCropState();

		// The frame is reset to identity about its centre before applyPreviewTransform puts the
		// overlay and preview at scale 1 with no offset.
		if (previewFrame != null) {
			if (transformAnimator != null) { transformAnimator.cancel(); transformAnimator = null; }
			previewFrame.animate().cancel();
			previewFrame.setPivotX(previewFrame.getWidth() / 2f);
			previewFrame.setPivotY(previewFrame.getHeight() / 2f);
			previewFrame.setScaleX(1f);
			previewFrame.setScaleY(1f);
			previewFrame.setTranslationX(0f);
			previewFrame.setTranslationY(0f);
			applyPreviewTransform(1f, 0f, 0f);
		}
	}

	showCropOverlay();
	cropOverlay.setDimmedColor(Color.BLACK);
	cropOverlay.setCropFrameColor(hostActivity.getColor(R.color.crop_color_default_crop_frame));
	cropOverlay.setCropGridColor(hostActivity.getColor(R.color.crop_color_default_crop_grid));
	cropOverlay.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.crop_default_crop_frame_stoke_width));
	cropOverlay.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.crop_default_crop_grid_stoke_width));
	cropOverlay.setCropRectCornerTouchThreshold(getResources().getDimensionPixelSize(R.dimen.edit_video_crop_corner_touch_threshold));
	cropOverlay.setCropGridRowCount(2);
	cropOverlay.setCropGridColumnCount(2);
	cropOverlay.setShowCropFrame(true);
	cropOverlay.setShowCropGrid(true);
	cropOverlay.setFreestyleCropMode(2);
	if (cropOverlay != null) {
		boolean freeForm = aspectHost != null && ((ArrayList<?>) aspectHost.holder).size() > 2
				&& ((ViewGroup) ((ArrayList<?>) aspectHost.holder).get(2)).isSelected();
		cropOverlay.setKeepAspectRatioOnResize(!freeForm);
	}
	cropOverlay.setOverlayViewChangeListener(new CropCallback(this));

	settingRatio = true;
	try { cropOverlay.setTargetAspectRatio(targetRatio); }
	finally { settingRatio = false; }

	// The dim overlay draws no frame or grid, uses freestyle mode 0 and ignores touches until
	// showDimOverlay or setTransformActive enables it.
	dimOverlay.setDimmedColor(hostActivity.getColor(R.color.crop_color_default_dimmed));
	dimOverlay.setShowCropFrame(false);
	dimOverlay.setShowCropGrid(false);
	dimOverlay.setDimmedLayerInset(1f);
	dimOverlay.setFreestyleCropMode(0);
	setDimOverlayInteractive(false);

	// Two CropCallback instances are handed to the aspect host, and entry 2 is selected with the
	// rotation-adjusted source ratio and both flags false.
	aspectHost = new TaskHost(hostActivity, mLayoutAspectRatio,
			new CropCallback(this), new CropCallback(this));
	aspectHost.setupAspectRatios();
	aspectHost.selectRatio(2, getEffectiveRatio(), false, false);
	((ArrayList<?>) aspectHost.holder).size();
	readVisibility(mLayoutAspectRatio);

	// Each wheel gets a WheelScrollListener with its own mode byte, 6 for rotation and 7 for
	// scale.
	HorizontalProgressWheelView rotateWheel = (HorizontalProgressWheelView) view.findViewById(R.id.rotate_scroll_wheel);
	rotateWheel.setMiddleLineColor(hostActivity.getColor(R.color.crop_color_widget_background));
	rotateWheel.setScrollingListener(new WheelScrollListener(this, (byte) 6));

	view.findViewById(R.id.wrapper_reset_rotate).setOnClickListener(new RotateClickListener(this, (byte) 0));
	view.findViewById(R.id.wrapper_rotate_by_angle).setOnClickListener(new RotateClickListener(this, (byte) 1));

	HorizontalProgressWheelView scaleWheel = (HorizontalProgressWheelView) view.findViewById(R.id.scale_scroll_wheel);
	scaleWheel.setMiddleLineColor(hostActivity.getColor(R.color.crop_color_widget_background));
	scaleWheel.setScrollingListener(new WheelScrollListener(this, (byte) 7));

	// Both detectors are fed by handleTransformTouch, the scale one for the crop and scale tools
	// and the rotation one for the rotate tool.
	scaleDetector = new ScaleGestureDetector(hostActivity, new ScaleGestureListener(this, (byte) 0));
	rotationDetector = new RotationDetector(new CropCallback(this));

	bindTouchListeners();

	updateLabels();
	mTvReset.setOnClickListener(this);
	mToolNavigation.setDefaultItem(0);
	mToolNavigation.setType(1);
	mToolNavigation.setOnSelectedItemChangeListener(new CropCallback(this));
	// Starting on the crop tool shows the aspect panel and restores the dim overlay.
	selectTool(R.id.action_crop);
	readVisibility(mLayoutAspectRatio);
	readVisibility(mLayoutRotate);
	readVisibility(mLayoutScale);
	checkToolId(currentToolId);
}

@Override
public final void onHiddenChanged(boolean hidden) {
	if (hidden) { cancelAnimations(); return; }
	if (skipRestore) { skipRestore = false; return; }
	restoreCropFromEdit();
}

@Override
public final void initEvents() {
}

@Override
public final void onDestroyView() {
	cancelAnimations();
	if (previewFrame != null) previewFrame.removeCallbacks(resetRunnable);
	if (cropOverlay != null) cropOverlay.setOnTouchListener(null);
	if (imageView != null) imageView.setOnTouchListener(null);
	if (dimOverlay != null) dimOverlay.setOnTouchListener(null);
	previewView = null;
	super.onDestroyView();
}

@Override
public final void initData() {
	getCurrentRatio();
	readVisibility(mLayoutAspectRatio);
	scheduleCropLayout(false, getCurrentRatio(), false);
}

@Override
public final void readArguments(Bundle bundle) {
}

@Override
public final void onClick(View view) {
	if (view.getId() == R.id.tvReset) {
		int toolId = currentToolId;
		CropAdjustState s = cropState;
		if (toolId == R.id.action_rotate) {
			s.rotation = 0f;
			applyCropRect();
		}
		else if (toolId == R.id.action_scale) {
			s.requestedScale = 1f;
			s.offsetX = 0f; s.offsetY = 0f;
			s.displayOffsetX = 0f; s.displayOffsetY = 0f; s.offsetAnimating = false;
			applyCropRect();
		}
		else {
			s.offsetX = 0f; s.offsetY = 0f;
			s.displayOffsetX = 0f; s.displayOffsetY = 0f; s.offsetAnimating = false;
			cropEdited = false; touchEdited = false;
			if (aspectHost != null)
				aspectHost.selectRatio(2, getEffectiveRatio(), true, false);
		}
	}
}

/**
 * The overlay's full size is the frame that cropState measures the rect against; labels and
 * preview then follow the new state.
 */
public final void updateCropFromRect(RectF cropRect) {
	float vw = cropOverlay.getWidth();
	float vh = cropOverlay.getHeight();
	cropState.updateFromCropRect(cropRect, vw, vh);
	updateLabels();
	syncPreview();
}

/**
 * While a settle animation runs, the displayed offsets are used so the preview follows the
 * animation instead of jumping to the target; the crop is saved on every sync.
 */
public final void syncPreview() {
	if (!isAdded()) return;
	if (previewView != null) {
		float rotation = cropState.rotation;
		float scale = cropState.scale;
		float tx = cropState.offsetAnimating ? cropState.displayOffsetX : cropState.offsetX;
		float ty = cropState.offsetAnimating ? cropState.displayOffsetY : cropState.offsetY;
		previewView.imageRotation = rotation;
		previewView.imageScale = scale;
		previewView.stretchX = tx;
		previewView.stretchY = ty;
		previewView.applyTransform();
	}
	saveCropInfo(cropOverlay == null ? null : cropOverlay.getCropViewRect());
}

/**
 * Only the crop tool routes touches here, and the overlay sees each event first. While a corner
 * drag is in progress each consumed move re-syncs the dim rect, labels and preview.
 */
public final boolean handleCropTouch(MotionEvent ev) {
	if (currentToolId != R.id.action_crop) return false;
	boolean consumed = cropOverlay.onTouchEvent(ev);
	int action = ev.getActionMasked();
	GestureState ts = gestureState;
	if (consumed && action == MotionEvent.ACTION_MOVE && ts.cropTouching) {
		syncDimOverlayRect();
		updateLabels();
		syncPreview();
	}
	DispatchRunnable r = resetRunnable;
	// A consumed down on a corner stops parents from intercepting, marks the crop edited, leaves
	// natural scale and dims inside cropOverlay during the drag.
	if (action == MotionEvent.ACTION_DOWN) {
		// handles 0..3 are the frame corners
		if (consumed && cropOverlay.touchCornerIndex >= 0
				&& cropOverlay.touchCornerIndex <= 3) {
			cropOverlay.getParent().requestDisallowInterceptTouchEvent(true);
			if (cropOverlay != null && !cropOverlay.getCropViewRect().isEmpty()) {
				RectF crop = cropOverlay.getCropViewRect();
				crop.width();
				crop.height();
			}
			ts.cropTouching = true;
			cropEdited = true;
			touchEdited = true;
			atNaturalScale = false;
			if (previewFrame != null) previewFrame.removeCallbacks(r);
			if (previewView != null) previewView.setTransformExplorationEnabled(gestureActive || !atNaturalScale);
			if (cropOverlay != null) {
				cropOverlay.setDimmedColor(hostActivity.getColor(R.color.crop_color_default_dimmed));
				cropOverlay.invalidate();
			}
		}
	}
	else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
		if (ts.cropTouching) {
			cropOverlay.getParent().requestDisallowInterceptTouchEvent(false);
			applyCropRect();
			fitCropToView();
			showDimOverlay();
			if (previewFrame == null) {
				updateExplorationState(cropScale);
			} else {
				int delay = getResources().getInteger(R.integer.video_crop_ratio_transform_duration);
				previewFrame.removeCallbacks(r);
				previewFrame.postDelayed(r, delay + 32L);
			}
		}
		ts.cropTouching = false;
	}
	// Returning true while a corner drag is active keeps the rest of the gesture coming here even
	// when the overlay declines an event.
	return consumed || ts.cropTouching;
}

public final boolean isTransformTool() {
	int toolId = currentToolId;
	return toolId == R.id.action_crop || toolId == R.id.action_scale;
}

/**
 * A second finger starts a transform for any of the three tools and a full release ends it.
 * ACTION_POINTER_UP still counts the lifting finger, so a count of 2 or less means one finger will
 * remain.
 */
public final boolean handleTransformTouch(MotionEvent ev) {
	if (scaleDetector == null || rotationDetector == null) return false;

	if (isTransformTool()) scaleDetector.onTouchEvent(ev);
	if (currentToolId == R.id.action_rotate) rotationDetector.handleTouch(ev);

	int action = ev.getActionMasked();
	GestureState ts = gestureState;
	if (action == MotionEvent.ACTION_POINTER_DOWN) {
		ts.reset();
		ts.transforming = isTransformTool() || currentToolId == R.id.action_rotate;
		if (ts.transforming) setTransformActive(true);
	}
	else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) { endMultiTouch(); ts.reset(); }
	else if (action == MotionEvent.ACTION_POINTER_UP && ts.transforming && ev.getPointerCount() <= 2) {
		endMultiTouch();
	}

	// A single finger pans the image: down cancels any settle animation and records the start
	// point.
	singleTouch:
	if (ev.getPointerCount() == 1 && imageView != null) {
		int action1 = ev.getActionMasked();
		CropAdjustState s = cropState;
		if (action1 == MotionEvent.ACTION_DOWN) {
			if (settleAnimator != null) { settleAnimator.cancel(); settleAnimator = null; }
			s.offsetAnimating = false;
			s.displayOffsetX = s.offsetX;
			s.displayOffsetY = s.offsetY;
			float x = ev.getX(), y = ev.getY();
			ts.downX = x;
			ts.downY = y;
			ts.dragged = false;
			return true;
		}
		else if (action1 == MotionEvent.ACTION_MOVE) {
			if (ts.downX >= 0f && ts.downY >= 0f && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
				float dx = ev.getX() - ts.downX;
				float dy = ev.getY() - ts.downY;
				// The first move past touchSlop only starts the drag and rebases the start point,
				// so the pan does not jump by the slop distance.
				if (!ts.dragged) {
					if (Math.hypot(dx, dy) < touchSlop) break singleTouch;
					ts.dragged = true;
					setTransformActive(true);
					float x = ev.getX(), y = ev.getY();
					ts.downX = x;
					ts.downY = y;
					return true;
				}
				RectF crop = cropOverlay.getCropViewRect();
				float vw = crop.isEmpty() ? imageView.getWidth() : crop.width();
				float vh = crop.isEmpty() ? imageView.getHeight() : crop.height();
				// Movement is scaled to offset units by twice the crop size, e.g. 100 px right in
				// a 500 px wide crop adds 0.4; y is subtracted because screen y grows downward. An
				// empty crop rect falls back to the image view's size, and Math.max(1f, …)
				// prevents division by zero.
				float nx = dx * 2f / Math.max(1f, vw) + s.offsetX;
				float ny = s.offsetY - dy * 2f / Math.max(1f, vh);
				s.setOffset(cropOverlay.getCropViewRect(), cropOverlay.getWidth(), cropOverlay.getHeight(), nx, ny, true);
				syncPreview();
				float x = ev.getX(), y = ev.getY();
				ts.downX = x;
				ts.downY = y;
				return true;
			}
			return true;
		}
		else if (action1 != MotionEvent.ACTION_UP && action1 != MotionEvent.ACTION_CANCEL) break singleTouch;
		ts.reset();
		if (ts.dragged) {
			// When the state reports a pending offset change, a 250 ms decelerating animation
			// carries the displayed offsets from where they were to the targets captured here.
			if (s.offsetAnimating) {
				float fsx = s.displayOffsetX, fex = s.offsetX;
				float fsy = s.displayOffsetY, fey = s.offsetY;
				if (settleAnimator != null) { settleAnimator.cancel(); settleAnimator = null; }
				s.offsetAnimating = false;
				s.displayOffsetX = s.offsetX;
				s.displayOffsetY = s.offsetY;
				s.offsetAnimating = true;
				settleAnimator = ValueAnimator.ofFloat(0f, 1f);
				settleAnimator.setDuration(250L);
				settleAnimator.setInterpolator(new DecelerateInterpolator());
				settleAnimator.addUpdateListener(new RotateUpdateListener(this, fsx, fex, fsy, fey, (byte) 0));
				settleAnimator.addListener(new AnimationEndListener(this, (byte) 2));
				settleAnimator.start();
			}
			ts.dragged = false;
			setTransformActive(false);
			showDimOverlay();
			return true;
		}
	}

	// A multi-touch event, or one inside a transform, is reported as consumed.
	return ts.transforming || ev.getPointerCount() > 1;
}

/**
 * Restores the idle look after a multi-touch transform, and always for the rotate and scale tools,
 * then clears the transforming flag.
 */
public final void endMultiTouch() {
	if (gestureState.transforming || currentToolId == R.id.action_rotate || currentToolId == R.id.action_scale) {
		setTransformActive(false);
		showDimOverlay();
	}
	gestureState.transforming = false;
}
}
