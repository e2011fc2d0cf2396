/*
 * Guava `Predicate` that is true only when every predicate in its list accepts the object, checked
 * in list order.
 */
package unnamed;

import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    public final List predicates;

    public AndPredicate(List predicates) {
        this.predicates = predicates;
    }

    @Override
    public final boolean apply(Object obj) {
        // Stops at the first rejecting predicate, so later ones are not called. An empty list
        // returns `true`.
        int i = 0;
        while (true) {
            List predicates = this.predicates;
            if (i >= predicates.size()) {
                return true;
            }
            if (!((Predicate) predicates.get(i)).apply(obj)) {
                return false;
            }
            i++;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.predicates.equals(((AndPredicate) obj).predicates);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adds a fixed constant to the list's hash, so it differs from the hash of the list
        // itself. Equal lists still give equal hashes.
        return this.predicates.hashCode() + 306654252;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Prints in the form "Predicates.and(p1,p2)", using each predicate's `toString` with
        // commas and no spaces.
        StringBuilder builder = new StringBuilder("Predicates.and(");
        List list = this.predicates;
        boolean first = true;
        for (Object obj : list) {
            if (!first) {
                builder.append(',');
            }
            builder.append(obj);
            first = false;
        }
        builder.append(')');
        return builder.toString();
    }
}
