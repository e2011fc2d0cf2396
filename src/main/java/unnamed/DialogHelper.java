/*
 * Shows and tracks the app's dialogs and toasts through one shared instance from getInstance. Each
 * show method builds an AlertDialog, stores it in the dialog field and keeps the views that later
 * calls read or update. The edit dialogs keep inputField, the storage list and the spinner for
 * getInputText and getSelectedStorage. The progress dialog keeps its bar and text views for
 * updateProgress, setDetailText, setPercentText and showMessage. dismiss2 closes the current
 * dialog and clears those views, the stop listener and the dialog, and a new show call replaces
 * the stored dialog without dismissing the old one.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public final class DialogHelper {
  /**
   * Shared instance, created by the first getInstance call and returned by every later one.
   */
  public static DialogHelper instance;
  // The fields are typed as Object; each dialog casts them to its own views.
  public Object inputField;
  /**
   * ArrayList of StorageEntry rebuilt by showStorageEditDialog; getSelectedStorage indexes it by
   * the spinner's selected position.
   */
  public Object storageList;
  public Object storageSpinner;
  /**
   * OnClickListener for a Stop button; showProgressDialog adds the button only when this was set
   * before it runs, and dismiss2 clears it.
   */
  public Object stopListener;
  /**
   * True from a shown progress dialog until the next dismiss2, and it decides whether that
   * dismiss2 posts ContentChangedEvent.
   */
  public boolean progressShown;
  /**
   * The AlertDialog last shown or created; a show call skipped for a finishing activity leaves the
   * previous value here.
   */
  public Object dialog;
  public Object progressBar;
  public Object numberView;
  public Object percentView;
  public Object messageView;

  /**
   * Lazily creates the shared helper with progressShown false; there is no locking around the
   * check and assignment.
   */
  public static DialogHelper getInstance() {
    DialogHelper helper = instance;
    if (helper == null) {
      helper = new DialogHelper();
      helper.progressShown = false;
      instance = helper;
    }
    return helper;
  }

  /**
   * Shows the custom toast with a fixed gravity value of 87 and zero offsets, so only the duration
   * varies between callers.
   */
  public static void showToastAt(int duration, Activity activity, String message) {
    showToast(activity, message, duration, 87);
  }

  public static void showToast(Activity activity, String message, int duration, int gravity) {
    Toast toast = new Toast(activity);
    toast.setDuration(duration);
    toast.setGravity(gravity, 0, 0);
    // The padding dimension is passed as the toast's horizontal margin, with a vertical margin of
    // zero.
    int margin = activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large);
    toast.setMargin(margin, 0);
    LayoutInflater inflater = activity.getLayoutInflater();
    // The toast uses the inflated toast_message layout in place of the default view, with the text
    // placed in tvToast.
    View layout = inflater.inflate(R.layout.toast_message, null);
    TextView messageView = layout.findViewById(R.id.tvToast);
    messageView.setText(message);
    toast.setView(layout);
    toast.show();
  }

  public static void showStorageFullToast(Activity activity) {
    // Fills the storage-full message with the localized internal storage name and shows it as a
    // long toast.
    String msg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
    showToastAt(Toast.LENGTH_LONG, activity, msg);
  }

  /**
   * Dismisses the current dialog only if it is showing, and swallows any exception from the cast
   * or dismiss. The finally block still resets every field, so calling this with no dialog up only
   * clears state.
   */
  public final void dismiss2() {
    try {
      AlertDialog current = (AlertDialog) dialog;
      if (current != null && current.isShowing()) {
        ((AlertDialog) dialog).dismiss();
      }
    } catch (Exception e) {
    } finally {
      // Dropping these views turns updateProgress and the text setters into no-ops until the next
      // progress dialog is shown.
      messageView = null;
      numberView = null;
      percentView = null;
      progressBar = null;
      dialog = null;
      stopListener = null;
      // The flag is cleared before posting, so a repeated dismiss posts the main-thread task only
      // once per shown progress dialog. The task tells the screens of a content change, so a
      // reload they deferred while the progress dialog was up runs now.
      boolean sendMessage = progressShown;
      progressShown = false;
      if (sendMessage) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new ContentChangedEvent()));
      }
    }

  }

  /**
   * Reads the last edit dialog's text; inputField must have been set by showEditDialog or
   * showStorageEditDialog, or the null reference throws a NullPointerException.
   */
  public final String getInputText() {
    return ((EditText) inputField).getText().toString();
  }

  /**
   * Returns null when no list was built, the list is empty, the spinner is not visible, or the
   * position is outside the list, as with -1 for no selection. With two mounted volumes and
   * position 1 it returns the second entry.
   */
  public final StorageEntry getSelectedStorage() {
    ArrayList list = (ArrayList) storageList;
    if (list != null && !list.isEmpty() && ((AppCompatSpinner) storageSpinner).getVisibility() == View.VISIBLE) {
      int storage = ((AppCompatSpinner) storageSpinner).getSelectedItemPosition();
      if (storage >= 0 && storage < ((ArrayList) storageList).size()) {
        return (StorageEntry) ((ArrayList) storageList).get(storage);
      }
    }

    return null;
  }

  /**
   * Makes the progress dialog's message line visible before setting the text; ignored when no
   * progress views are held.
   */
  public final void showMessage(String message) {
    TextView messageView = (TextView) this.messageView;
    if (messageView != null) {
      messageView.setVisibility(View.VISIBLE);
      ((TextView) this.messageView).setText(message);
    }
  }

  /**
   * Hides the detail line for null or empty text and shows it otherwise, so "" gives GONE and
   * "3/10" gives VISIBLE.
   */
  public final void setDetailText(String detail) {
    TextView detailView = (TextView) numberView;
    if (detailView != null) {
      detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
      ((TextView) numberView).setText(detail);
    }
  }

  public final void setPercentText(String message) {
    TextView percentView = (TextView) this.percentView;
    if (percentView != null) {
      percentView.setText(message);
    }

  }

  /**
   * Builds a non-cancelable confirmation; with isRed the title and confirm label are wrapped in a
   * coloured font tag and parsed as HTML, so any markup inside them is interpreted as well.
   */
  public final void showConfirmDialog(Activity activity, String title, String content, String txtConfirm, boolean isRed, DialogInterface.OnClickListener confirmListener) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
    if (isRed) {
      final String tmp = "<font color='#fe5133'>" + title + "</font>";
      mBuilder.setTitle(Html.fromHtml(tmp));
      final String tmpPositive = "<font color='#fe5133'>" + txtConfirm + "</font>";
      mBuilder.setPositiveButton(Html.fromHtml(tmpPositive), confirmListener);
    } else {
      mBuilder.setTitle(title);
      mBuilder.setPositiveButton(txtConfirm, confirmListener);
    }

    mBuilder.setCancelable(false);
    mBuilder.setMessage(content);
    // Cancel goes to CancelClickListener with byte 0, while the two edit dialogs pass 1 and 2.
    mBuilder.setNegativeButton(activity.getString(android.R.string.cancel), new CancelClickListener(this, (byte) 0));
    // Nothing is shown for a finishing activity, and the dialog field keeps its old value.
    if (!activity.isFinishing()) {
      dialog = mBuilder.show();
    }
  }

  /**
   * Single-field edit dialog prefilled with folderName, with the cursor at the end of the text and
   * the soft keyboard requested visible.
   */
  public final void showEditDialog(BaseActivity activity, String folderName, String txtConfirm, DialogInterface.OnClickListener confirmListener) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
    mBuilder.setTitle(null);
    mBuilder.setCancelable(false);
    LayoutInflater inflater = LayoutInflater.from(activity);
    View customView = inflater.inflate(R.layout.dialog_editext, null);
    inputField = customView.findViewById(R.id.eTvInput);
    ((EditText) inputField).setText(folderName);
    ((EditText) inputField).requestFocus();
    ((EditText) inputField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    mBuilder.setView(customView);

    final String tmpPositive = "<font color='#f4d681'>" + txtConfirm + "</font>";
    // Confirm goes through ConfirmClickListener with byte 0, which is given this helper, the
    // activity and the caller's listener.
    mBuilder.setPositiveButton(Html.fromHtml(tmpPositive), new ConfirmClickListener(this, activity, confirmListener, (byte) 0));
    mBuilder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, (byte) 1));
    EditText input = (EditText) inputField;
    input.setSelection(input.getText().length());
    // create is used rather than show so that the window's soft-input mode is set before the
    // dialog appears.
    dialog = mBuilder.create();
    ((AlertDialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    ((AlertDialog) dialog).show();
  }

  /**
   * Edit dialog that can also offer a spinner listing each mounted readable volume, so the caller
   * can read both the name and the chosen storage.
   */
  public final void showStorageEditDialog(BaseActivity activity, String title, String txtConfirm, DialogInterface.OnClickListener confirmListener) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
    mBuilder.setTitle(title);
    mBuilder.setCancelable(false);
    LayoutInflater inflater = LayoutInflater.from(activity);
    View customView = inflater.inflate(R.layout.dialog_editext, null);
    // The list is rebuilt on every call, replacing any list held from an earlier dialog.
    storageList = new ArrayList<>();
    storageSpinner = (AppCompatSpinner) customView.findViewById(R.id.spinner);
    // Iterates a copy of the readable paths that FileUtils.getStorageInfo returns.
    String[] volumePaths = ((String[]) FileUtils.getStorageInfo(activity).readablePaths).clone();

    for (String vol : volumePaths) {
      // Only volumes whose state is mounted get an entry; each is labelled sdcard when
      // FileUtils.isInVolumePath accepts it and internal storage otherwise.
      if ("mounted".equals(Environment.getExternalStorageState(new File(vol)))) {
        StorageEntry sdCards = new StorageEntry();
        boolean onSdCard = FileUtils.isInVolumePath(activity, vol);
        sdCards.name = activity.getString(onSdCard ? R.string.sdcard : R.string.internal_storage);
        sdCards.path = vol;
        ((ArrayList) storageList).add(sdCards);
      }
    }

    ArrayList list = (ArrayList) storageList;
    // The spinner is shown for two or more volumes, or for a single volume that isInVolumePath
    // accepts. For one other volume or none it keeps its layout visibility, and that decides
    // whether getSelectedStorage returns anything.
    if (list.size() > 1 || list.size() == 1 && FileUtils.isInVolumePath(activity, ((StorageEntry) list.get(0)).path)) {
      ((AppCompatSpinner) storageSpinner).setVisibility(View.VISIBLE);
      StorageAdapter adapter = new StorageAdapter(activity, R.layout.item_spinner);
      adapter.context = activity;
      adapter.items = list;
      ((AppCompatSpinner) storageSpinner).setAdapter(adapter);
    }

    inputField = customView.findViewById(R.id.eTvInput);
    ((EditText) inputField).requestFocus();
    ((EditText) inputField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    mBuilder.setView(customView);
    final String tmpPositive = "<font color='#f4d681'>" + txtConfirm + "</font>";
    mBuilder.setPositiveButton(Html.fromHtml(tmpPositive), new ConfirmClickListener(this, activity, confirmListener, (byte) 1));
    mBuilder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, (byte) 2));
    dialog = mBuilder.create();
    ((AlertDialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    ((AlertDialog) dialog).show();
  }

  /**
   * Non-cancelable loading dialog with the please-wait text and no Stop button.
   */
  public final void showPleaseWait(Activity activity) {
    showLoadingDialog(activity, activity.getString(R.string.please_wait), false, null);
  }

  /**
   * The builder is never cancelable, so back does not close it; isCancelable only adds a Stop
   * button wired to cancelListener and sets the bottom padding to zero.
   */
  public final void showLoadingDialog(Activity activity, String message, boolean isCancelable, ActionClickListener cancelListener) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(R.layout.dialog_loading, null);
    TextView mMessage = view.findViewById(R.id.tvMessage);
    mMessage.setText(message);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setView(view);
    builder.setCancelable(false);
    int padding = activity.getResources().getDimensionPixelSize(R.dimen.default_padding_large);
    if (isCancelable) {
      builder.setPositiveButton(R.string.stop, cancelListener);
      view.setPaddingRelative(padding, padding, padding, 0);
    } else {
      view.setPaddingRelative(padding, padding, padding, padding);
    }

    if (!activity.isFinishing()) {
      dialog = builder.show();
    }
  }

  /**
   * Same as showLoadingDialog with no Stop button.
   */
  public final void showLoading(BaseActivity activity, String message) {
    showLoadingDialog(activity, message, false, null);
  }

  /**
   * Progress dialog whose bar and text views are kept in fields for the update methods;
   * stopListener must be set beforehand to get a Stop button.
   */
  public final void showProgressDialog(Activity activity, String title) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    View customView = inflater.inflate(R.layout.dialog_progressbar, null);
    progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
    numberView = (TextView) customView.findViewById(R.id.tvNumber);
    percentView = (TextView) customView.findViewById(R.id.tvPercent);
    messageView = (TextView) customView.findViewById(R.id.tvMessage);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setTitle(title);
    builder.setView(customView);
    builder.setCancelable(false);
    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) stopListener;
    if (listener != null) {
      builder.setPositiveButton(R.string.stop, listener);
    }

    if (!activity.isFinishing()) {
      dialog = builder.show();
      // progressShown is set only when the dialog was really shown, so dismiss2 posts
      // ContentChangedEvent only in that case.
      progressShown = true;
    }
  }

  /**
   * Opens the app's store page through a market URI; whether or not an activity handles it, the
   * current dialog is dismissed and the activity finished.
   */
  public final void openMarketPage(BaseActivity activity) {
    final String appPackageName = "app.zenrodor";
    Uri uri = Uri.parse("market://details?id=" + appPackageName);
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    try {
      activity.startActivity(goToMarket);
      dismiss2();
      activity.finish();
    } catch (ActivityNotFoundException e) {
      dismiss2();
      activity.finish();
    }
  }

  /**
   * Animates the bar to the given progress; a no-op when no progress dialog views are held.
   */
  public final void updateProgress(int progress) {
    ProgressBar bar = (ProgressBar) progressBar;
    if (bar != null) {
      bar.setProgress(progress, true);
    }
  }
}
