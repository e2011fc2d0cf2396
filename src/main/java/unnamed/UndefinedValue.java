/*
 * Script value for undefined: its type name is undefined, it converts to NaN and false, has no
 * keys, is its own prototype, and throws IllegalStateException naming the function on any call.
 * Every instance equals every other, so any of them can stand for undefined.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class UndefinedValue implements ScriptValue
{
    @Override
    public final String typeName() {
        return "undefined";
    }

    @Override
    public final Double toNumber() {
        return Double.NaN;
    }

    @Override
    public final Boolean toBoolean() {
        return Boolean.FALSE;
    }

    @Override
    public final Iterator keys() {
        // Callers get null here, not an empty iterator.
        return null;
    }

    @Override
    public final ScriptValue getPrototype() {
        return ScriptValue.UNDEFINED;
    }

    @Override
    public final ScriptValue callFunction(final String str, final ScriptContext scriptContext, final ArrayList list) {
        throw new IllegalStateException("Undefined has no function ".concat(str));
    }

    @Override
    public final boolean equals(final Object o) {
        return o == this || o instanceof UndefinedValue;
    }

    @Override
    public final int hashCode() {
        // All instances share one hash code, matching equals.
        return typeName().hashCode();
    }
}
