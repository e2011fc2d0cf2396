/*
 * Supplies one full-screen ViewPager page per Media of an album, picking a video, GIF or
 * still-image fragment for each. registeredFragments mirrors the fragments currently instantiated,
 * keyed by position, so callers can reach a live page through getRegisteredFragment. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged destroys and recreates
 * all pages.
 */
package app.zenrodor.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.zenrodor.fragment.GifFragment;
import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.fragment.VideoFragment;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.MediaType;
import app.zenrodor.util.MediaUtils;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public SparseArray<Fragment> registeredFragments = new SparseArray<>();
    public Album mAlbum;
    public ArrayList<Media> mMedias;

    public ImagePagerAdapter(@NonNull FragmentManager fm, Album album, ArrayList<Media> mediaStores) {
        super(fm);
        mMedias = mediaStores;
        mAlbum = album;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (mMedias == null) {
            return 0;
        }
        return mMedias.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The fragment is forgotten before the base class removes it, so lookups never return a
        // destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        Media mediaStore = mMedias.get(position);
        // The video check runs before GIF detection; anything else gets the still-image fragment.
        if (mediaStore.getMediaType() == MediaType.VIDEO) {
            return VideoFragment.getInstance(mAlbum, mediaStore);
        } else if (MediaUtils.getInstance().isGif(mediaStore)) {
            return GifFragment.getInstance(mAlbum, mediaStore);
        } else {
            return ImageFragment.getInstance(mAlbum, mediaStore);
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records whatever the base class returns, which can be an already existing fragment
        // rather than one newly made by getItem.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public SparseArray<Fragment> getRegisteredFragments() {
        return registeredFragments;
    }
}
