package unnamed;

/**
 * A width and height in pixels; kind tells the producing helper apart.
 */
public final class Dimensions {
    public final byte kind;
    public final int width;
    public final int height;

    public Dimensions(byte kind, int width, int height) {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }
}
