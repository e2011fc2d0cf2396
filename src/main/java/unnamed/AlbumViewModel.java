package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * State of an album screen kept across configuration changes: the media list shown, observed by
 * the screen, and the shared store of loaded album lists.
 */
public final class AlbumViewModel extends ViewModel {
    public final MutableLiveData<ArrayList> mediaList = new MutableLiveData<>();
    public final MediaChangeNotifier albumStore = MediaChangeNotifier.getInstance();
}
