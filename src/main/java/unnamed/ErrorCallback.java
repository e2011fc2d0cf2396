package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Callback interface for reporting an error.
 */
public interface ErrorCallback {

    /**
     * Invoked when an exception occurs.
     *
     * @param url the affected address
     * @param code the status code
     * @param e The underlying cause.
     * @param data the received data
     * @param headers the received headers
     */
    void onError(final String url,
                 final int code,
                 final IOException e,
                 final byte[] data,
                 final Map headers);

}
