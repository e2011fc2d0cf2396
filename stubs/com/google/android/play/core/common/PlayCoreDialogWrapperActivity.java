// Stand-in for Play Core's PlayCoreDialogWrapperActivity (com.google.android.play.core.common): the
// screen that would show a store dialog. There is no store here: it finishes at once, cancelled.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;

public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
