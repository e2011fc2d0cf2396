/*
 * Single-method callback that is handed a CopyResult to apply.
 */
package unnamed;

public interface ConfigInitializer {
    void apply(CopyResult initializer);
}
