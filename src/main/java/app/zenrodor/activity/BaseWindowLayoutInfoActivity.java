/*
 * Refreshes the stored screen size whenever Jetpack WindowManager reports a new window layout, for
 * any activity extending this class. onCreate builds the callback and adapter. onStart registers
 * the callback on this activity and onStop removes it, so updates arrive only while the activity
 * is started.
 */
package app.zenrodor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import app.zenrodor.helper.SettingHelper;
import app.zenrodor.util.LogUtil;

public class BaseWindowLayoutInfoActivity extends AppCompatActivity {

    public LayoutStateChangeCallback mLayoutStateChangeCallback;
    public WindowInfoTrackerCallbackAdapter mWindowInfoRepository;

    /**
     * Registered in {@link BaseWindowLayoutInfoActivity#onStart()}. Calls
     * {@link BaseWindowLayoutInfoActivity#onSizeChanged()} on each window layout update.
     */
    public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {
        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            // An update with no display features, such as a folded device, refreshes the size too.
            onSizeChanged();
        }
    }

    public void onSizeChanged() {
        LogUtil.log("onSizeChanged", "onSizeChanged");
        SettingHelper.getInstance().updateScreenSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutStateChangeCallback = new LayoutStateChangeCallback();
        mWindowInfoRepository =
                new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runnable::run runs each update on the thread the adapter delivers it on, without posting
        // to another executor.
        mWindowInfoRepository.addWindowLayoutInfoListener(this, Runnable::run, mLayoutStateChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same callback instance added in onStart must be passed here, which is why it is kept
        // in a field.
        mWindowInfoRepository.removeWindowLayoutInfoListener(mLayoutStateChangeCallback);
    }

}
