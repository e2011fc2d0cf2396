/*
 * Handles the results of one album load, tagged with the reload counter value the callback was
 * created with. When that tag still equals reloadCounter, it hides the loading view and filters
 * the results. A non-empty list either goes to MediaChangeNotifier, when it matches what is shown,
 * or is pushed into the view model; an empty list shows the empty view. In both cases the album
 * cache is cleared and refreshing stops. Results from an older load are only logged.
 */
package app.zenrodor.activity;

import android.view.View;

import java.util.ArrayList;

import unnamed.AlbumViewModel;
import unnamed.MediaChangeNotifier;
import unnamed.MergedList;
import unnamed.ResultsListener;

public final class AlbumLoadCallback implements ResultsListener {
    public final BaseDetailAlbumActivity albumActivity;
    public final int loadId;

    public AlbumLoadCallback(BaseDetailAlbumActivity albumActivity, int loadId) {
        this.albumActivity = albumActivity;
        this.loadId = loadId;
    }

    @Override
    public final void onStart2() {
        albumActivity.onStart2();
    }

    @Override
    public final void onResults(ArrayList results) {
        BaseDetailAlbumActivity hostActivity = albumActivity;
        // Ignore results of an outdated load
        if (loadId == hostActivity.reloadCounter) {
            hostActivity.mViewLoading.setVisibility(View.GONE);
            ArrayList newItems = BaseDetailAlbumActivity.filterMediaItems(results);
            hostActivity.logAlbumState();
            if (results != null) results.size();
            newItems.size();
            BaseDetailAlbumActivity.isSameMediaList(hostActivity.getMediaItems(), newItems);
            if (newItems.size() > 0) {
                BaseDetailAlbumActivity.clearAlbumCache(hostActivity.currentAlbum);
                // An unchanged list only triggers a notifier update; a different list replaces the
                // mediaList value.
                if (BaseDetailAlbumActivity.isSameMediaList(hostActivity.getMediaItems(), newItems)) {
                    hostActivity.logAlbumState();
                    newItems.size();
                    MediaChangeNotifier.getInstance().notifyUpdate(hostActivity.currentAlbum, newItems);
                } else {
                    hostActivity.logAlbumState();
                    newItems.size();
                    hostActivity.getMediaItems().size();
                    AlbumViewModel vm = hostActivity.viewModel;
                    // A MergedList is set directly. Any other list is first passed to
                    // albumStore.notifyUpdate for the current album and then set.
                    if (newItems instanceof MergedList) {
                        vm.mediaList.setValue(newItems);
                    } else {
                        vm.albumStore.notifyUpdate(hostActivity.currentAlbum, newItems);
                        vm.mediaList.setValue(newItems);
                    }
                }
                hostActivity.hideEmptyView();
            } else {
                BaseDetailAlbumActivity.clearAlbumCache(hostActivity.currentAlbum);
                hostActivity.showEmptyView();
            }
            // Runs for both the non-empty and the empty case.
            hostActivity.stopRefreshing();
        } else {
            hostActivity.logAlbumState();
            if (results == null) return;
            results.size();
        }
    }
}
