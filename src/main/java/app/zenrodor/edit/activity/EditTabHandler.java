/*
 * Routes a tab click from one of two edit screens to the matching editing panel, with the mode
 * byte fixed at construction choosing whether the shared activity is cast to the video editor or
 * the image editor. For each tab the handler stops what the other panels are doing and hides them
 * through EditUtils. It then either creates the tab's panel, storing it on the activity so later
 * clicks reuse it, or shows the stored one. Finally it asks the activity to refresh its preview,
 * and isReady reports whether the image screen has finished loading.
 */
package app.zenrodor.edit.activity;

import android.os.Bundle;

import app.zenrodor.R;
import app.zenrodor.edit.fragment.CropVideoFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.DeferredTask;

import unnamed.EditUtils;
import unnamed.ImageAdjustmentFragment;
import unnamed.EditVideoTask;
import unnamed.ImageEditTask;
import unnamed.ImageFilterFragment;
import unnamed.JobUtils;
import unnamed.MediaItem2;
import unnamed.VideoAdjustmentFragment;
import unnamed.VideoFilterFragment;

public final class EditTabHandler {
    // 0 handles the tabs of EditVideoActivity, any other value those of ImageEditActivity
    public final byte mode;
    /**
     * Cast on every call to EditVideoActivity in mode 0 and to ImageEditActivity otherwise, so an
     * activity whose class does not match the mode throws ClassCastException on the first click or
     * isReady call.
     */
    public final BaseEditActivity activity;

