/*
 * Base callbacks whose defaults ignore incoming headers and answer a reset by resetting the stream
 * with REFUSED_STREAM.
 */
package unnamed;

/**
 * Callbacks for multiplexed streams over a connection.
 */
public abstract class StreamHandler {
    public static final NoOpListenerImpl EMPTY_LISTENER = new NoOpListenerImpl();

    public void onHeaders(HeadersFrame frame, HeadersListener next) {
    }

    public void onRstStream(StreamFrame frame) {
        frame.reset(ErrorCode.REFUSED_STREAM, null);
    }
}
