/*
 * Implements the video controller by forwarding listener registration and lookup to a delegate
 * under a private lock, and by reading aspect ratio and volume from a volume source. Either
 * collaborator may be null; the calls then do nothing, return null or return 0.0f. Every other
 * operation throws RemoteException.
 */
package unnamed;

import android.os.RemoteException;

public final class ForwardingVideoController extends VideoControllerBase {

    // Object reference used for synchronization
    public final Object lock = new Object();

    /**
     * May be null; setListener and getCallback check it on each call.
     */
    public final VideoController delegate;

    public final VolumeSource volumeSource;

    public ForwardingVideoController(VideoController delegate, VolumeSource volumeSource) {
        this.delegate = delegate;
        this.volumeSource = volumeSource;
    }

    @Override
    public final void play() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void stop() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void pause() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void setMuted(boolean mute) throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float getAspectRatio() throws RemoteException {
        // The field is final, so it is read without the lock.
        float aspectRatio =
                volumeSource != null ? volumeSource.getAspectRatio() : 0.0f;
        return aspectRatio;
    }

    @Override
    public final boolean getIsCustomControlsEnabled() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float getCurrentTime() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void setListener(Listener2 listener) throws RemoteException {
        // The same lock guards getCallback, so a lookup never runs while a registration on this
        // wrapper is in progress.
        synchronized (lock) {
            if (delegate != null) {
                delegate.setListener(listener);
            }
        }
    }

    @Override
    public final Listener2 getCallback() throws RemoteException {
        synchronized (lock) {
            return delegate == null ? null : delegate.getCallback();
        }
    }

    @Override
    public final boolean isClickToExpandEnabled() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean isMuted() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final int getState() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float getVolume() throws RemoteException {
        float volume =
                volumeSource != null ? volumeSource.getVolume() : 0.0f;
        return volume;
    }
}