    public EditTabHandler(BaseEditActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * tabId is compared against R.id tab values; an id not matched in the active mode falls
     * through to the break and changes nothing.
     */
    public final void handleTabClick(int tabId) {
        switch (mode) {
            case 0: { EditVideoActivity act = (EditVideoActivity) activity;
                if (tabId == R.id.tabTrim) {
                    // The trim tab hands the current media item and path to the activity, which
                    // does all the work for it.
                    act.showTrimFragment(act.mediaInfo, act.mediaPath);
                } else if (tabId == R.id.tabCrop) {
                    // Without a media path there is nothing to crop, so the click is ignored
                    // before any job, playback or preview state is touched.
                    if (act.mediaPath == null) return;
                    JobUtils.cancel(act.editState.loadJob);
                    act.mPreviewView.setPlaying(false);
                    act.mPreviewView.setCropEffectPreviewMode(true);
                    // while another editing fragment is shown, a running job is only cancelled
                    if (act.trimFragment != null && act.trimFragment.isVisible() || act.transitionHelper != null && act.transitionHelper.isVisible()
                            || act.fragmentHost != null && act.fragmentHost.isVisible()) {
                        // The job was cancelled a few steps earlier; if isActive still reports it,
                        // it is cancelled again and the current effect stays on the preview,
                        // otherwise the effect is cleared and the preview refreshed exactly as in
                        // the branch below.
                        if (!JobUtils.isActive(act.editState.loadJob)) {
                            act.mPreviewView.setVideoEffect(null);
                            act.mPreviewView.refreshPreviewIfChanged();
                        } else  {
                            JobUtils.cancel(act.editState.loadJob);
                        }
                    } else {
                        act.mPreviewView.setVideoEffect(null);
                        act.mPreviewView.refreshPreviewIfChanged();
                    }
                    // Trim playback is paused before the panels are hidden, because hiding a
                    // fragment does not by itself stop its video.
                    if (act. trimFragment != null) act. trimFragment. pauseVideo();
                    EditUtils.hideFragments(act.getSupportFragmentManager(),act. trimFragment, act. transitionHelper, act.fragmentHost);

                    // The crop panel is created once and kept on the activity, so later clicks
                    // take the else branch and only show it again.
                    if (act.cropFragment == null) {
                        MediaItem2 mediaInfo = act.mediaInfo;
                        // a media item of type 2 is not handed to the crop screen
                        if (mediaInfo != null && mediaInfo.mediaType == 2) {
                            // In that case the fragment's arguments carry a null arg_media next to
                            // the path.
                            mediaInfo = null;
                        }
                        CropVideoFragment fragment = new CropVideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("arg_media", mediaInfo);
                        bundle.putString("arg_path", act.mediaPath);
                        fragment.setArguments(bundle);
                        act.cropFragment = fragment;
                        EditUtils.addFragment(act.getSupportFragmentManager(), act. cropFragment);
                    } else {
                        // suppressResume is set on the reused fragment before it is shown, and the
                        // EditVideoTask of type 1 is then attached so it runs after the show
                        // transaction is applied.
                        act.cropFragment.suppressResume = true;
                        FragmentManager manager = act.getSupportFragmentManager();
                        Fragment fragment = act.cropFragment;
                        EditVideoTask task = new EditVideoTask(act, (byte) 1);
                        // If the crop fragment is not added it is not re-shown and the task is
                        // never queued.
                        if (!fragment.isAdded()) return;
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.show(fragment);
                        // runOnCommit refuses a transaction already marked for the back stack.
                        transaction.runOnCommit(task);
                        // commit only schedules the transaction, so the attached task runs later
                        // on the main thread and not before this method returns.
                        transaction.commit();
                    }
                } else if (tabId == R.id.tabFilter) {
                    if (act.mediaPath == null) return;
                    JobUtils.cancel(act.editState.loadJob);
                    // The crop preview flag is read before anything changes, because it decides
                    // below how the preview is re-entered after leaving the crop tab.
                    boolean b = act.mPreviewView.cropPreviewMode;
                    if (act.trimFragment != null) act.trimFragment.pauseVideo();
                    if (act.cropFragment != null) act.cropFragment.pauseVideo();
                    EditUtils.hideFragments(act.getSupportFragmentManager(), act.trimFragment, act.cropFragment, act.fragmentHost);
                    // The filter panel is held in the transitionHelper field, which is created on
                    // the first filter click and reused afterwards.
                    if (act.transitionHelper == null) {
                        String path = act.mediaPath;
                        VideoFilterFragment fragment = new VideoFilterFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("arg_path", path);
                        fragment.setArguments(bundle);
                        act.transitionHelper = fragment;
                        EditUtils.addFragment(act.getSupportFragmentManager(), act.transitionHelper);
                    } else {
                        EditUtils.showFragment(act.getSupportFragmentManager(), act.transitionHelper);
                    }
                    EditVideoTask task = new EditVideoTask(act, (byte) 2);
                    // Outside crop preview mode, playback stops, the task goes straight to
                    // showPreviewThen and the stored video effect is re-applied. In crop preview
                    // mode the task is wrapped in a DeferredTask with its own code byte, and the
                    // effect is not set here.
                    if (!b) {
                        act.mPreviewView.setPlaying(false);
                        act.showPreviewThen(task);
                        act.mPreviewView.setVideoEffect(act.editState.videoEffect);
                    } else {
                        act.showPreviewThen(new DeferredTask(act, task, (byte) 0x16));
                    }
                } else if (tabId == R.id.tabAdjustment) {
                    if (act.mediaPath == null) return;
                    JobUtils.cancel(act.editState.loadJob);
                    boolean b = act.mPreviewView.cropPreviewMode;
                    if (act. trimFragment != null) act. trimFragment. pauseVideo();
                    if (act. cropFragment != null) act. cropFragment. pauseVideo();
                    EditUtils.hideFragments(act.getSupportFragmentManager(), act. trimFragment, act. cropFragment, act. transitionHelper);
                    // The adjustment panel lives in fragmentHost, which is created on first use
                    // and shown again on later clicks.
                    if (act.fragmentHost == null) {
                        act.fragmentHost = new VideoAdjustmentFragment();
                        EditUtils.addFragment(act.getSupportFragmentManager(), act.fragmentHost);
                    } else {
                        EditUtils.showFragment(act.getSupportFragmentManager(), act.fragmentHost);
                    }
                    // Outside crop preview mode, the stored crop state is re-applied with no
                    // follow-up task. Coming from crop preview mode, an EditVideoTask of type 0 is
                    // passed to showPreviewThen instead.
                    if (!b) {
                        act.mPreviewView. setPlaying(false);
                        act.showPreviewThen(null);
                        act.mPreviewView.applyCropState(act.editState.cropState, false);
                    } else {
                        act.showPreviewThen(new EditVideoTask(act, (byte) 0));
                    }
                }
                break;
            }
            // Every mode other than 0 drives the image editor, which has only crop, filter and
            // adjustment tabs.
            default: { ImageEditActivity act = (ImageEditActivity) activity;
                if (tabId == R.id.tabCrop) {
                    act.showCropFragment();
                } else if (tabId == R.id.tabFilter) {
                    // Filter and adjustment both need the decoded source bitmap, so a click that
                    // arrives before it exists is ignored.
                    if (act.editState == null || act.editState.sourceBitmap == null) return;
                    // Crop edits are taken from the crop panel, and its animations are cancelled,
                    // before that panel is hidden.
                    act.applyCropFromFragment();
                    if (act.cropFragment != null) act.cropFragment.cancelAnimations();
                    EditUtils.hideFragments(act.getSupportFragmentManager(), act.cropFragment, act.secondaryFragment);
                    if (act.primaryFragment == null) {
                        act.primaryFragment = new ImageFilterFragment();
                        EditUtils.addFragment(act.getSupportFragmentManager(), act.primaryFragment);
                    } else {
                        EditUtils.showFragment(act.getSupportFragmentManager(), act.primaryFragment);
                    }
                    // The ImageEditTask of type 0 is posted to the preview view's message queue,
                    // so it runs after this click handler returns.
                    act.mPreviewView.post(new ImageEditTask(act, (byte) 0));
                    // The activity's own tab handler supplies the selected tab: while it is still
                    // the adjustment tab the preview is refreshed, otherwise updated.
                    if (act.tabHandler != null && act.tabHandler. selectedTabId == R.id.tabAdjustment) {
                        act.refreshPreview();
                    } else{
                        act.updatePreview();
                    }
                } else if (tabId == R.id.tabAdjustment) {
                    if (act.editState == null || act.editState.sourceBitmap == null) return;
                    act.applyCropFromFragment();
                    if (act.cropFragment != null) act.cropFragment.cancelAnimations();
                    EditUtils.hideFragments(act.getSupportFragmentManager(), act.cropFragment, act.primaryFragment);
                    if (act.secondaryFragment == null) {
                        act.secondaryFragment = new ImageAdjustmentFragment();
                        EditUtils.addFragment(act.getSupportFragmentManager(), act.secondaryFragment);
                    } else {
                        EditUtils.showFragment(act.getSupportFragmentManager(), act.secondaryFragment);
                    }
                    // The same check as in the filter branch picks between refreshPreview and
                    // updatePreview.
                    if (act.tabHandler != null && act.tabHandler.selectedTabId == R.id.tabAdjustment){
                        act.refreshPreview();
                    } else{
                        act.updatePreview();
                    }
                }
                break;
            }
        }
    }

    /**
     * The video mode always reports ready; the image mode needs the loaded flag plus an edit state
     * and a preview view to exist.
     */
    public final boolean isReady() {
        switch (mode) {
            case 0: {
                return true;
            }
            default: { ImageEditActivity act = (ImageEditActivity) activity;
                return act.imageLoaded && act.editState != null && act.mPreviewView != null;
            }
        }
    }
}
