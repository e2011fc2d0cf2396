package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Provides handling for the androidx.lifecycle.internal.SavedStateHandlesProvider
 * key used to persist and restore SavedStateHandle data.
 */
public final class SavedStateHandlesHolder implements StateSaver {

    /** The registry the saved state is restored from. */
    public final ComponentOwner registry;

    /** Lazily created holder of the saved state handles. */
    public final LazyValue handlesProvider;

    /** Indicates if a restore was performed; cleared again when the state is saved. */
    public boolean restored;

    /** The previously saved state, if any. */
    public Bundle savedState;

    /**
     * Constructs a SavedStateHandlesHolder.
     *
     * @param owner the registry the state is restored from
     * @param vmFactory provider used to create the saved state handles holder
     */
    public SavedStateHandlesHolder(final ComponentOwner owner,
                                   final DescriptorProvider vmFactory) {
        // Fails fast with a NullPointerException on a null owner.
        owner.getClass();
        this.registry = owner;
        // Nothing is created here; the handles view model is built on the first getValue() call.
        final DeferredCall memo = new DeferredCall(vmFactory, (byte)8);
        this.handlesProvider = new LazyValue(memo);
    }

    /**
     * Performs a restore of the saved state handles, using the provided registry data.
     */
    public final void performRestore() {
        // Restores at most once until saveState() clears the flag.
        if(!this.restored){
            // Retrieve the saved state.
            Bundle restoredState = this.registry.consumeRestoredState(
                    "androidx.lifecycle.internal.SavedStateHandlesProvider");

            // bundleOf with zero pairs gives an empty, writable bundle.
            Bundle mergedState = BundleUtil.bundleOf(Arrays.copyOf(
                    new Pair2[0], 0));

            // Add original saved state if exists.
            final Bundle currSavedState = this.savedState;
            // Registry data is put last, so it wins over existing savedState entries with the same
            // key.
            if(currSavedState != null) mergedState.putAll(currSavedState);

            // Merge with the state restored from the registry.
            if(restoredState != null) mergedState.putAll(restoredState);

            // Updates the saved state with the merged data.
            this.savedState = mergedState;

            this.restored = true;
            // Creation of the view model is forced only after the merged state is stored.
            LazyValue value = this.handlesProvider;

            // Trigger lazy initialization if necessary.
            HandlesViewModel vm = (HandlesViewModel)value.getValue();
        }
    }

    /**
     * Saves the state of the saved state handles into a Bundle for persistence.
     *
     * @return the saved state bundle
     */
    @Override
    public final Bundle saveState() {
        // Starts from the current savedState, so keys no handle rewrites are kept.
        Bundle savedState = BundleUtil.bundleOf(Arrays.copyOf(new Pair2[0], 0));

        final Bundle currSavedState = this.savedState;
        if(currSavedState != null) savedState.putAll(currSavedState);

        // getValue() creates the view model here if performRestore() never ran.
        for (final Map.Entry entry : (Set<Map.Entry>)((HandlesViewModel)this.handlesProvider.getValue()).handles.entrySet()) {
            String key = (String)entry.getKey();
            Bundle b = ((BundleSource)((HandleEntry)entry.getValue()).handle.provider).toBundle();
            // Empty bundles are skipped, so an older entry under that key survives.
            if(!b.isEmpty()) {
                // A null key throws before anything is written.
                key.getClass();
                savedState.putBundle(key, b);
            }
        }

        // Clearing the flag lets the next performRestore() merge again.
        this.restored = false;
        return savedState;
    }
}
