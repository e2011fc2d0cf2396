package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The qualifier of a TypeKey that names a type without a qualifier.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoQualifier {
}
