package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Consumer;

/**
 * Starts the intent it is given from the activity. Kind 2 starts the storage volume picker with
 * request code 110, whose result BaseActivity persists as a tree permission.
 */
public final class IntentStarter implements Consumer<Intent> {
    public final Activity activity;
    public final byte kind;

    public IntentStarter(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Intent intent) {
        activity.startActivityForResult(intent, 110);
    }
}
