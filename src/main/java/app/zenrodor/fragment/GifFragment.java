/*
 * Shows an animated GIF in a zoomable PhotoView, loaded by Glide in initData, while the lifecycle
 * hooks drive playback of the resulting GifDrawable. onResume and markDismissed call
 * setVisible(true, true) on it, and onPause stops it. onDestroyView stops it, clears the Glide
 * request and detaches listeners and the drawable before the base teardown. onClick toggles the
 * overlay for clicks on the GIF view.
 */
package app.zenrodor.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.zenrodor.R;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import unnamed.BaseMediaFragment;
import unnamed.DriveMediaUri;
import unnamed.FragmentLoadListener;

/*
 * Displays GIF images.
 */
public class GifFragment extends BaseMediaFragment
        implements View.OnClickListener {

    @BindView(R.id.ivGif)
    PhotoView mIvGif;

    @Override
    public final int getLayoutId() {
        return R.layout.pager_gif_fragment;
    }

    @Override
    public final void initData() {
        // A path that parses as a Drive URI is loaded as that object. Otherwise mediaIndex 2 loads
        // it as a File and any other value loads it as the raw path string. Drive loads use
        // AUTOMATIC disk caching, and the rest use RESOURCE, which caches only the decoded result.
        DriveMediaUri driveUri = DriveMediaUri.parse(mediaItem.path);
        Glide.with(this)
                .asGif()
                .load(driveUri != null ? driveUri :
                        (mediaIndex == 2 ?
                                new File(mediaItem.path) :
                                mediaItem.path))
                .diskCacheStrategy(driveUri !=
                                null ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .listener(new FragmentLoadListener(this, (byte) 2))
                .into(mIvGif);
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);

        // The transition name is set only when the page reopens, so the shared-element transition
        // can match this view by the media title.
        if (shouldReopen) {
            mIvGif.setTransitionName(mediaTitle);
        }

        mIvGif.setOnTouchListener(new GifTouchListener(this));
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.ivGif) {
            return;
        }

        toggleOverlay();
    }

    @Override
    public final View getContentView() { return mIvGif; }

    @Override
    public final View getMainView() { return mIvGif; }

    @Override
    public final void markDismissed() {
        dismissed = true;

        Drawable drawable = mIvGif.getDrawable();
        if (drawable != null && drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setVisible(true, true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Drawable drawable = mIvGif.getDrawable();
        if (drawable != null && drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setVisible(true, true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Drawable drawable = mIvGif.getDrawable();
        if (drawable != null && drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }
    }

    @Override
    public final void onDestroyView() {
        if (mIvGif != null) {
            Drawable drawable = mIvGif.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
            }

            // A RuntimeException from Glide here is swallowed so the listener and drawable cleanup
            // below still runs.
            try {
                Glide.with(this).clear(mIvGif);
            } catch (RuntimeException e) {
                // ignore.
            }

            // Dropping the touch listener, which holds this fragment, and the drawable keeps the
            // view from referencing them after teardown.
            mIvGif.setOnTouchListener(null);
            mIvGif.setOnClickListener(null);
            mIvGif.setImageDrawable(null);
        }

        super.onDestroyView();
    }
}
