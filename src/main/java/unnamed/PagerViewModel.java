package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * State of a media pager kept across configuration changes: the media list updates, observed by
 * the pager, and the shared store of loaded album lists.
 */
public final class PagerViewModel extends ViewModel {
    public final MutableLiveData<ArrayList> updates = new MutableLiveData<>();
    public final MediaChangeNotifier cache = MediaChangeNotifier.getInstance();
}
