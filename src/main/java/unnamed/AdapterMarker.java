package unnamed;

/**
 * Marks the media grid adapters.
 */
public interface AdapterMarker {
}
