/*
 * Argument error that names the index of an unpaired surrogate and the total size.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {

    public UnpairedSurrogateException(int index, int size) {
        super(AlbumTypes.concat(index, size, "Unpaired surrogate at index ", " of "));
    }
}
