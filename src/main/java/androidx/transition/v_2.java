/*
 * Holds the values captured for one view: a map of named values a, the view b, and a list c.
 * toString prints a header with the hash code and the view, then one indented "key: value" line
 * per map entry.
 */
package androidx.transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import text.StringConcat;

public final class v_2
{
    public final HashMap a;
    public final ArrayList c;
    public final View b;
    
    public v_2(final View b) {
        this.a = new HashMap();
        this.c = new ArrayList();
        this.b = b;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o instanceof v_2) {
            final v_2 transitionValues = (v_2)o;
            // Equality compares the view by identity and the map by value; c is ignored here and
            // in hashCode, so the two stay consistent.
            return this.b == transitionValues.b && this.a.equals(transitionValues.a);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return this.a.hashCode() + this.b.hashCode() * 31;
    }
    
    @Override
    public final String toString() {
        String s = com.google.api.client.http.a_2.g(StringConcat.builderOf("TransitionValues@" + Integer.toHexString(this.hashCode()) + ":\n", "    view = ").append(this.b).append("\n").toString(), "    values:");
        final HashMap values = this.a;
        for (final String s2 : (Set<String>) values.keySet()) {
            final StringBuilder builder = new StringBuilder(s);
            builder.append("    ");
            builder.append(s2);
            builder.append(": ");
            builder.append(values.get(s2));
            builder.append("\n");
            s = builder.toString();
        }
        return s;
    }
}
