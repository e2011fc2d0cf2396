package unnamed;

/**
 * EventBus message: the album screens check again whether their banner row may be shown.
 */
public final class AlbumBannerEvent {
}
