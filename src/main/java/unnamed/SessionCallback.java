/*
 * Base callback for session events in which only onResultReceived must be implemented; the other
 * hooks do nothing and onExtrasRequested returns null, so subclasses override only the events they
 * need.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public abstract class SessionCallback {
    public SessionCallback() {
    }

    public Bundle onExtrasRequested(String name, Bundle args) {
        return null;
    }

    public void onPlaybackEvent(String name, Bundle extras) {
    }

    public abstract void onResultReceived(int code, Bundle extras);

    public void onResourceRequested(int code, Uri uri, boolean success, Bundle extras) {
    }

    public void onSessionEvent(String name, Bundle extras) {
    }

    public void onSessionInfo(Bundle extras) {
    }

    public void onSessionStateChanged(int state, int reason, Bundle extras) {
    }
}
