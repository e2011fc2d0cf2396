/*
 * Serves two unrelated uses chosen by mode. In mode 0 it is an AppCompatSpinner's popup, shown as
 * an AlertDialog with single-choice rows from the adapter; picking a row updates the spinner and
 * closes the dialog. The PopupController methods read the fields as mode 0 values. In mode 1 it is
 * the click listener of a rename dialog: onClick reads the entered name and renames the item
 * through the media store or, if that fails, on disk. It then updates the item, the favorites and
 * the pager.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.ImagePagerActivity;

import java.io.File;
import java.util.Locale;

public final class SpinnerDialogPopup implements PopupController, DialogInterface.OnClickListener {
    // Mode 0: the spinner; mode 1: the image pager activity.
    public final KeyEvent.Callback host;
    // Mode 0: the shown dialog; mode 1: the extension the new name must end with.
    public Object dialogOrExtension;
    // Mode 0: the drop-down adapter; mode 1: the media item being renamed.
    public Object adapterOrItem;
    // Mode 0: the prompt text; mode 1: the current file of the item.
    public Object promptOrFile;
    /**
     * Set to 0 or 1 by the constructor used; onClick treats any value other than 0 as the rename
     * case.
     */
    public final byte mode;

    public SpinnerDialogPopup(AppCompatSpinner appCompatSpinner) {
        mode = 0;
        this.host = appCompatSpinner;
    }

    public SpinnerDialogPopup(ImagePagerActivity imagePagerActivity, String extension, MediaItem2 mediaItem, File file) {
        mode = 1;
        this.host = imagePagerActivity;
        this.dialogOrExtension = extension;
        this.adapterOrItem = mediaItem;
        this.promptOrFile = file;
    }

    @Override
    public final int getVerticalOffset() {
        return 0;
    }

    @Override
    public final void show(int textDirection, int textAlignment) {
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) this.host;
        // With no adapter set, nothing is shown and no dialog is stored, so isShowing stays false.
        if (((ListAdapter) this.adapterOrItem) == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatSpinner.getPopupContext());
        CharSequence charSequence = (CharSequence) this.promptOrFile;
        if (charSequence != null) {
            builder.setTitle(charSequence);
        }
        ListAdapter adapter = (ListAdapter) this.adapterOrItem;
        // The spinner's current selection is pre-checked, and this object receives the row clicks.
        int iSelectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        builder.setSingleChoiceItems(adapter, iSelectedItemPosition, this);
        AlertDialog dialog = builder.create();
        this.dialogOrExtension = dialog;
        View listView = dialog.getListView();
        // Direction and alignment are applied to the list before showing, so the rows follow the
        // spinner's settings.
        listView.setTextDirection(textDirection);
        listView.setTextAlignment(textAlignment);
        ((AlertDialog) this.dialogOrExtension).show();
    }

    @Override
    public final Drawable getBackground() {
        return null;
    }

    @Override
    public final int getHorizontalOffset() {
        return 0;
    }

    @Override
    public final boolean isShowing() {
        Dialog dialog = (AlertDialog) this.dialogOrExtension;
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public final CharSequence getHintText() {
        return (CharSequence) this.promptOrFile;
    }

    @Override
    public final void setBackgroundDrawable(Drawable drawable) {
        // Dialog mode has no positioned popup, so the background and offset setters only log and
        // are otherwise ignored, and the offset getters report 0.
        Log.e("AppCompatSpinner", "Cannot set popup background for MODE_DIALOG, ignoring");
    }

    @Override
    public final void setPromptText(CharSequence charSequence) {
        this.promptOrFile = charSequence;
    }

    @Override
    public final void setHorizontalOffset(int i) {
        Log.e("AppCompatSpinner", "Cannot set horizontal offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void setVerticalOffset(int i) {
        Log.e("AppCompatSpinner", "Cannot set vertical offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void setHorizontalOriginalOffset(int i) {
        Log.e("AppCompatSpinner", "Cannot set horizontal (original) offset for MODE_DIALOG, ignoring");
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            // The selection is set first. The item click is forwarded only when a listener exists,
            // with the row id taken from the adapter, and dismiss then clears the stored dialog.
            case 0:
                ((AppCompatSpinner) this.host).setSelection(i);
                if (((AppCompatSpinner) this.host).getOnItemClickListener() != null) {
                    ((AppCompatSpinner) this.host).performItemClick(null, i, ((ListAdapter) this.adapterOrItem).getItemId(i));
                }
                dismiss();
                break;
            default:
                File file = (File) this.promptOrFile;
                ImagePagerActivity activity = (ImagePagerActivity) this.host;
                MediaItem2 mediaItem = (MediaItem2) this.adapterOrItem;
                String strRenameItem = DialogHelper.getInstance().getInputText();
                // Name kept in memory: the input with the required extension
                String newName = strRenameItem;
                // Compared case-insensitively with Locale.ROOT: input "Trip" with extension ".jpg"
                // becomes "Trip.jpg", while "TRIP.JPG" is kept as typed.
                if (!strRenameItem.toLowerCase(Locale.ROOT).endsWith(((String) this.dialogOrExtension).toLowerCase(Locale.ROOT))) {
                    newName = strRenameItem + ((String) this.dialogOrExtension);
                }
                MediaUtils2 mediaUtils2 = MediaUtils2.getInstance();
                BaseActivity baseActivity = activity.hostActivity;
                mediaUtils2.getClass();
                ContentResolver contentResolver = baseActivity.getApplicationContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                String str2 = mediaItem.name;
                // Name written to the media store keeps the extension of the current name
                if (!TextUtils.isEmpty(strRenameItem) && !TextUtils.isEmpty(str2)) {
                    // Everything from the last dot of the current name counts as the extension, so
                    // current name "a.png" and input "b" give "b.png". A name with no dot leaves
                    // the input unchanged.
                    int iLastIndexOf = str2.lastIndexOf(".");
                    if (iLastIndexOf >= 0) {
                        String strSubstring = str2.substring(iLastIndexOf);
                        if (!strRenameItem.toLowerCase().endsWith(strSubstring.toLowerCase())) {
                            strRenameItem = strRenameItem + strSubstring;
                        }
                    }
                }
                boolean z2 = false;
                Uri uri;
                // mediaType 2 targets the videos collection and any other type the images
                // collection. The id must parse as a long, and that parse runs outside the try.
                if (mediaItem.mediaType == 2) {
                    uri = ContentUris.withAppendedId(MediaStoreQuery.videosUri, Long.parseLong(mediaItem.id));
                    contentValues.put("_display_name", strRenameItem);
                } else {
                    uri = ContentUris.withAppendedId(MediaStoreQuery.imagesUri, Long.parseLong(mediaItem.id));
                    contentValues.put("_display_name", strRenameItem);
                }
                String[] strArr = {mediaItem.id};
                int iUpdate = 0;
                try {
                    // Exceptions from the update are swallowed and counted as zero rows, which
                    // leads to the on-disk fallback.
                    iUpdate = contentResolver.update(uri, contentValues, "_id = ?", strArr);
                } catch (Exception unused) {
                }
                boolean z3 = true;
                if (iUpdate <= 0) {
                    // Media store update failed: rename the file itself
                    File file2 = new File(mediaItem.path);
                    // The new file stays in the directory of mediaItem.path and takes the
                    // media-store name.
                    File newFile = new File(file2.getParent(), strRenameItem);
                    String writablePath = MediaUtils2.getWritablePath(baseActivity, file2.getPath());
                    // When no writable path is reported, the file is moved and both the old and
                    // the new path are rescanned. Otherwise the storage volume picker is launched,
                    // and the rename counts as not done.
                    if (TextUtils.isEmpty(writablePath)) {
                        z2 = FileUtils.moveFile(baseActivity, file2, newFile);
                        FileUtils.scanUri(baseActivity, Uri.fromFile(file2));
                        FileUtils.scanUri(baseActivity, Uri.fromFile(newFile));
                    } else {
                        AppUtils.launchStorageVolumePicker(baseActivity, writablePath);
                    }
                    z3 = z2;
                }
                // On success the in-memory item takes newName, and its path is rebuilt from the
                // parent of the file passed to the constructor, not from mediaItem.path.
                if (z3) {
                    File renamedFile = new File(file.getParent(), newName);
                    DialogHelper.getInstance().getClass();
                    DialogHelper.showToastAt(0, activity.hostActivity, activity.getString(R.string.toast_item_single, activity.getString(R.string.renamed).toLowerCase()));
                    mediaItem.name = newName;
                    mediaItem.path = renamedFile.getPath();
                    // The favorite row keyed by id and old path is replaced, and listeners hear of
                    // it only if that replacement reports true. The pager and the album session
                    // are refreshed in any case.
                    if (MediaDatabaseHelper.instance.replaceFavorite(mediaItem.id, file.getPath(), mediaItem)) {
                        FavoriteUtils.notifyItemChanged(mediaItem);
                    }
                    activity.pagerAdapter.notifyDataSetChanged();
                    GalleryAlbum currentSession = activity.album;
                    FavoriteUtils.notifySessionChanged(currentSession);
                }
                break;
        }
    }

    @Override
    public final void setAdapter(ListAdapter adapter) {
        this.adapterOrItem = adapter;
    }

    @Override
    public final void dismiss() {
        // Clearing the field after dismissing makes isShowing return false and turns a repeated
        // dismiss into a no-op.
        AlertDialog dialog = (AlertDialog) this.dialogOrExtension;
        if (dialog != null) {
            dialog.dismiss();
            this.dialogOrExtension = null;
        }
    }
}
