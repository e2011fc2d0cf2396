/*
 * Base for a response-body source that reads through an HTTP codec's buffered input and, once the
 * body is done, passes any trailers to the client's header receiver. read forwards each request to
 * the carrier's source; on an IOException it marks the codec's link broken and calls finish before
 * rethrowing. finish moves the shared codec state from 5 to 6 once and detaches the timeout from
 * the upstream, so the source must be finished only while the codec is in state 5 or 6.
 */
package unnamed;

import java.io.IOException;

public abstract class BufferedSourceBase implements ReadableStream {
    public boolean closed;
    public final HttpStreamCodec connection;
    public final UrlBuilt stream;
    public final DelegatingTimeout timeout;

    public BufferedSourceBase(HttpStreamCodec codec, UrlBuilt url) {
        url.getClass();
        this.connection = codec;
        this.stream = url;
        // Wrapping the upstream timeout lets finish later swap the delegate for StreamTimeout.NONE
        // without touching the source itself.
        this.timeout = new DelegatingTimeout(((BufferedInput) codec.carrier.source).upstream.timeout());
    }

    @Override // unnamed.ReadableStream
    public final StreamTimeout timeout() {
        return this.timeout;
    }

    public final void finish(a71 trailers) {
        trailers.getClass();
        HttpStreamCodec codec = this.connection;
        int state = codec.state;
        // A second finish, such as one from a failed read after a normal end, returns here and
        // does nothing.
        if (state == 6) {
            return;
        }
        if (state == 5) {
            // The delegate is replaced before clearing, so this wrapper stops forwarding and the
            // upstream timeout loses both its deadline and its timeout.
            DelegatingTimeout delegatingTimeout = this.timeout;
            StreamTimeout previous = delegatingTimeout.delegate;
            delegatingTimeout.delegate = StreamTimeout.NONE;
            previous.clearDeadline();
            previous.clearTimeout();
            codec.state = 6;
            // Trailers are delivered only when non-empty and when both the client and its receiver
            // are set; otherwise only the state change remains.
            if (trailers.size() > 0) {
                HttpClient httpClient = codec.client;
                if (httpClient != null) {
                    HeaderReceiver receiver = httpClient.headerReceiver;
                    if (receiver != null) {
                        HeaderDispatch.deliver(receiver, this.stream, trailers);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Any state other than 5 or 6 is handed to StateErrors.report with the "state: " prefix.
        StateErrors.report(codec.state, "state: ");
    }

    @Override // unnamed.ReadableStream
    public long read(long byteCount, DataBuffer sink) {
        try {
            HttpStreamCodec codec = this.connection;
            sink.getClass();
            try {
                // Lets the IOException below be caught; the delegate throws it without declaring it.
                if (false) {
                    throw (IOException) null;
                }
                return ((BufferedInput) codec.carrier.source).read(byteCount, sink);
            } catch (IOException e) {
                // The link is marked broken first; finish is then called with
                // HttpStreamCodec.EMPTY, and the original exception is still rethrown.
                codec.link.markBroken();
                finish(HttpStreamCodec.EMPTY);
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
