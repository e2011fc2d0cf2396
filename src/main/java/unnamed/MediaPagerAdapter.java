package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.fragment.GifFragment;
import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of BaseImagePagerActivity's ViewPager2, one fragment per MediaItem2: a video page for
 * videos (mediaType 2), a GIF page for image/gif and an image page otherwise. A page's id follows
 * its item's id, so pages survive removals and re-sorts; ViewPager2 tags each page "f" + id.
 * pageCache keeps the fragments created so far, by page id.
 */
public final class MediaPagerAdapter extends FragmentStateAdapter {
    public final GalleryAlbum album;
    public final ArrayList<MediaItem2> items;
    public final HashMap<Long, BaseMediaFragment> pageCache = new HashMap<>();
    private final FragmentManager fragmentManager;

    public MediaPagerAdapter(BaseImagePagerActivity activity, GalleryAlbum album, ArrayList<MediaItem2> items) {
        super(activity);
        this.fragmentManager = activity.getSupportFragmentManager();
        this.album = album;
        this.items = items;
    }

    @NonNull
    @Override
    public final BaseMediaFragment createFragment(int position) {
        MediaItem2 item = items.get(position);
        BaseMediaFragment fragment;
        if (item.mediaType == 2) {
            fragment = new VideoFragment();
        } else if ("image/gif".equals(item.mimeType)) {
            fragment = new GifFragment();
        } else {
            fragment = new ImageFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable("arg_media", item);
        args.putParcelable("arg_album", album);
        fragment.setArguments(args);
        pageCache.put(getItemId(position), fragment);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        String id = items.get(position).id;
        return id == null ? position : id.hashCode();
    }

    @Override
    public final boolean containsItem(long itemId) {
        for (int i = 0, size = getItemCount(); i < size; i++) {
            if (getItemId(i) == itemId) return true;
        }
        return false;
    }

    /** The page's fragment if it was created, else null. */
    public final BaseMediaFragment getFragment(int position) {
        if (position < 0 || position >= getItemCount()) return null;
        long id = getItemId(position);
        BaseMediaFragment cached = pageCache.get(id);
        if (cached != null) return cached;
        Fragment restored = fragmentManager.findFragmentByTag("f" + id);
        if (restored instanceof BaseMediaFragment) {
            pageCache.put(id, (BaseMediaFragment) restored);
            return (BaseMediaFragment) restored;
        }
        return null;
    }

    public final HashMap<Long, BaseMediaFragment> getFragments() {
        return pageCache;
    }
}
