/*
 * Declares a final, raw-typed ArrayList subtype that adds no members of its own.
 */
package app.files;

import java.util.ArrayList;

public final class FileList extends ArrayList {
}
