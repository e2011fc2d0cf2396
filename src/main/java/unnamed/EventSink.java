package unnamed;

import java.io.Serializable;

/**
 * Receives events: a code with its data.
 */
public interface EventSink {

    void onEvent(int code, Serializable data);
}
