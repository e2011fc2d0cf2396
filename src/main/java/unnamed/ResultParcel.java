package unnamed;

/**
 * The result of a remote call, handed to ResultCallback.onResult.
 */
public final class ResultParcel {
}
