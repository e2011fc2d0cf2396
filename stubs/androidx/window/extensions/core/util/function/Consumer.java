// Stand-in for the device's window extensions core (androidx.window.extensions.core.util.function):
// receives values from the window extensions. No device here provides the extensions.
package androidx.window.extensions.core.util.function;

public interface Consumer<T> {
    void accept(T t);
}
