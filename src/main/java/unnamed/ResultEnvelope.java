package unnamed;

/**
 * The result of a remote call, handed to ServiceCallback.onResult with a message.
 */
public final class ResultEnvelope {
}
