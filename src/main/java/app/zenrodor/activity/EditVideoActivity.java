/*
 * Hosts video trimming in the shared edit layout with the bottom navigation hidden. initData reads
 * the media extra. For type 2 it passes a TrimVideoTask to d.t().u and stops; otherwise it puts a
 * TrimVideoFragment, given the media and its title as the path, into the content container. Save
 * hands off to the fragment's finishTrimmedVideo, cancel just finishes, and onDestroy deletes
 * tempFile when it is set.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.zenrodor.R;

import app.zenrodor.fragment.TrimVideoFragment;

import app.zenrodor.callback.TrimVideoTask;

import app.model.MediaItem;

import butterknife.OnClick;

import com.google.android.gms.ads.internal.overlay.d;

import java.io.File;

public class EditVideoActivity extends BaseEditActivity {

    public TrimVideoFragment trimFragment;
    public MediaItem media;
    public File tempFile;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_edit_photo;
    }

    @Override
    public final void setupContent() {

    }

    @Override
    public final boolean hasNavigationIcon() {
        return false;
    }

    @Override
    public final void initData() {
        mBottomNavigationView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The extra is required here, since media is dereferenced right away.
        media = intent.getParcelableExtra("extra_media");
        if (media.type == 2) {
            d.t().u(new TrimVideoTask(0, this));
            return;
        }
        // The title is passed to the fragment as the video's file path.
        String filePath = media.title;
        TrimVideoFragment fragment = new TrimVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_media", media);
        bundle.putString("arg_path", filePath);
        fragment.setArguments(bundle);
        trimFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, trimFragment)
                .commit();
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        activity.finish();
    }

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        trimFragment.finishTrimmedVideo();
    }

    @Override
    public final void onDestroy() {
        // Deletion happens before super.onDestroy, and its boolean result is ignored.
        if (tempFile != null) {
            tempFile.delete();
        }
        super.onDestroy();
    }

}
