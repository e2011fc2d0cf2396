package unnamed;

import android.content.Context;

import app.zenrodor.R;

/**
 * Holds one of two roles. For the Drive backup it is one page of changes: changedFiles maps a
 * relative path to its DriveFileEntry, removedFiles a file id to its relative path, and the page tokens
 * say where to go on. For the lock screen it is the fingerprint helper: the application context,
 * the PasswordActivity, the OnPassListener told of a success, and the running prompt.
 */
public final class ChangeSet {
    public Object changedFiles;
    public Object removedFiles;
    public boolean fullSyncNeeded;
    public Object nextPageToken;
    public Object newStartPageToken;

    public Object context;
    public Object activity;
    public Object callback;
    public Object prompt;
    public boolean cancelled;

    /**
     * The prompt for unlocking: the app's name as title and a button that goes back to the
     * password entry.
     */
    public final PromptSettings buildPromptInfo() {
        Context ctx = (Context) context;
        PromptSettings settings = new PromptSettings();
        settings.title = ctx.getString(R.string.app_name);
        settings.negativeButtonText = ctx.getString(android.R.string.cancel);
        settings.confirmationRequired = false;
        return settings;
    }

    /**
     * Drops the running prompt; a result that still arrives for it is ignored.
     */
    public final void cancel() {
        cancelled = true;
        prompt = null;
    }
}
