// Stand-in for PatternLockView's listener (com.andrognito.patternlockview): the callbacks of a pattern being drawn.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** A touch has started a new pattern. */
    void onStarted();

    /** The pattern has grown by a dot; progressPattern holds the dots so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The touch has ended; pattern holds the dots that the path crossed, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern has been cleared. */
    void onCleared();
}
