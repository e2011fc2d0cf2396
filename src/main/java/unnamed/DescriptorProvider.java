/*
 * Interface for any type that can hand out a ViewModelStore through getDescriptor.
 */
package unnamed;

import androidx.lifecycle.ViewModelStore;

public interface DescriptorProvider {
    ViewModelStore getDescriptor();
}
