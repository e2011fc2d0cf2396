/*
 * Feeds a RecyclerView grid for one album or timeline: a flat items list of date headers and
 * media, plus an optional ad cell at a computed slot. Data arrives through setData,
 * setDataWithCount or reloadMedia, which sort and group media by date and pass the result to
 * updateItems; that method notifies the view only when content differs. markDataChanged then
 * clears the cached album size so the first header recomputes it. Adapter positions and items
 * indexes differ by the ad slot, and toMediaIndex and adjustPositionAfterAd translate between
 * them. Favorite paths are cached in selectedPaths.
 */
package unnamed;

import app.zenrodor.GlideRequest;
import app.zenrodor.GlideRequests;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import android.graphics.drawable.Drawable;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.AlbumSizeCallback;
import app.zenrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MediaAlbumAdapter extends RecyclerView.Adapter implements AdapterMarker{
	public final BaseActivity activity;
	public final GlideRequests requestManager;
	/**
	 * Pixel side of one square cell: screen width divided by columnCount, at least 1.
	 */
	public int itemWidth;
	public final GlideRequest<Drawable> requestBuilder;
	/**
	 * Set by sortAndLoad. While it is true, media cells show file sizes.
	 */
	public boolean loadingInProgress=false;
	public final RequestOptions placeholderOptions;
	/**
	 * Incremented by markDataChanged and handed to each background size sum started by the first
	 * header.
	 */
	public int revision=0;
	public final boolean adsEnabled;
	public boolean animateFlag;
	/**
	 * The ad holder currently attached to the window, or null. onAdStateChanged releases it when
	 * ads turn off.
	 */
	public AdViewHolder activeHolder;
	public final ItemListener settingsProvider;
	public final LayoutInflater inflater;
	/**
	 * True while an ad cell should appear. computeAdIndex returns -1 whenever it is false.
	 */
	public boolean headerEnabled;
	public final ArrayList items=new ArrayList();
	public int columnCount;
	/**
	 * Total byte size shown in the first header, or -1 while unknown. markDataChanged resets it to
	 * -1.
	 */
	public long lastStableId=-1L;
	public GalleryAlbum album;
	public final boolean isTimeline;
	public LinkedHashMap itemCache;
	public String label;
	/**
	 * Favorite ids from MediaDatabaseHelper, matched against item paths for the favorite mark.
	 */
	public HashSet selectedPaths=new HashSet();
	/**
	 * The host screen's selection, keyed by item id; shared, not copied.
	 */
	public LinkedHashMap selectedItems;
	/**
	 * Id of the media a shared-element transition aims at, kept by the host screen; null when none.
	 */
	public String transitionTargetId;

	public MediaAlbumAdapter(BaseActivity baseactivity,GlideRequests glideRequestManager,GalleryAlbum album,Configuration configuration,int columnCount,boolean adsEnabled,ItemListener settingsProvider){
		// Ads appear only when requested and the user is not premium.
		this.headerEnabled = adsEnabled&&!PurchaseManager.isPremium(baseactivity);
		this.settingsProvider = settingsProvider;
		this.requestManager = glideRequestManager;
		this.requestBuilder = glideRequestManager.asDrawable();
		// Frame 0, so video items show their first frame.
		this.placeholderOptions = new RequestOptions().frame(0);
		this.inflater = LayoutInflater.from(baseactivity);
		this.adsEnabled = adsEnabled;
		this.activity = baseactivity;
		this.album = album;
		// Album type 2 marks a timeline, which changes sorting, grouping and thumbnail sizing
		// below.
		this.isTimeline = album.type==2;
		// Favorites are loaded before any bind, so the first cells already show their marks.
		this.reloadSelection();
		this.columnCount = columnCount;
		int i = SettingsUtil.getScreenWidthPx(baseactivity,configuration);
		// For example, 1080 px over 4 columns gives 270. Math.max keeps the width at 1 or more.
		this.itemWidth = Math.max(1,i/columnCount);
	}

	// Key used to compare list entries when deciding whether the list changed
	public static String keyFor(Object object){
		// Media compare by path, headers by title and summary, and albums by id. Any other object
		// is keyed by class name and hashCode, so two such objects match only when both agree.
		if(object instanceof MediaItem2){
			return "media:"+((MediaItem2)object).path;
		}else if(object instanceof DateHeaderItem){
			DateHeaderItem dateheaderitem = (DateHeaderItem)object;
			return "header:"+dateheaderitem.title+":"+dateheaderitem.summary;
		}else if(object instanceof GalleryAlbum){
			return "album:"+((GalleryAlbum)object).id;
		}else{
			return object==null?"null":object.getClass().getName()+":"+object.hashCode();
		}
	}

	public final int toMediaIndex(int position){
		// With the ad at adapter position 8, position 8 maps to -1 (the ad cell), position 9 maps
		// to item 8, and position 7 stays 7.
		int adindex = this.computeAdIndex();
		if(adindex!=-1&&position>=adindex){
			return position==adindex?-1:position-1;
		}else{
			return position;
		}
	}

	public final int adjustPositionAfterAd(int position){
		// Inverse for items indexes: with the ad at 8, item 8 is drawn at position 9 and item 7
		// stays at 7.
		int adindex = this.computeAdIndex();
		return adindex!=-1&&position>=adindex?position+1:position;
	}

    /**
     * Takes the album's or timeline's list from MediaChangeNotifier. When that list is null or
     * empty, it falls back to the media already shown, with headers dropped, so an empty reload
     * keeps the current media. The result is sorted by sortMode before setData groups it.
     */
    public final void reloadMedia(int sortMode) {
        ArrayList list;
        if (this.isTimeline) {
            list = MediaChangeNotifier.getInstance().getTimelineMedia(this.album.id);
        } else {
            list = MediaChangeNotifier.getInstance().getAlbumMedia(this.album.id);
        }

        ArrayList arrayList2 = list;
        if (list == null || list.size() == 0) {
            arrayList2 = new ArrayList();
            ArrayList arrayList3 = this.items;
            if (arrayList3 != null) {
                Iterator it = arrayList3.iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof MediaItem2) {
                        arrayList2.add((MediaItem2) obj);
                    }
                }
            }
        }

        MediaUtils.sortMediaWithOrder(sortMode, arrayList2);
        setData(arrayList2);
    }
	
	/**
	 * Recomputes the cell width for the new column count, then regroups the current media by date
	 * and redraws everything.
	 */
	public final void onColumnsChanged(Configuration configuration, int i){
		this.columnCount = i;
		int i2 = SettingsUtil.getScreenWidthPx(this.activity, configuration);
		this.itemWidth = Math.max(1, i2 / i);
		// With nothing to regroup, the list is only redrawn.
		if (this.items == null || this.items.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		ArrayList arrayList = new ArrayList();
		Iterator it = this.items.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof MediaItem2) {
				arrayList.add((MediaItem2) next);
			}
		}
		// Date grouping applies when SettingsUtil's column index is above 1.
		boolean grouped = SettingsUtil.getColumnIndex() > 1;
		this.items.clear();
		this.items.addAll(MediaStoreQuery.instance.groupByDate(arrayList, grouped, this.isTimeline));
		notifyDataSetChanged();
	}

	public final boolean removeOrphanHeaders(){
		boolean z=false;
		// Walks from the end, so removing an element never shifts one still to be checked. A
		// header is dropped when it is last or followed by another header; for example, [H1, H2,
		// M] loses H1, and a run of trailing headers is removed entirely.
		for(int i=this.items.size()-1;i>=0;i--){
			if((this.items.get(i) instanceof DateHeaderItem)){
				if(i+1==this.items.size()||!(this.items.get(i+1) instanceof MediaItem2)){
					this.items.remove(i);
					z=true;
				}
			}
		}
		return z;
	}

	public void removeItems(ArrayList arrayList){
		int size = this.items.size();
		// Nothing happens unless at least one element was actually removed.
		if(this.items.removeAll(arrayList)){
			int size2 = size-this.items.size();
			// The count drops by the number really removed, floored at 0. For example, a count of
			// 10 with 3 removed becomes 7.
			this.album.count=Math.max(0,this.album.count-size2);

			// Headers left without media are pruned before the full redraw. markDataChanged then
			// forces the size to be summed again.
			this.removeOrphanHeaders();

			notifyDataSetChanged();
			markDataChanged();
		}
	}

	// The ad slot goes after the fourth row of media, or at the end of a shorter list
	public final int computeAdIndex(){
		if(this.headerEnabled){
			int size = this.items.size();
			// Column counts outside 1 to 4 never get an ad.
			if(this.columnCount>=1&&this.columnCount<=4){
				int i = this.columnCount;
				int media5row=0;
				int x = 0;
				// x is the column of the next media item, and media5row counts rows begun. With 3
				// columns and no headers, rows start at items 0, 3, 6 and 9, item 12 starts a
				// fifth row, and the ad goes at 12. A header met after exactly four rows also
				// takes the ad slot before it, and any other header restarts x at column 0.
				for(int j=0;j<size;j++){
					if((this.items.get(j) instanceof MediaItem2)){
						if(x!=0||++media5row!=5){
							x = (x+1)%i;
							continue;
						}
					}else if(media5row!=4){
						x = 0;
						continue;
					}
					return j;
				}
				// With fewer than five rows the ad goes last. With no media at all there is none.
				if(media5row!=0){
					return size;
				}
			}
		}
		return -1;
	}

	public final int calculateThumbnailSize(MediaItem2 mediaItem){
		// Timelines return 0, which makes the loaders use the plain centre-cropped request. Other
		// albums get CommonUtils' HEIF-scaled size for the cell width.
		return this.isTimeline||"timelineID".equals(this.album.id)?0:CommonUtils.getHeifScaledSize(mediaItem,this.itemWidth);
	}

	public GlideRequest<Drawable> createItemRequest(MediaItem2 mediaItem2){
		// The shared builder is cloned, so options set for one item never change the template.
		GlideRequest<Drawable> requestbuilder = this.requestBuilder.clone();
		String key = mediaItem2!=null?mediaItem2.key:null;
		int i = this.itemWidth;
		int i2 = this.calculateThumbnailSize(mediaItem2);
		return buildThumbnailRequest(requestbuilder,this.placeholderOptions,mediaItem2,key,i,i2);
	}

	public static GlideRequest<Drawable> buildThumbnailRequest(GlideRequest<Drawable> requestbuilder,RequestOptions requestoptions,MediaItem2 mediaitem,Object obj,int i,int i2){
		// A positive size delegates to CommonUtils. Otherwise the media is loaded centre-cropped
		// at i by i pixels, with obj as the cache signature, so a changed key forces a new load
		// instead of a stale cached image.
		return (i2>0?(GlideRequest<Drawable>)CommonUtils.applyRequestOptions(requestbuilder,mediaitem,i2):requestbuilder.load(mediaitem.loadModel()).apply(requestoptions).override(i,i).signature(new ObjectKey(obj)).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
	}

	public void loadThumbnail(MediaItem2 mediaitem,ImageView imageview,ThumbnailCallback thumbnailcallback){
		// Makes the same size choice as buildThumbnailRequest, signed by mediaitem.key. It then
		// attaches the callback and a placeholder with a cross-fade before loading into the view.
		int i = this.calculateThumbnailSize(mediaitem);
		GlideRequest<Drawable> b;
		if(i>0){
			GlideRequest<Drawable> bitmaptyperequestbuilder = (GlideRequest<Drawable>)CommonUtils.applyRequestOptions(this.requestBuilder.clone(),mediaitem,i);
			b = bitmaptyperequestbuilder.listener(thumbnailcallback);
		}else{
			GlideRequest<Drawable> bitmaptyperequestbuilder2 = this.requestBuilder.clone().load(mediaitem.loadModel()).apply(this.placeholderOptions).signature(new ObjectKey(mediaitem.key)).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
			b = bitmaptyperequestbuilder2.listener(thumbnailcallback);
		}
		b.placeholder(R.drawable.media_place_holder).transition(DrawableTransitionOptions.withCrossFade()).into(imageview);
	}

	@Override
	public final int getItemCount(){
		int size = this.items.size();
		// One extra position exists whenever an ad slot exists.
		return this.computeAdIndex()!=-1?size+1:size;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		// A failing bind is printed rather than thrown to RecyclerView.
		try{
			if(holder instanceof AdViewHolder){
				((AdViewHolder)holder).refresh();
				return;
			}
			// The adapter position is shifted past the ad slot before indexing items.
			int index = this.toMediaIndex(position);
			Object item = this.items.get(index);
			if((holder instanceof MediaViewHeaderHolder)){
				((MediaViewHeaderHolder)holder).bind(item);
			}else{
				((MediaViewHolder)holder).bind(item);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseActivity baseActivity = this.activity;
        // View types follow getItemViewType: 2 is the ad, 0 a date header, and anything else a
        // media cell.
        if (i == 2) {
            return new AdViewHolder(baseActivity, LayoutInflater.from(baseActivity).inflate(R.layout.weather_ads_view, viewGroup, false));
        }
        return i == 0 ? new MediaViewHeaderHolder(this.activity, this.inflater.inflate(R.layout.item_media_header, viewGroup, false)) : new MediaViewHolder(this.activity, this.inflater.inflate(R.layout.item_media, viewGroup, false));
    }

    public final void onAdStateChanged() {
        // Only adapters created with ads enabled react. When premium status flips, headerEnabled
        // follows it. On becoming premium, the attached ad holder is unregistered, its load state
        // reset and released at once, and activeHolder cleared. The full redraw then removes or
        // inserts the ad slot.
        if (this.adsEnabled) {
            boolean premium = PurchaseManager.isPremium(this.activity);
            boolean z = !premium;
            if (this.headerEnabled != z) {
                this.headerEnabled = z;
                if (premium) {
                    AdViewHolder adViewHolder = this.activeHolder;
                    if (adViewHolder != null) {
                        adViewHolder.attached = false;
                        AdViewHolder.observers.unregister(adViewHolder.observer);
                        adViewHolder.refresh();
                        adViewHolder.handler.removeCallbacks(adViewHolder.releaseTask);
                        adViewHolder.handler.postDelayed(adViewHolder.releaseTask, 750L);
                        adViewHolder.handler.removeCallbacks(adViewHolder.releaseTask);
                        adViewHolder.loadState = 0;
                        adViewHolder.release();
                        this.activeHolder = null;
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder gVar) {
        super.onViewAttachedToWindow(gVar);
        // The attached ad holder becomes activeHolder and copies animateFlag. It cancels any
        // release queued by an earlier detach, then registers its observer with the holder's
        // context.
        if (gVar instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) gVar;
            this.activeHolder = adViewHolder;
            adViewHolder.animate = this.animateFlag;
            adViewHolder.refresh();
            this.activeHolder.attached = true;
            AdViewHolder adViewHolder2 = this.activeHolder;
            adViewHolder2.handler.removeCallbacks(adViewHolder2.releaseTask);
            AdViewHolder.observers.register(adViewHolder2.context, adViewHolder2.observer);
            adViewHolder2.refresh();
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder gVar) {
        // Detaching does not release the ad at once. It unregisters the observer and queues
        // releaseTask 750 ms later, so a quick reattach can cancel the release.
        if (gVar instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) gVar;
            adViewHolder.attached = false;
            AdViewHolder.observers.unregister(adViewHolder.observer);
            adViewHolder.refresh();
            adViewHolder.handler.removeCallbacks(adViewHolder.releaseTask);
            adViewHolder.handler.postDelayed(adViewHolder.releaseTask, 750L);
            if (adViewHolder == this.activeHolder) {
                this.activeHolder = null;
            }
        }
        super.onViewDetachedFromWindow(gVar);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder gVar) {
        // Recycling releases the ad immediately, resets loadState to 0, and clears activeHolder if
        // it pointed at this holder.
        if (gVar instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) gVar;
            adViewHolder.attached = false;
            AdViewHolder.observers.unregister(adViewHolder.observer);
            adViewHolder.refresh();
            adViewHolder.handler.removeCallbacks(adViewHolder.releaseTask);
            adViewHolder.handler.postDelayed(adViewHolder.releaseTask, 750L);
            adViewHolder.handler.removeCallbacks(adViewHolder.releaseTask);
            adViewHolder.loadState = 0;
            adViewHolder.release();
            if (gVar == this.activeHolder) {
                this.activeHolder = null;
            }
        }
        super.onViewRecycled(gVar);
    }									
	@Override
	public final int getItemViewType(int position){
		// -1 marks the ad slot; for example, with the ad at 8, position 8 yields type 2.
		int i = this.toMediaIndex(position);
		if(i==-1){
			return 2;
		}else if((this.items.get(i) instanceof DateHeaderItem)){
			return 0;
		}else{
			return 1;
		}
	}

	/**
	 * Copies the notifier's list so sorting never reorders the shared one, then sorts with
	 * SortComparator mode 12 and replaces items without date headers. A null list leaves items
	 * untouched. loadingInProgress stays true afterwards, so media cells keep showing sizes.
	 */
	public final void sortAndLoad(){
		ArrayList loaddetailalbummedia2task;
		this.loadingInProgress = true;
		if(this.isTimeline){
			loaddetailalbummedia2task = MediaChangeNotifier.getInstance().getTimelineMedia(this.album.id);
		}else{
			loaddetailalbummedia2task = MediaChangeNotifier.getInstance().getAlbumMedia(this.album.id);
		}
		if(loaddetailalbummedia2task!=null){
			ArrayList arraylist = new ArrayList(loaddetailalbummedia2task);
			if(arraylist.size()!=0){
				try{
					// Requests the legacy merge sort through the system property. Any exception
					// from sorting is swallowed, and the copy is used as it stands.
					System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
					Collections.sort(arraylist, new SortComparator((byte)12));
				}catch(Exception ex){}
			}
			this.items.clear();
			this.items.addAll(arraylist);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Has three paths. A MergedList supplies its own display items and count. The timelineID album
	 * groups by date without sorting. Any other album sorts, with mode 2 for timelines and the
	 * user's sort type otherwise, then groups. Every path ends in updateItems and markDataChanged.
	 */
	public final void setData(ArrayList arraylist){
		this.reloadSelection();
		int i;
		if((arraylist instanceof MergedList)){
			MergedList mergedlist = (MergedList)arraylist;
			this.album.count = mergedlist.size();
			ArrayList arraylist1 = mergedlist.displayItems;
			this.updateItems(arraylist1);
			this.markDataChanged();
			return;
		}else if("timelineID".equals(this.album.id)){ // timeline
			this.reloadSelection();
			// The count is the number of media passed in, before headers are added.
			this.album.count = arraylist.size();
			boolean grouped = SettingsUtil.getColumnIndex()>1;
			final ArrayList groups = MediaStoreQuery.instance.groupByDate(arraylist, grouped, false);
			this.updateItems(groups);
			this.markDataChanged();
			return;
		}else{
			if(this.isTimeline){
				i = 2;
			}else{
				i = SettingsUtil.getMediaSortType();
			}
			MediaUtils.sortMediaWithOrder(i,arraylist);
			this.album.count = arraylist.size();
			ArrayList arraylist4 = new ArrayList();
			// Grouping follows the same column-index rule as the timelineID path.
			if(SettingsUtil.getColumnIndex()>1){
				ArrayList arraylist3 = MediaStoreQuery.instance.groupByDate(arraylist, true, this.isTimeline);
				arraylist4.addAll(arraylist3);
			}else{
				ArrayList arraylist2 = MediaStoreQuery.instance.groupByDate(arraylist, false, this.isTimeline);
				arraylist4.addAll(arraylist2);
			}
			this.updateItems(arraylist4);
			this.markDataChanged();
		}
	}

	/**
	 * Notifies only when content changed. The same list object returns at once. A list of equal
	 * size is compared pairwise, media by isSameContent and anything else by keyFor, and is
	 * replaced on the first difference; when nothing differs, the existing objects stay. A
	 * different size is replaced outright. Null counts as empty, so it clears the list.
	 */
	public final void updateItems(ArrayList arraylist){
		if(arraylist==null){
			arraylist = new ArrayList();
		}
		if(this.items==arraylist){
			return;
		}else if(this.items!=null&&this.items.size()==arraylist.size()){
			for(int i=0;i<this.items.size();i++){
				Object obj = this.items.get(i);
				Object obj2 = arraylist.get(i);
				if(obj instanceof MediaItem2&&obj2 instanceof MediaItem2 ? !((MediaItem2)obj).isSameContent((MediaItem2)obj2) : !keyFor(obj).equals(keyFor(obj2))){
					this.items.clear();
					this.items.addAll(arraylist);
					this.notifyDataSetChanged();
					return;
				}
			}
			return;
		}else{
			this.items.clear();
			this.items.addAll(arraylist);
			this.notifyDataSetChanged();
			return;
		}
	}

	public final void markDataChanged(){
		// Resetting to -1 makes the first header show only the count and start a new background
		// size sum tagged with the incremented revision. Rebinding position 0 triggers that sum.
		this.lastStableId = -1L;
		this.revision++;
		if(this.items.size()>0){
			this.notifyItemChanged(0);
		}
	}

	public final void setDataWithCount(int i,ArrayList arraylist){
		// For callers that already hold a final list: the count is taken as given, and the list is
		// neither sorted nor grouped.
		this.reloadSelection();
		this.album.count = i;
		this.updateItems(arraylist);
		this.markDataChanged();
	}

	public final void reloadSelection(){
		// Before the database helper exists, favorites fall back to an empty set.
		if(MediaDatabaseHelper.instance!=null){
			this.selectedPaths = MediaDatabaseHelper.instance.getFavoriteIds();
		}else{
			this.selectedPaths = new HashSet();
		}
	}

	/**
	 * With null, it reloads all favorites and rebinds only media whose favorite state differs
	 * between the old and new sets; for example, one newly favorited path rebinds one cell. An
	 * unchanged set returns without work. With an item, it syncs just that path from the database
	 * and rebinds every cell showing it.
	 */
	public final void onSelectionChanged(MediaItem2 mediaItem2){
        ArrayList arrayList2 = this.items;
        if (mediaItem2 == null) {
            HashSet favoriteIds = MediaDatabaseHelper.instance != null ? MediaDatabaseHelper.instance.getFavoriteIds() : new HashSet();
            if (this.selectedPaths.equals(favoriteIds)) {
                return;
            }

            HashSet before = this.selectedPaths;
            this.selectedPaths = favoriteIds;
            if (arrayList2 == null) {
                return;
            }

			int i;
            for (i = 0; i < arrayList2.size(); i++) {
                MediaItem2 mediaItem22;
                Object obj = arrayList2.get(i);
                if (obj instanceof MediaItem2 && before.contains((mediaItem22 = (MediaItem2) obj).path) != favoriteIds.contains(mediaItem22.path)) {
                    // Item indexes are shifted past the ad slot, because notifications take
                    // adapter positions.
                    this.notifyItemChanged(this.adjustPositionAfterAd(i));
                }
            }
            return;
        }

        if (MediaDatabaseHelper.instance != null && MediaDatabaseHelper.instance.isFavorite(mediaItem2.path)) {
            this.selectedPaths.add(mediaItem2.path);
        } else {
            this.selectedPaths.remove(mediaItem2.path);
        }

        String str = mediaItem2.path;
        if (!(str == null || arrayList2 == null)) {
			int i;
            for (i = 0; i < arrayList2.size(); i++) {
                Object obj2 = arrayList2.get(i);
                if ((obj2 instanceof MediaItem2) && str.equals(((MediaItem2) obj2).path)) {
                    this.notifyItemChanged(this.adjustPositionAfterAd(i));
                }
            }
        }
    }

    /**
     * Cell of one MediaItem2. Taps and long presses go to the screen's ItemListener by adapter
     * position; isLoaded turns true once the thumbnail is drawn.
     */
    public final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final BaseActivity activity;
        public final View container;
        public final AppCompatImageView ivMedia;
        public final View viewDuration;
        public final TextView tvDuration;
        public final View viewGif;
        public final View viewSelected;
        public final View ivSelectedCheck;
        public final View viewSize;
        public final TextView tvSize;
        public final View ivFavorite;
        public MediaItem2 media;
        public boolean isLoaded;

        public MediaViewHolder(BaseActivity activity, View view) {
            super(view);
            this.activity = activity;
            this.container = view;
            this.ivMedia = view.findViewById(R.id.ivMedia);
            this.viewDuration = view.findViewById(R.id.viewDuration);
            this.tvDuration = view.findViewById(R.id.tvDuration);
            this.viewGif = view.findViewById(R.id.viewGif);
            this.viewSelected = view.findViewById(R.id.viewSelected);
            this.ivSelectedCheck = view.findViewById(R.id.ivSelectedCheck);
            this.viewSize = view.findViewById(R.id.viewSize);
            this.tvSize = view.findViewById(R.id.tvSize);
            this.ivFavorite = view.findViewById(R.id.ivFavorite);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            if (ivSelectedCheck != null) {
                ivSelectedCheck.setOnClickListener(this);
            }
        }

        public void bind(Object object) {
            MediaItem2 item = (MediaItem2) object;
            // isLoaded resets only when the cell receives different content, so rebinding the same
            // item keeps it.
            if (media == null || !media.isSameContent(item)) {
                isLoaded = false;
            }
            media = item;
            // The media id becomes the transition name, so shared-element transitions can find
            // this cell.
            ivMedia.setTransitionName(item.id);
            // Selection comes from the host's map keyed by id, and the favorite mark from
            // selectedPaths keyed by path.
            boolean selected = selectedItems != null && selectedItems.containsKey(item.id);
            viewSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (ivSelectedCheck != null) {
                ivSelectedCheck.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            if (ivFavorite != null) {
                ivFavorite.setVisibility(selectedPaths.contains(item.path) ? View.VISIBLE : View.GONE);
            }
            // Every video shows the duration frame; the text only for a positive duration.
            if (item.mediaType == 2) {
                viewDuration.setVisibility(View.VISIBLE);
                if (item.duration > 0) {
                    tvDuration.setText(DateUtil.getDuration(item.duration));
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    tvDuration.setVisibility(View.GONE);
                }
            } else {
                viewDuration.setVisibility(View.GONE);
            }
            viewGif.setVisibility("image/gif".equals(item.mimeType) ? View.VISIBLE : View.GONE);
            // Sizes are shown only while the list is sorted for large files.
            if (loadingInProgress) {
                viewSize.setVisibility(View.VISIBLE);
                tvSize.setText(MediaUtils.formatFileSize(item.size));
            } else {
                viewSize.setVisibility(View.GONE);
            }
            // Each bind creates a new callback tied to this holder and item.
            loadThumbnail(item, ivMedia, new ThumbnailCallback(this, item));
        }

        @Override
        public void onClick(View view) {
            // The position counts the ad slot, so listeners receive adapter positions, not items
            // indexes. NO_POSITION during layout changes is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && settingsProvider != null) {
                settingsProvider.onItemClick(position, view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && settingsProvider != null) {
                settingsProvider.onItemLongClick(position, view);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Date header row. Only the row at layout position 0 also shows the album name, item count,
     * size and SD card badge; the size is summed in the background once per revision.
     */
    public final class MediaViewHeaderHolder extends RecyclerView.ViewHolder {
        public final MediaAlbumAdapter adapter = MediaAlbumAdapter.this;
        public final BaseActivity activity;
        public final TextView tvDate;
        public final TextView tvAlbum;
        public final TextView tvAlbumInfo;
        public final View viewAlbumInfo;
        public final View ivSdcard;
        /** The item count text, shown before the size. */
        public String title;

        public MediaViewHeaderHolder(BaseActivity activity, View view) {
            super(view);
            this.activity = activity;
            this.tvDate = view.findViewById(R.id.tvDate);
            this.tvAlbum = view.findViewById(R.id.tvAlbum);
            this.tvAlbumInfo = view.findViewById(R.id.tvAlbumInfo);
            this.viewAlbumInfo = view.findViewById(R.id.viewAlbumInfo);
            this.ivSdcard = view.findViewById(R.id.ivSdcard);
        }

        public void bind(Object object) {
            DateHeaderItem header = (DateHeaderItem) object;
            tvDate.setText(header.title);
            // Only the header at layout position 0 shows the album block; every other header hides
            // it.
            if (getLayoutPosition() != 0) {
                viewAlbumInfo.setVisibility(View.GONE);
                return;
            }
            viewAlbumInfo.setVisibility(View.VISIBLE);
            tvAlbum.setText(album.name);
            // A count of 0 or 1 uses the singular string, and anything higher the plural.
            title = activity.getString(album.count <= 1 ? R.string.single_item : R.string.multi_items, String.valueOf(album.count));
            // While the size is unknown only the count shows, until the background sum ends.
            if (lastStableId == -1L) {
                tvAlbumInfo.setText(title);
                // The background sum gets a copy of items and the current revision, so later edits
                // to items do not change what it sums.
                SettingsHelper.run(new AlbumSizeCallback(this, new ArrayList(items), revision));
            } else {
                tvAlbumInfo.setText(title + " | " + MediaUtils.formatFileSize(lastStableId));
            }
            // The SD card badge shows only for albums whose path lies on external SD card storage.
            ivSdcard.setVisibility(album.path != null && app.zenrodor.util.FileUtils.isOnExtSdCard(activity, album.path) ? View.VISIBLE : View.GONE);
        }
    }
}
