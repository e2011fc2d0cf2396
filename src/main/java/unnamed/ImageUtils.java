/*
 * Gathers static helpers for several callers, plus four abstract callbacks for subclasses. Index
 * checks throw IndexOutOfBoundsException with messages built by LenientFormat, and
 * checkPositionIndexes takes its wording from badPositionIndex. createFromIcon reads a platform
 * Icon through the version-gated getType, getUri, getResPackage and getResId accessors, and toIcon
 * rebuilds a platform Icon from an IconCompat's type, stored objects and tint.
 * moveWithRelatedFiles uses collectRelatedFiles to find sidecar files, copies everything to
 * pending files, moves them into place and rolls back through the TaggedHolder when it stops
 * early. The rest resolve browser intents, load a Glide module by class name, animate app bar
 * elevation, choose a MIME type and log ad requests.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.zenrodor.R;

import com.bumptech.glide.module.GlideModule;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ImageUtils {
   public static ArrayList sharedItems;
   /**
    * Single-entry attribute array, so index 0 of attributes styled with it holds the
    * stateListAnimator value.
    */
   public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] { android.R.attr.stateListAnimator };
   public static final BytePool BYTE_POOL = new BytePool((byte)2);
   public static final ProtocolState PROTOCOL_STATE = new ProtocolState((byte)6);

   /**
    * Retries for as long as the field still holds the expected value, so a compareAndSet that
    * fails with no competing write is tried again. It returns false only once the field holds
    * something else. The comparison is by reference.
    */
   public static boolean compareAndSet(AtomicReferenceFieldUpdater updater, FieldHolder holder, Object expected, Object update) {
      do {
         if (updater.compareAndSet(holder, expected, update)) {
            return true;
         }
      } while (updater.get(holder) == expected || updater.get(holder) == expected);

      return false;
   }

   /**
    * Passes when 0 <= index < size; otherwise the message names the bound that failed. Example:
    * index -1 gives "index (-1) must not be negative", and index 5 with size 3 gives "index (5)
    * must be less than size (3)". A negative size with a non-negative index goes to Logger2.fail
    * instead of throwing here.
    */
   public static void checkElementIndex(int index, int size) {
      if (index >= 0 && index < size) {
         return;
      }

      String message;
      if (index >= 0) {
         if (size < 0) {
            // Presizes the builder for the 15-character "negative size: " prefix plus the digits
            // of size.
            int capacity = String.valueOf(size).length() + 15;
            Logger2.fail(StringUtils.concat(size, "negative size: ", new StringBuilder(capacity)));
            return;
         }

         message = LenientFormat.format("%s (%s) must be less than size (%s)", "index", index, size);
      } else {
         message = LenientFormat.format("%s (%s) must not be negative", "index", index);
      }

      throw new IndexOutOfBoundsException(message);
   }

   public static void checkElementNotNull(int index, Object element) {
      if (element != null) {
         return;
      }

      // Capacity is the digits of index plus the 9 characters of "at index ".
      int length = String.valueOf(index).length();
      AssertionThrower.raise(StringUtils.concat(index, "at index ", new StringBuilder(length + 9)));
   }

   /**
    * Logs one line: a fixed notice when isTestDevice is true, otherwise a hint with this device's
    * id from DeviceIds.getTestDeviceId that shows how to register it as a test device.
    */
   public static void logTestDeviceHint(Context context, boolean isTestDevice) {
      if (isTestDevice) {
         AdLog.info("This request is sent from a test device.");
         return;
      }

      DeviceIds deviceIds = AdsManagerHolder.instance.deviceIds;
      String deviceId = DeviceIds.getTestDeviceId(context);
      int length = String.valueOf(deviceId).length();
      // The extra 102 characters presize the builder for the fixed text around the id.
      String hint = TextJoiner.concat(new StringBuilder(length + 102),
            "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"", deviceId,
            "\")) to get test ads on this device.");
      AdLog.info(hint);
   }

   // Collects all handlers of the intent into the list and returns the default one if it is among them.
   public static final ResolveInfo getDefaultBrowserResolverForIntent(Intent intent, ArrayList handlers, Context context) {
      ResolveInfo result = null;
      try {
         PackageManager packageManager = context.getPackageManager();
         if (packageManager == null) {
            return null;
         }

         // Both queries use the same flag, so the default is compared against the same candidate
         // set.
         List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, 65536);
         ResolveInfo defaultInfo = packageManager.resolveActivity(intent, 65536);
         if (resolved != null && defaultInfo != null) {
            for (int index = 0; index < resolved.size(); index++) {
               ResolveInfo candidate = resolved.get(index);
               // Matching is by activity class name only, and the value returned is the
               // resolveActivity result, not the list entry.
               if (defaultInfo.activityInfo.name.equals(candidate.activityInfo.name)) {
                  result = defaultInfo;
                  break;
               }
            }
         }

         // This runs whether or not a default was found, so handlers gets every resolved activity.
         // A null list makes addAll throw, and the catch turns that into a null result.
         handlers.addAll(resolved);
         return result;
      } catch (Throwable e) {
         // Any failure, including one from the PackageManager calls, is reported, and the default
         // found so far, if any, is returned.
         AdsRuntime.instance.errorReporter.logException("OpenSystemBrowserHandler.getDefaultBrowserResolverForIntent", e);
         return result;
      }
   }

   /**
    * Returns a copy of intent aimed at the activity in info; the caller's intent is left
    * unchanged.
    */
   public static final Intent withComponent(Intent intent, ResolveInfo info) {
      Intent explicitIntent = new Intent(intent);
      ActivityInfo activityInfo = info.activityInfo;
      explicitIntent.setClassName(activityInfo.packageName, activityInfo.name);
      return explicitIntent;
   }

   /**
    * Checks start first, then end against size, then their order, so only the first broken rule is
    * reported. Example: start 2, end 1, size 5 gives "end index (1) must not be less than start
    * index (2)". Start 0, end 7, size 5 gives "end index (7) must not be greater than size (5)".
    */
   public static void checkPositionIndexes(int start, int end, int size) {
      if (start < 0 || end < start || end > size) {
         throw new IndexOutOfBoundsException(start >= 0 && start <= size
               ? end >= 0 && end <= size
                     ? LenientFormat.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                           Integer.valueOf(start))
                     : badPositionIndex(end, size, "end index")
               : badPositionIndex(start, size, "start index"));
      }
   }

   /**
    * Builds the message for one out-of-range position, and compares against size only when index
    * is non-negative. A negative size goes to Logger2.fail and null is returned.
    */
   public static String badPositionIndex(int index, int size, String description) {
      if (index < 0) {
         return LenientFormat.format("%s (%s) must not be negative", description, index);
      } else if (size >= 0) {
         return LenientFormat.format("%s (%s) must not be greater than size (%s)", description, index, size);
      } else {
         int length = String.valueOf(size).length();
         Logger2.fail(StringUtils.concat(size, "negative size: ", new StringBuilder(length + 15)));
         return null;
      }
   }

   /**
    * Packs the four points as x,y pairs, in argument order, into one eight-float array.
    */
   public static final QuadPath createQuadPath(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
      return new QuadPath(new float[]{x0, y0, x1, y1, x2, y2, x3, y3});
   }

   /**
    * Position of the last of count evenly spaced items; counts of 0 and 1 both give start.
    * Example: start 10, spacing 4, count 3 gives 18.
    */
   public static float spanOffset(float start, float spacing, int count) {
      return Math.max(0, count - 1) * spacing + start;
   }

   /**
    * Gives the range midpoint for a positive index, else rangeStart. Example: rangeStart 10, range
    * 20, index 1 gives 20; index 0 gives 10.
    */
   public static float computeCenterOffset(float rangeStart, float range, int index) {
      if (index > 0) {
         return range / 2.0F + rangeStart;
      }
      return rangeStart;
   }

   /**
    * An int[] is widened into a new long[] of the same length. A long[] comes back as the same
    * instance, so writes to the result reach the caller's array. Any other value, including null,
    * gives null.
    */
   public static long[] toLongArray(Serializable value) {
      if (value instanceof int[]) {
         int[] ints = (int[])value;
         long[] longs = new long[ints.length];
         for (int index = 0; index < ints.length; index++) {
            longs[index] = ints[index];
         }
         return longs;
      }

      if (value instanceof long[]) {
         return (long[])value;
      }

      return null;
   }

   /**
    * Type 2 is rebuilt from the icon's resource package and id, with no Resources. Types 4 and 6
    * copy the icon's URI as a string into an IconCompat of the same type. Every other type,
    * including the -1 that getType returns when reflection fails, wraps the platform Icon itself.
    * A null URI makes requireNonNull throw.
    */
   public static IconCompat createFromIcon(Icon icon) {
      Objects.requireNonNull(icon);
      int type = getType(icon);
      if (type != 2) {
         if (type != 4) {
            return type != 6 ? convertIcon3(icon) : convertIcon6(icon);
         } else {
            Uri uri = getUri(icon);
            Objects.requireNonNull(uri);
            String uriString = uri.toString();
            Objects.requireNonNull(uriString);
            IconCompat compat = new IconCompat(4);
            compat.mObj1 = uriString;
            return compat;
         }
      } else {
         String resPackage = getResPackage(icon);
         return IconCompat.createWithResource(null, resPackage, getResId(icon));
      }
   }

   /**
    * Type -1 marks an IconCompat whose mObj1 is the platform Icon; toIcon hands that object back
    * as is.
    */
   private static IconCompat convertIcon3(Icon icon) {
      IconCompat compat = new IconCompat(-1);
      compat.mObj1 = icon;
      return compat;
   }

   /**
    * Does the same URI-string copy as the type 4 branch, but tags it type 6 so that toIcon later
    * decodes the URI as a bitmap.
    */
   private static IconCompat convertIcon6(Icon icon) {
      Uri uri = getUri(icon);
      Objects.requireNonNull(uri);
      String uriString = uri.toString();
      Objects.requireNonNull(uriString);
      IconCompat compat = new IconCompat(6);
      compat.mObj1 = uriString;
      return compat;
   }

   /**
    * From API 28 the helper reads the id; below that, getResId is called by reflection. Only the
    * three reflection exceptions are caught, and each becomes 0, which is never a valid resource
    * id. Other exceptions, such as a ClassCastException, propagate.
    */
   public static int getResId(Object icon) {
      if (Build.VERSION.SDK_INT >= 28) {
         return IconApi28Helper.getResId(icon);
      } else {
         int resId;
         try {
            Object result = icon.getClass().getMethod("getResId").invoke(icon);
            resId = (Integer)result;
         } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
         } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
         } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
         }

         return resId;
      }
   }

   /**
    * Same version split as getResId; a reflection failure is logged and yields null.
    */
   public static String getResPackage(Object icon) {
      if (Build.VERSION.SDK_INT >= 28) {
         return IconApi28Helper.getResPackage(icon);
      } else {
         String resPackage;
         try {
            Object result = icon.getClass().getMethod("getResPackage").invoke(icon);
            resPackage = (String)result;
         } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
         } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
         } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
         }

         return resPackage;
      }
   }

   /**
    * Same version split; a reflection failure yields -1, and createFromIcon then wraps the Icon
    * unchanged.
    */
   public static int getType(Object icon) {
      if (Build.VERSION.SDK_INT >= 28) {
         return IconApi28Helper.getType(icon);
      } else {
         int type;
         try {
            Object result = icon.getClass().getMethod("getType").invoke(icon);
            type = (Integer)result;
         } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
         } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
         } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
         }

         return type;
      }
   }

   /**
    * Same version split; a reflection failure yields null, which makes the requireNonNull calls in
    * the URI branches throw.
    */
   public static Uri getUri(Object icon) {
      if (Build.VERSION.SDK_INT >= 28) {
         return IconApi28Helper.getUri(icon);
      } else {
         Uri uri;
         try {
            Object result = icon.getClass().getMethod("getUri").invoke(icon);
            uri = (Uri)result;
         } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
         } catch (InvocationTargetException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
         } catch (NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
         }

         return uri;
      }
   }

   /**
    * Loads the named class and calls its no-argument constructor. A missing class becomes
    * IllegalArgumentException. Every constructor failure goes through throwInstantiationFailure,
    * which always throws, so the return null lines are never reached. An object that is not a
    * GlideModule raises RuntimeException.
    */
   public static GlideModule loadGlideModule(String className) {
      Class moduleClass;
      try {
         moduleClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
      }

      Object module;
      try {
         module = moduleClass.getDeclaredConstructor().newInstance();
      } catch (InstantiationException e) {
         throwInstantiationFailure(moduleClass, e);
         return null;
      } catch (IllegalAccessException e) {
         throwInstantiationFailure(moduleClass, e);
         return null;
      } catch (NoSuchMethodException e) {
         throwInstantiationFailure(moduleClass, e);
         return null;
      } catch (InvocationTargetException e) {
         throwInstantiationFailure(moduleClass, e);
         return null;
      }

      if (module instanceof GlideModule) {
         return (GlideModule) module;
      }
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
   }

   // Moves the file together with its related files into the target directory, picking a free
   // "name-N.ext" name. Anything already moved is rolled back if the operation does not complete.
   public static boolean moveWithRelatedFiles(TaggedHolder holder, File sourceFile, File targetDir, boolean includeExtras, boolean deleteSource) {
      // A move with deletion into the source's own directory is refused before any file is
      // touched.
      if (deleteSource && targetDir.equals(sourceFile.getParentFile())) {
         return false;
      }

      String name = sourceFile.getName();
      int dotIndex = name.lastIndexOf('.');
      String baseName;
      // The last dot splits the name into base and extension. Example: "clip.mp4" gives "clip" and
      // ".mp4", so the candidates are "clip.mp4", "clip-1.mp4", "clip-2.mp4". "notes" has no dot
      // and gets an empty extension, and ".nomedia" gets an empty base.
      if (dotIndex > name.lastIndexOf('/')) {
         baseName = name.substring(0, dotIndex);
      } else {
         baseName = name;
      }

      String extension = name.substring(baseName.length());
      int suffix = 0;

      // Loops until canAccessFile is false for the candidate target and for every one of its
      // related paths; suffix has no upper bound.
      while (true) {
         File targetFile = new File(targetDir, suffix == 0 ? name : baseName + "-" + suffix + extension);
         boolean targetTaken = holder.canAccessFile(targetFile);
         Activity activity = (Activity)holder.first;
         if (!targetTaken) {
            boolean relatedTaken = false;
            for (Object related : collectRelatedFiles(targetFile, includeExtras)) {
               if (holder.canAccessFile((File)related)) {
                  relatedTaken = true;
                  break;
               }
            }

            if (!relatedTaken) {
               ArrayList sourceRelated = collectRelatedFiles(sourceFile, includeExtras);
               ArrayList targetRelated = collectRelatedFiles(targetFile, includeExtras);
               LinkedHashMap<File, File> moves = new LinkedHashMap<>();
               // Pairs source and target sidecars by position, so collectRelatedFiles must list
               // both paths' entries in the same order and number. Source sidecars for which
               // canAccessFile is false are skipped.
               for (int index = 0; index < sourceRelated.size(); index++) {
                  File related = (File)sourceRelated.get(index);
                  if (holder.canAccessFile(related)) {
                     moves.put(related, (File)targetRelated.get(index));
                  }
               }

               // The main file goes in last, so its sidecars are copied and moved before it.
               moves.put(sourceFile, targetFile);
               LinkedHashMap<File, File> pendingCopies = new LinkedHashMap<>();
               ArrayList<File> movedFiles = new ArrayList<>();
               boolean keepMoved = false;

               try {
                  // First pass: copy every file to a pending file in targetDir, with the third
                  // argument marking the main file. A null copy or a cancel stops before any final
                  // target is written.
                  for (Map.Entry<File, File> entry : moves.entrySet()) {
                     if (holder.isCancelled()) {
                        return false;
                     }

                     File source = entry.getKey();
                     File pending = holder.copyToPendingFile(source, targetDir, source.equals(sourceFile));
                     if (pending == null) {
                        return false;
                     }

                     pendingCopies.put(entry.getValue(), pending);
                  }

                  // Second pass: move each pending copy to its final name. It stops if the task is
                  // cancelled, the target has appeared in the meantime, or the move fails;
                  // movedFiles records what has already landed, for rollback.
                  for (Map.Entry<File, File> entry : pendingCopies.entrySet()) {
                     File target = entry.getKey();
                     if (holder.isCancelled() || holder.canAccessFile(target)
                           || !FileUtils.moveFile(activity, entry.getValue(), target)) {
                        return false;
                     }

                     movedFiles.add(target);
                  }

                  if (holder.isCancelled()) {
                     return false;
                  }

                  // The source is deleted only after every target is in place.
                  if (deleteSource) {
                     if (!FileUtils.deleteFile(activity, sourceFile)) {
                        return false;
                     }

                     // Set before the sidecar loop because the main source is already gone; if
                     // that loop throws, the moved targets must be kept, not rolled back.
                     keepMoved = true;
                     // Each source sidecar that was moved is passed to grantFileAccess.
                     for (Object related : sourceRelated) {
                        if (moves.containsKey(related)) {
                           holder.grantFileAccess((File)related);
                        }
                     }
                  }

                  keepMoved = true;
                  return true;
               } finally {
                  // Every return false above, and any exception, arrives here with keepMoved
                  // false, so the moved targets go to grantFileAccess newest first.
                  if (!keepMoved) {
                     for (int index = movedFiles.size() - 1; index >= 0; index--) {
                        holder.grantFileAccess(movedFiles.get(index));
                     }
                  }

                  // This also runs on success: every pending copy that canAccessFile still reports
                  // goes to grantFileAccess.
                  for (File pending : pendingCopies.values()) {
                     if (holder.canAccessFile(pending)) {
                        holder.grantFileAccess(pending);
                     }
                  }
               }
            }
         }

         ++suffix;
      }
   }

   /**
    * States are listed most specific first because a StateListAnimator uses the first state set
    * that matches, and a negative attribute means that state must be absent. Enabled, liftable and
    * not lifted animates elevation to 0. Any other enabled state animates to elevation. The empty
    * set catches the rest and drops to 0 with zero duration, so no animation plays.
    */
   public static void setDefaultStateListAnimator(AppBarLayout layout, float elevation) {
      int duration = layout.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
      StateListAnimator animator = new StateListAnimator();
      int[] liftableState = new int[]{android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted};
      ObjectAnimator liftableAnimator = ObjectAnimator.ofFloat(layout, "elevation", new float[]{0.0F});
      long durationMillis = duration;
      animator.addState(liftableState, liftableAnimator.setDuration(durationMillis));
      animator.addState(new int[]{android.R.attr.state_enabled},
            ObjectAnimator.ofFloat(layout, "elevation", new float[]{elevation}).setDuration(durationMillis));
      animator.addState(new int[0], ObjectAnimator.ofFloat(layout, "elevation", new float[]{0.0F}).setDuration(0L));
      layout.setStateListAnimator(animator);
   }

   /**
    * Lists the sidecar files of target. The .info entry always comes first. With includeExtras,
    * .thumb and .duration follow, then each path from SignatureVerifier.listPaths with its own
    * .info, giving 3 + 2n entries for n listed paths. The order matters because
    * moveWithRelatedFiles pairs two such lists by index.
    */
   public static ArrayList collectRelatedFiles(File target, boolean includeExtras) {
      String absolutePath = target.getAbsolutePath();
      ArrayList files = new ArrayList();
      files.add(new File(CursorUtils2.appendSuffix(absolutePath, ".info")));
      if (includeExtras) {
         files.add(new File(CursorUtils2.appendSuffix(absolutePath, ".thumb")));
         files.add(new File(CursorUtils2.appendSuffix(absolutePath, ".duration")));
         ArrayList relatedPaths = SignatureVerifier.listPaths(absolutePath);
         int size = relatedPaths.size();
         for (int index = 0; index < size; index++) {
            String path = (String)relatedPaths.get(index);
            files.add(new File(path));
            files.add(new File(CursorUtils2.appendSuffix(path, ".info")));
         }
      }

      return files;
   }

   /**
    * True when bytes begins with prefix. A null prefix, or one longer than bytes, gives false; an
    * empty prefix gives true; a null bytes array throws.
    */
   public static boolean startsWithBytes(byte[] bytes, byte[] prefix) {
      if (prefix != null && bytes.length >= prefix.length) {
         for (int index = 0; index < prefix.length; index++) {
            if (bytes[index] != prefix[index]) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * Always throws, wrapping the reflection failure with the class named in the message.
    */
   public static void throwInstantiationFailure(Class moduleClass, ReflectiveOperationException e) {
      throw new RuntimeException("Unable to instantiate GlideModule implementation for " + moduleClass, e);
   }

   // Reports every field whose bit is set in the required mask but missing from the seen mask.
   public static final void throwMissingFieldException(int seenMask, int requiredMask, FieldDescriptor descriptor) {
      Objects.requireNonNull(descriptor);
      ArrayList missingFields = new ArrayList();
      // Takes the bits set in requiredMask but clear in seenMask. Example: seen 0b101 and required
      // 0b111 give 0b010, so only element 1's name is collected.
      int missingBits = requiredMask & ~seenMask;
      for (int index = 0; index < 32; index++) {
         if ((missingBits & 1) != 0) {
            missingFields.add(descriptor.getElementName(index));
         }
         // The unsigned shift keeps a missing bit 31 from spreading into the rest of the scan, and
         // all 32 positions are checked.
         missingBits >>>= 1;
      }

      // Always throws, even when the list is empty.
      throw new MissingFieldsException(descriptor.getSerialName(), missingFields);
   }

   /**
    * Turns an IconCompat back into a platform Icon by its type. Type -1 returns the stored Icon
    * directly and skips the tint step at the end. Type 3 reads mInt1 and mInt2 as offset and
    * length into the byte array.
    */
   public static Icon toIcon(IconCompat compat, Context context) {
      int type = compat.mType;
      InputStream stream = null;
      Icon icon;
      switch (type) {
         case -1:
            return (Icon)compat.mObj1;
         case 1:
            icon = Icon.createWithBitmap((Bitmap)compat.mObj1);
            break;
         case 2:
            icon = Icon.createWithResource(compat.getResPackage(), compat.mInt1);
            break;
         case 3:
            icon = Icon.createWithData((byte[])compat.mObj1, compat.mInt1, compat.mInt2);
            break;
         case 4:
            icon = Icon.createWithContentUri((String)compat.mObj1);
            break;
         case 5:
            // Below API 26 the bitmap is passed through IconCompat.b and wrapped as a plain bitmap
            // icon.
            if (Build.VERSION.SDK_INT >= 26) {
               icon = CompatApi.createAdaptiveIcon((Bitmap)compat.mObj1);
            } else {
               icon = Icon.createWithBitmap(IconCompat.b(false, (Bitmap)compat.mObj1));
            }
            break;
         case 6:
            // From API 30 the URI is handed over as is; older versions must read and decode the
            // image here, which needs a context.
            if (Build.VERSION.SDK_INT >= 30) {
               icon = UriIconFactory.create(compat.getUri());
               break;
            }

            if (context != null) {
               Uri uri = compat.getUri();
               String scheme = uri.getScheme();
               // content and file URIs go through the ContentResolver, and any other scheme opens
               // mObj1 as a plain file path. Open failures are only logged and leave stream null.
               if (!"content".equals(scheme) && !"file".equals(scheme)) {
                  try {
                     stream = new FileInputStream(new File((String)compat.mObj1));
                  } catch (FileNotFoundException e) {
                     Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                  }
               } else {
                  try {
                     stream = context.getContentResolver().openInputStream(uri);
                  } catch (Exception e) {
                     Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                  }
               }

               // A failure on either open path ends here as an IllegalStateException.
               if (stream == null) {
                  throw new IllegalStateException("Cannot load adaptive icon from uri: " + compat.getUri());
               }

               try {
                  if (Build.VERSION.SDK_INT >= 26) {
                     icon = CompatApi.createAdaptiveIcon(BitmapFactory.decodeStream(stream));
                  } else {
                     icon = Icon.createWithBitmap(IconCompat.b(false, BitmapFactory.decodeStream(stream)));
                  }
               } finally {
                  // The stream is closed even when decoding throws; a close failure is only
                  // logged.
                  try {
                     stream.close();
                  } catch (IOException e) {
                     Log.w("IconCompat", "Unable to close image stream: " + uri, e);
                  }
               }
               break;
            }

            // On older versions a null context reaches Failures.fail, and null is returned.
            Failures.fail(compat.getUri(), "Context is required to resolve the file uri of the icon: ");
            return null;
         default:
            Logger2.fail("Unknown type");
            return null;
      }

      // Tint is applied after the icon is built, and the mode is set only when it differs from
      // IconCompat.DEFAULT_TINT_MODE.
      ColorStateList tintList = compat.mTintList;
      if (tintList != null) {
         icon.setTintList(tintList);
      }

      PorterDuff.Mode tintMode = compat.mTintMode;
      if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
         icon.setTintMode(tintMode);
      }

      return icon;
   }

   /**
    * Same midpoint as computeCenterOffset, but index <= 0 gives a value the caller chooses.
    * Example: with fallback 5, rangeStart 10 and range 20, index 1 gives 20 and index 0 gives 5.
    */
   public static float centerOffsetOrDefault(float fallback, float rangeStart, float range, int index) {
      return index > 0 ? range / 2.0F + rangeStart : fallback;
   }

   /**
    * Picks one container MIME type for all tracks. The first video track returns video/mp4 at
    * once. Otherwise any audio track gives audio/mp4. Otherwise the last image/heic or image/avif
    * track decides, with heic reported as image/heif, and other image types change nothing. With
    * none of these the result is application/mp4. Example: image/heic followed by an audio track
    * gives audio/mp4.
    */
   public static String getMimeType(ArrayList tracks) {
      int size = tracks.size();
      boolean hasAudio = false;
      String imageMimeType = null;

      for (int index = 0; index < size; index++) {
         String mimeType = ((AdEntry)tracks.get(index)).content.media.mimeType;
         if (MimeChecks.isVideo(mimeType)) {
            return "video/mp4";
         }

         if (MimeChecks.isAudio(mimeType)) {
            hasAudio = true;
         } else if (MimeChecks.isImage(mimeType)) {
            if (Objects.equals(mimeType, "image/heic")) {
               imageMimeType = "image/heif";
            } else if (Objects.equals(mimeType, "image/avif")) {
               imageMimeType = "image/avif";
            }
         }
      }

      if (hasAudio) {
         return "audio/mp4";
      } else {
         return imageMimeType != null ? imageMimeType : "application/mp4";
      }
   }

   /**
    * Logs the code and the error every time; code 3 stops there and is not passed to the error
    * reporter.
    */
   public static void logAdLoadFailure(String message, Throwable error, int errorCode) {
      int length = String.valueOf(errorCode).length();
      // Capacity is the digits of errorCode plus the 20 characters of "Ad failed to load : ".
      String failure = StringUtils.concat(errorCode, "Ad failed to load : ", new StringBuilder(length + 20));
      AdLog.info(failure);
      AdLog.error(message, error);
      if (errorCode == 3) {
         return;
      }

      AdsRuntime.instance.errorReporter.reportException(message, error);
   }

   /**
    * Checks only the first length entries; a length above array.length throws
    * ArrayIndexOutOfBoundsException once the loop passes the end.
    */
   public static void checkElementsNotNull(Object[] array, int length) {
      for (int index = 0; index < length; index++) {
         checkElementNotNull(index, array[index]);
      }
   }

   /**
    * Does nothing by default, so subclasses override it only when needed; the four methods below
    * must be implemented.
    */
   public void onStateChanged(boolean enabled) {}

   public abstract void onIndexChanged(int index);

   public abstract void setActive(boolean active);

   public abstract void reset();

   public abstract void onCountChanged(int count);
}
