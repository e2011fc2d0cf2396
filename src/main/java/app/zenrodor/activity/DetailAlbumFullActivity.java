/*
 * Album detail variant that turns off album actions through supportsAlbumActions, which is passed
 * to the adapter.
 */
package app.zenrodor.activity;

public class DetailAlbumFullActivity extends DetailAlbumActivity {
    public static final int TYPE_FULL;

    static {
        TYPE_FULL = 0;
    }

    @Override
    public final boolean supportsAlbumActions() {
        return false;
    }
}
