/*
 * A shared, lazily created dialog for export progress. show builds a fresh dialog after closing
 * the old one, the setters update its views, and showExportProgress polls a Transformer on the
 * main thread. The session counter ties each poll to one dialog, and a poll stops once the session
 * moves on or the dialog is no longer showing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;

/**
 * The editors' export progress dialog: a message, a bar from 0 to 100 with its percentage, and a
 * cancel button that calls cancelListener. One dialog is shown at a time.
 */
public final class ProgressDialogManager {
    private static ProgressDialogManager instance;

    public DialogInterface.OnClickListener cancelListener;
    public AlertDialog dialog;
    public ProgressBar progressBar;
    public TextView messageView;
    public TextView progressView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Bumped on every show and dismiss, so a poll posted for an earlier export stops. */
    public int session;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    public final void show(Activity activity, String message) {
        // Closing first keeps one dialog at a time, and the old dialog closes even when the new
        // activity can't host one.
        dismiss();
        if (activity == null || activity.isFinishing()) return;
        // 24 dp in pixels: at density 2.0 that is 48 px, with 24 px at the bottom.
        int pad = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 2);
        messageView = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressView = new TextView(activity);
        progressView.setGravity(Gravity.END);
        content.addView(messageView);
        content.addView(progressBar);
        content.addView(progressView);
        // Captured now, so a later change to cancelListener doesn't reach this dialog's button.
        final DialogInterface.OnClickListener listener = cancelListener;
        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    // The negative button also closes the dialog, so any poll for it stops at its
                    // next check.
                    if (listener != null) listener.onClick(d, which);
                })
                .create();
        setMessage(message);
        setProgress(0);
        setProgressText("0%");
        dialog.show();
        // Bumped again after the bump in dismiss, so a poll started before this show never
        // matches.
        session++;
    }

    public final void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the line instead of leaving a blank gap.
            messageView.setVisibility(message == null || message.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public final void setProgress(int progress) {
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public final void setProgressText(String text) {
        if (progressView != null) progressView.setText(text);
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        session++;
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismissing after the activity's window is gone throws IllegalArgumentException,
                // which is ignored.
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its activity
            }
        }
        // With the views cleared, the setters do nothing until the next show.
        dialog = null;
        progressBar = null;
        messageView = null;
        progressView = null;
    }

    /**
     * Shows the dialog for a Transformer export and polls its progress every 200 ms, scaled to
     * 0..maxProgress (a second pass such as encryption takes the rest), until the dialog closes.
     */
    public final void showExportProgress(Activity activity, final Transformer transformer, String message, final int maxProgress) {
        if (!isShowing()) {
            show(activity, message);
        } else {
            setMessage(message);
        }
        // Captured after any show, so the poll matches the dialog it reports to.
        final int current = session;
        final ProgressHolder holder = new ProgressHolder();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session || !isShowing()) return;
                if (transformer.getProgress(holder) == Transformer.PROGRESS_STATE_AVAILABLE) {
                    // Integer scaling: 50% of a pass with maxProgress 80 shows 40.
                    int progress = holder.progress * maxProgress / 100;
                    setProgress(progress);
                    setProgressText(progress + "%");
                }
                // Reposts itself even when no progress is available yet, until the session check
                // stops it.
                handler.postDelayed(this, 200L);
            }
        });
    }
}
