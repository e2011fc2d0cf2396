package unnamed;

// Library code that the shrinker merged into EditorUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of EditorUtils unchanged, with the
// EditorUtils field it uses; kept out of the build (README).

import android.content.Context;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Logger;

final class EditorUtilsLibraryRoles {
   public static AudioManager audioManager;

   public static final BytePool charHelper = new BytePool((byte)26);

   /**
    * Attaches the saved-state controller tagged on the model, if it is not attached yet.
    * Recreation handling is scheduled right away, or once the lifecycle has started.
    */
   public static final void attachSavedStateController(ScopedModel model, ComponentOwner registry, StatefulLifecycle lifecycle) {
      CloseableStore store = model.closeables;
      AutoCloseable closeable;
      synchronized (store.lock) {
         closeable = (AutoCloseable) store.keyedCloseables.get("androidx.lifecycle.savedstate.vm.tag");
      }
      SavedStateController controller = (SavedStateController) closeable;
      if (controller != null && !controller.attached) {
         controller.attachTo(registry, lifecycle);
         LifecycleState state = lifecycle.state;
         if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
            lifecycle.addObserver(new RecreationObserver(lifecycle, registry, (byte) 3));
            return;
         }
         registry.scheduleRecreation();
      }
   }

   /**
    * Helper for building a NetworkRequest.
    * Default capabilities that the caller did not request are removed.
    * @param capabilities The capabilities to require
    * @param transports The transports to require
   */
   public static NetworkRequestHolder buildNetworkRequest(int[] capabilities, int[] transports) {

      final NetworkRequest.Builder builder = new NetworkRequest.Builder();

      // caller capabilities
      for (int capability : capabilities) {

         try {
            builder.addCapability(capability);
         } catch (IllegalArgumentException e) {
            LogManager.get().log(NetworkRequestHolder.TAG,
                       "Ignoring adding capability '" + capability + "'", e);
         }
      }

      // remove defaults NOT requested by caller
      int[] defaults = NetworkDefaults.ELEMENT_CODES;
      for (int i = 0; i < 3; i++)
      {
         int capability = defaults[i];
         if (ArrayUtils.contains(capabilities, capability) == false) {
            try {
               builder.removeCapability(capability);
            } catch (IllegalArgumentException e) {
               LogManager.get().log(NetworkRequestHolder.TAG,
                          "Ignoring removing default capability '" + capability + "'", e);
            }
         }
      }

      // caller transports
      for (int transport : transports) {
         builder.addTransportType(transport);
      }

      NetworkRequest request = builder.build();
      return new NetworkRequestHolder(Objects.requireNonNull(request));
   }

   public static final void logFormatted(Logger logger, LogEntry entry, LogMetadata trace, String tag) {

      logger.fine(trace.label
              + ' '
              + java.lang.String.format(""
              , tag
      )
              + ": "
              + entry.description
      );
   }

   public static PrefsCache getSharedPreferencesHelper()
   {
      String prefName = "Utils";
      // A blank name falls back to the default preferences name
      int i = 0;
      while (true) {
         if (i >= 5) {
            prefName = "spUtils";
            break;
         }
         if (!Character.isWhitespace("Utils".charAt(i))) {
            break;
         }
         i++;
      }

      HashMap cache = PrefsCache.INSTANCES;
      PrefsCache retHelper = (PrefsCache) cache.get(prefName);
      if (retHelper == null) {
         synchronized (PrefsCache.class) {
            retHelper = (PrefsCache) cache.get(prefName);
            if (retHelper == null) {
               retHelper = new PrefsCache();
               retHelper.preferences = AppContextProvider.appContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
               cache.put(prefName, retHelper);
            }
         }
      }
      return retHelper;
   }

   public static synchronized AudioManager getAudioManager(Context context) {
      Context appContext = context.getApplicationContext();
      if (appContext != null) {
         audioManager = null;
      }
      if (audioManager == null) {
         Looper looper = Looper.myLooper();
         if (looper == null || looper == Looper.getMainLooper()) {
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
         } else {
            // Fetch the service on a background executor and wait for it
            final CountDownWaiter countDownWaiter = new CountDownWaiter();
            BackgroundExecutors.get().execute(new AudioManagerLoader(appContext, countDownWaiter, (byte) 26));
            countDownWaiter.await();
         }
         if (audioManager == null) {
            throw new NullPointerException();
         }
      }
      return audioManager;
   }

   /**
    * Reduces the array with the callback given as first argument, optionally starting
    * from the initial value given as second argument.
    * @param collection array to reduce
    * @param context script context used to evaluate arguments and call the callback
    * @param args arguments
    * @param forward whether to walk from the first element to the last
    */
   public static ScriptValue reduceArray(ScriptArray collection, ScriptContext context, ArrayList args, boolean forward) {

      String name = "reduce";
      int min = 1;
      int max = 2;

      ArgumentValidator.checkMinArgs(args, name, min);
      ArgumentValidator.checkMaxArgs(name, max, args);

      ScriptValue method = ((ComponentOwner)context.evaluator).evaluate(context, (ScriptValue) args.get(0));
      if (!(method instanceof ScriptFunction)) {
         Logger2.badArgument("Callback should be a method");
         return null;
      }

      ScriptValue initial = null;
      if (args.size() == 2) {
         // Get initial value
         initial = ((ComponentOwner)context.evaluator).evaluate(context, (ScriptValue) args.get(1));
         if (initial instanceof ScriptError) {
            Logger2.badArgument("Failed to parse initial value");
            return null;
         }
      } else {
         if (collection.length() == 0) {
            Logger2.badState("Empty array with no initial value error");
            return null;
         }
      }

      ScriptFunction callback = (ScriptFunction) method;
      int start = 0;
      int end = collection.length() - 1;
      int incrementer = 1;

      int count;
      if (forward == false) {
         count = start;
         start = end;
         end = count;
         incrementer *= -1;
      }

      count = start;

      if (initial == null) {
         initial = collection.get(count);
         count += incrementer;
      }

      while ((end - count) * incrementer >= 0) {
         if (true == collection.has(count)) {
            ScriptValue currentItem = collection.get(count);

            // Call the callback with the appropriate arguments
            initial = callback.apply(context, Arrays.asList(new ScriptValue[]{
                    initial,
                    currentItem,
                    new ScriptNumber((double) count),
                    collection
            }));

            if (initial instanceof ScriptError) {
               Logger2.badState("Reduce operation failed");
               return null;
            }
         }
         count += incrementer;
      }

      return initial;
   }

   /**
    * Calls the callback for each present element and collects the results by index.
    * Stops at the first result equal to {@code stopValue}; when {@code keepValue} is set,
    * only results equal to it are kept.
    */
   public static ScriptArray applyToElements(ScriptArray source, ScriptContext context, ScriptCallable callback, Boolean stopValue, Boolean keepValue) {
      ScriptArray result = new ScriptArray();
      Iterator iterator = source.indexIterator();
      while (iterator.hasNext()) {
         int index = (Integer) iterator.next();
         if (!source.has(index)) {
            continue;
         }
         ScriptValue element = source.get(index);
         ScriptValue returned = callback.call(context, Arrays.asList(new ScriptValue[]{element, new ScriptNumber((double) index), source}));
         if (returned.asBoolean().equals(stopValue)) {
            break;
         }
         if (keepValue != null && !returned.asBoolean().equals(keepValue)) {
            continue;
         }
         result.set(index, returned);
      }
      return result;
   }

   /**
    * Returns the list stored at the given offset of the target, replacing it with a
    * larger mutable copy when it is not mutable.
    */
   public static final ProtoList mutableListAt(long offset, Object target) {
      ProtoList list = (ProtoList)UnsafeAccess.getObject(offset, target);
      if (true != ((AbstractProtoList) list).isMutable)
      {
         int size = list.size();
         list = list.mutableCopyWithCapacity(size == 0 ? 10 : size << 1);
         UnsafeAccess.putObject(target, offset, list);
      }
      return list;
   }
}
