/*
 * Runnable that applies a requested play-when-ready flag to the player reached through the owner's
 * listener. If the player already holds that value it returns with no effect. Otherwise it stores
 * the flag and sends event 23, carrying FlagEvent(1, flag), to the player's listeners.
 */
package app.zenrodor.player;

import engine.ComponentListener;
import engine.FlagEvent;
import engine.PlayerImpl;
import util.Platform;

public final class PlayWhenReadyTask implements Runnable{

    public final EventDispatcher owner;
    public final boolean playWhenReady;

    public PlayWhenReadyTask(EventDispatcher owner, boolean playWhenReady) {
        this.owner = owner;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public final void run() {
        ComponentListener listener = owner.listener;
        int sdkInt = Platform.sdkInt;
        PlayerImpl player = listener.player;

        if (player.playWhenReady == playWhenReady) {
            return;
        }

        player.playWhenReady = playWhenReady;

        player.listeners.sendEvent(23, new FlagEvent(1, playWhenReady));
    }
}
