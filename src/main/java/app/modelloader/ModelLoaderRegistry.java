/*
 * Builds loaders on demand from a list of entries matched by class. build needs both the model and
 * data classes to match, getModelLoaders checks the model class only, and getDataClasses lists the
 * distinct data classes. A factory may call build again while it runs, so the shared inProgress
 * set marks entries under construction and nested calls skip them. Because the methods are
 * synchronized, that same thread can re-enter.
 */
package app.modelloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ModelLoaderRegistry {

    public static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory(10);

    /**
     * Returned when nothing matched only because entries were busy. Kind 2 handles no model and
     * builds no load data.
     */
    public static final PassThroughLoader EMPTY_LOADER = new PassThroughLoader(2);

    public final ArrayList entries = new ArrayList();
    public final HashSet inProgress = new HashSet();
    public final androidx.appcompat.app.D_2 owner;
    public final MultiModelLoaderFactory factory;

    public ModelLoaderRegistry(androidx.appcompat.app.D_2 owner) {
        this.owner = owner;
        this.factory = DEFAULT_FACTORY;
    }

    public final synchronized ModelLoader build(Class modelClass, Class dataClass) {
        ModelLoader builtLoader;

        try {
            ArrayList loaders = new ArrayList();
            boolean anyModelFailed = false;
            Iterator entryIterator = this.entries.iterator();

            while (entryIterator.hasNext()) {
                ModelLoaderEntry entry = (ModelLoaderEntry) entryIterator.next();

                // Entries that are already being built are skipped to avoid endless recursion.
                if (this.inProgress.contains(entry)) {
                    // Set for any busy entry, whether or not its classes match, and it turns an
                    // empty result into EMPTY_LOADER instead of an error.
                    anyModelFailed = true;
                } else if (entry.modelClass.isAssignableFrom(modelClass) && entry.dataClass.isAssignableFrom(
                    dataClass)) {
                    // The entry is marked around the factory call so a nested build from inside
                    // the factory skips it, and it is unmarked right after.
                    this.inProgress.add(entry);
                    loaders.add(entry.factory.build(this));
                    this.inProgress.remove(entry);
                }
            }

            // Several matches are merged into one ResourceLoader, and a single match is returned
            // as is.
            if (loaders.size() > 1) {
                builtLoader = new ResourceLoader(2, loaders, this.owner);
            } else if (loaders.size() == 1) {
                builtLoader = (ModelLoader) loaders.get(0);
            } else {
                if (anyModelFailed) {
                    return EMPTY_LOADER;
                }

                throw new com.bumptech.glide.j_2("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
            }
        } catch (Throwable e) {
            // Clearing here keeps a failed factory from leaving entries marked busy, which would
            // make later builds skip them.
            this.inProgress.clear();
            throw e;
        }

        return builtLoader;
    }

    public final synchronized ArrayList getModelLoaders(Class modelClass) {
        ArrayList result;

        try {
            result = new ArrayList();

            Iterator entryIterator = this.entries.iterator();
            while (entryIterator.hasNext()) {
                ModelLoaderEntry entry = (ModelLoaderEntry) entryIterator.next();
                if (!this.inProgress.contains(entry) && entry.modelClass.isAssignableFrom(
                    modelClass)) {
                    this.inProgress.add(entry);
                    result.add(entry.factory.build(this));
                    this.inProgress.remove(entry);
                }
            }
        } catch (Throwable e) {
            this.inProgress.clear();
            throw e;
        }

        return result;
    }

    public final synchronized ArrayList getDataClasses(Class modelClass) {
        ArrayList result = new ArrayList();
        Iterator entryIterator = this.entries.iterator();

        while (entryIterator.hasNext()) {
            ModelLoaderEntry entry = (ModelLoaderEntry) entryIterator.next();
            // Deduplicates data classes while keeping first-seen order. No loaders are built, so
            // inProgress is not consulted.
            if (!result.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(
                modelClass)) {
                result.add(entry.dataClass);
            }
        }

        return result;
    }
}
