package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.util.GlProgram;

import app.zenrodor.edit.crop.view.OverlayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class EditorUtils {

   public static AudioManager audioManager;
   public static final Object lock = new Object();

   public static final ByteCodec byteHelper = new ByteCodec((byte)6);
   public static Class cachedClass;
   public static boolean classLookupFailed;
   public static Field cachedField;
   public static boolean fieldLookupFailed;
   public static Field cachedMethod;
   public static boolean methodLookupFailed;
   public static Field cachedStateField;
   public static boolean stateLookupFailed;

   public EditorUtils() {
   }

   /**
    * Computes the largest rect with the given aspect ratio that fits centred inside the overlay.
    */
   public static RectF computeFitRect(final OverlayView overlay, float sourceRatio) {

      // Overlay with a positive size required
      if (overlay == null || sourceRatio <= 0.0f || overlay.getWidth() <= 0 || overlay.getHeight() <= 0) {

         return null;
      }

      final float sw = (float)overlay.getWidth();
      final float sh = (float)overlay.getHeight();

      if (sourceRatio <= 0.0f || sw <= 0.0f || sh <= 0.0f) {

         return null;
      }

      RectF out;

      final float fitHeight = sw / sourceRatio;
      if (fitHeight > sh)
      {
         // pillar boxed - height fits exactly, centre horizontally
         float w = sourceRatio * sh;
         float l = (sw -  w) * 0.5f;
         out = new RectF(l, 0f, l + w, sh);
      } else
      {
         // letterboxed - width fits exactly, centre vertically
         float h = sw / sourceRatio;
         float t = (sh - h) * 0.5f;
         out = new RectF(0f, t, sw, t + h);
      }

      return out;
   }

   /**
    * Variant of {@link #computeFitRect(OverlayView, float)} that can optionally
    * use the crop view's current crop rectangle as a "smart seed" when computing the fit rect.
    * <p>
    * When {@code enableSmartCropSeed} is true, this method derives a seed rect from
    * {@link OverlayView#getCropViewRect()} by:
    *  - Preserving the approximate crop area
    *  - Forcing the aspect ratio (optionally raised to a minimum crop size)
    *  - Limiting the size to the view and centring it on the crop rect's centre, kept inside the view
    * <p>
    * If smart seeding is disabled, this method behaves like {@link #computeFitRect(OverlayView, float)}.
    * @param overlay The overlay view to compute the rect against
    * @param sourceRatio The aspect ratio to enforce
    * @param enableSmartCropSeed Whether to enable smart crop seeding
    * @param minCandidate The minimum seed rect dimension
    * @return The computed seed rect or fit rect in view pixel space, or null for invalid input
    */
   public static RectF computeSmartCropRect(final OverlayView overlay, float sourceRatio, boolean enableSmartCropSeed, float minCandidate) {
      if (enableSmartCropSeed == false) {

         // Default behaviour: simple fit rect
         return computeFitRect(overlay, sourceRatio);
      }

      // Overlay with a positive size required
      if (overlay == null || sourceRatio <= 0f || overlay.getWidth() <= 0 || overlay.getHeight() <= 0) {

         return null;
      }

      RectF seedBase = new RectF(overlay.getCropViewRect());
      final float w = overlay.getWidth();
      final float h = overlay.getHeight();

      if (seedBase.isEmpty() == true || sourceRatio <= 0f || w <= 0f || h <= 0f) {

         return null;
      }

      float areaPerAR = Math.max(1f, seedBase.width() * seedBase.height());
      float seedWidth  = (float)Math.sqrt(areaPerAR * sourceRatio);
      float seedHeight = seedWidth / sourceRatio;
      if (minCandidate > 0f && (seedWidth < minCandidate || seedHeight < minCandidate)) {
         seedWidth = Math.max(minCandidate, minCandidate * sourceRatio);
         seedHeight = seedWidth / sourceRatio;
      }

      // Prevent seeding outside overlay bounds
      if (seedWidth > w ) {
         seedWidth = w;
         seedHeight = seedWidth / sourceRatio;
      }
      if (seedHeight > h) {
         seedHeight = h;
         seedWidth = seedHeight * sourceRatio;
      }

      float seedCenterX = seedBase.centerX();
      float seedCenterY = seedBase.centerY();
      float seedLeft    = seedCenterX - seedWidth  * 0.5f;
      float seedTop     = seedCenterY - seedHeight * 0.5f;

      seedLeft = Math.max(0f, Math.min(w - seedWidth , seedLeft));

      seedTop = Math.max(0f, Math.min(h - seedHeight, seedTop));

      return new RectF(seedLeft, seedTop, seedLeft + seedWidth, seedTop + seedHeight);
   }

   /**
    * Computes the scale and translation that make the crop rect fill the given size and
    * move its centre (in overlay coordinates) to the centre of the surface.
    * <p>
    * Returns an identity transform when the crop rect, the size or the overlay is not usable.
    */
   public static CropTransform computeCropTransform(final RectF cropRect, final int bitmapWidth, final int bitmapHeight, final View surface, final View overlay) {

      int sw;
      int sh;
      if (surface == null) {
         sw = sh = 0;
      } else {
         sw = surface.getWidth();
         sh = surface.getHeight();
      }

      // Overlay view dimensions
      int ow;
      int oh;
      int ol;
      int ot;

      if (overlay == null) {
         ow = oh = ol = ot = 0;
      } else {
         ol = overlay.getLeft();
         ot = overlay.getTop();
         ow = overlay.getWidth();
         oh = overlay.getHeight();
      }

      // Sanity check
      if (cropRect == null
              || cropRect.isEmpty() == true
              || bitmapWidth <= 0
              || bitmapHeight <= 0
              || ow <= 0
              || oh <= 0
      ) {
         return new CropTransform(1f, 0f, 0f);
      }

      // Scale so the whole crop fits
      float scaleX = bitmapWidth  / cropRect.width();
      float scaleY = bitmapHeight / cropRect.height();
      float scale  = Math.min(scaleX, scaleY);

      // Translate so centre of crop aligns with centre of display window
      float tx = sw * 0.5f - (ol + ow * 0.5f + (cropRect.centerX() - ow * 0.5f) * scale);
      float ty = sh * 0.5f - (ot + oh * 0.5f + (cropRect.centerY() - oh * 0.5f) * scale);

      return new CropTransform(scale, tx, ty);
   }

   public static boolean sameSize(View view1, View view2, int w, int h) {

      return view1 != null
              && view2 != null
              && view1.getWidth() == w && view1.getHeight() == h
              && view2.getWidth() == w && view2.getHeight() == h
              ;
   }

   public static boolean rectsNearlyEqual(final RectF rect1, final RectF rect2) {

      return Math.abs(rect1.left   - rect2.left)   < 0.5f
              && Math.abs(rect1.top    - rect2.top)    < 0.5f
              && Math.abs(rect1.right  - rect2.right)  < 0.5f
              && Math.abs(rect1.bottom - rect2.bottom) < 0.5f
              ;
   }

   public static void setUniform1f(int programId, final String name, float value) {
      final int loc = GLES20.glGetUniformLocation(programId, name);

      if (loc >= 0) {
         GLES20.glUniform1f(loc, value);
      }
   }

   public static void applyEditParamsToProgramId(int programId, CropState cropState){
      CropState state = cropState == null ? new CropState() : cropState;
      setUniform1f(programId, "brightness", state.brightness/ 2f / 50.0f);
      setUniform1f(programId, "exposure", state.exposure / 50f);
      setUniform1f(programId, "contrast", MathUtils.toMultiplier(state.contrast));
      setUniform1f(programId, "saturation", MathUtils.toMultiplier(state.saturation));
      // Hue adjustment in degrees
      setUniform1f(programId, "hueAdjust", state.hue / 50f * 360f);
      setUniform1f(programId, "highlights", state.highlights / 50f);
      setUniform1f(programId, "shadows", state.shadows / 50f);
   }

   public static void applyEditParamsToProgram(final GlProgram glProgram, CropState cropState) {

      CropState state = cropState == null ? new CropState() : cropState;

      glProgram.setFloatUniform("brightness", state.brightness/ 2f / 50.0f);
      glProgram.setFloatUniform("exposure", state.exposure / 50f);
      glProgram.setFloatUniform("contrast", MathUtils.toMultiplier(state.contrast));
      glProgram.setFloatUniform("saturation", MathUtils.toMultiplier(state.saturation));
      // Hue adjustment in degrees
      glProgram.setFloatUniform("hueAdjust", state.hue / 50f * 360f);
      glProgram.setFloatUniform("highlights", state.highlights / 50f);
      glProgram.setFloatUniform("shadows", state.shadows / 50f);
   }

   /**
    * The editor's filter preset and adjustment values as media3 video effects, filter first.
    * Either may be absent; nothing set gives an empty list.
    */
   public static ArrayList<androidx.media3.common.Effect> buildEffects(TextureHandle filter, CropState cropState) {
      ArrayList<androidx.media3.common.Effect> effects = new ArrayList<>();
      if (filter != null) {
         effects.add(filter.toVideoEffect());
      }
      if (!isEffectOff(cropState)) {
         effects.add(new AdjustmentEffect(cropState));
      }
      return effects;
   }

   /** Before a panel switch the saved crop is normalised, so the preview gets a clean frame. */
   public static void resetPreviewForPanelSwitch(PreviewFrameInfo frameInfo) {
      Defaults.normalize(frameInfo);
   }

   public static boolean isEffectOff(CropState cropState) {

      return cropState == null || !cropState.isActive();
   }

   public static final int hexDigitValue(char c) {

      if ('0' <= c && c < ':') {
         return c - '0';
      } else if ('a' <= c && c < 'g') {
         return c - 'a' + 10;
      } else if ('A' <= c && c < 'G') {
         return c - 'A' + 10;
      } else {
         throw new IllegalArgumentException("Unexpected hex digit: " + c);
      }
   }

   public static boolean isNotContinuationByte(byte b) {

      return b > -65;
   }

   /**
    * Creates a LinkedHashMap sized for the expected number of entries.
    */
   public static LinkedHashMap newLinkedHashMapWithCapacity(int expectedSize) {

      return new LinkedHashMap(expectedSize < 3
              ? expectedSize + 1
              : expectedSize < 1 << 30
              ? (int)((float)expectedSize / 0.75f + 1f)
              : Integer.MAX_VALUE);
   }

   public static final String formatCompactNumber(long n) {

      return String.format(""
              , n <= -999500000 ? (n - 500000000) / 1000000000 + ""
                      : n <= -999500 ? (n - 500000) / 1000000 + ""
                      : n <= 0 ? (n - 500) / 1000 + ""
                      : n < 999500 ? (n + 500) / 1000 + ""
                      : n < 999500000 ? (n + 500000) / 1000000 + ""
                      : (n + 500000000) / 1000000000 + ""
      );
   }

   public static String formatPlaceholders(String format, Object... args) {

      // Estimate capacity: template length plus 16 characters per argument
      int estimatedCapacity = format.length() + (args.length << 4);
      StringBuilder sb = new StringBuilder(estimatedCapacity);
      int templateStart = 0;
      int i = 0;
      while (i < args.length) {
         // Iterate through the args, and find the placeholders
         int placeholderStart = format.indexOf("", templateStart);
         if (placeholderStart == -1) {
            // No placeholder left for the remaining arguments
            break;
         }
         // Append the part of the template up to the placeholder, then the arg
         sb.append(format, templateStart, placeholderStart);
         sb.append(EditorUtils.safeToString(args[i]));
         templateStart = placeholderStart + 2;
         i++;
      }
      sb.append(format, templateStart, format.length());

      // Arguments without a placeholder are appended in brackets
      if (i < args.length) {
         String separator = " [";
         for (; i < args.length; i++) {
            sb.append(separator);
            sb.append(EditorUtils.safeToString(args[i]));
            separator = ", ";
         }
         sb.append(']');
      }

      return sb.toString();
   }

   public static Activity findActivity(Context context) {

      while (context instanceof ContextWrapper) {
         if (context instanceof Activity) {
            return (Activity) context;
         }
         context = ((ContextWrapper) context).getBaseContext();
      }

      return null;
   }

   /**
    * Returns {@code obj.toString()}, or "null" for null.
    * If {@code toString()} throws, the exception is logged and a description of the
    * object and the exception is returned instead.
    * @param obj An object whose {@code toString()} method is to be called
    * @return The string representation of the given object
    */
   public static String safeToString(Object obj) {
      if (obj == null) {
         return "null";
      }
      try {
         return obj.toString();
      } catch (Exception e) {
         String objectToString =
                 obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
         Logger.getLogger("com.google.common.base.Strings").logp(
                 Level.WARNING,
                 "com.google.common.base.Strings",
                 "lenientToString",
                 "Exception during lenientFormat for " + objectToString,
                 e);
         return CursorUtils2.concat("<", objectToString, " threw ", e.getClass().getName(), ">");
      }
   }

   public EditorUtils(int i) {
   }
}
