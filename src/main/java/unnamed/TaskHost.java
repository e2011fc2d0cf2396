package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.zenrodor.R;
import app.zenrodor.activity.DetailAlbumActivity;

import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Each constructor sets kind and fills only the slots its role reads. Methods cast slots to that
 * role's types, so calling a method meant for another kind fails with ClassCastException. Kind 3
 * opens the editor once a copy is done, kind 4 holds the crop aspect-ratio options and kind 8
 * builds an HTTP request.
 */
public final class TaskHost implements ActionCallback2 {
  // Selects which role this instance plays; the five slots below are interpreted accordingly.
  public final byte kind;
  public Object holder;
  public Object container;
  public Object state;
  public Object primary;
  public Object listener;

  /**
   * Kind 8. A ws: or wss: URL is taken as http: or https:.
   */
  public final void setUrl(String url) {
    ((Request.Builder) this.primary).url(url);
  }

  /**
   * Each option gets weight 1 so all options share the strip equally.
   */
  public final void addAspectRatioOption(String label, float ratioX, float ratioY) {
    Context context = (Activity) this.primary;
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup parent = (ViewGroup) this.container;
    FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.edit_crop_aspect_ratio, parent, false);
    AspectRatioTextView child = (AspectRatioTextView) layout.getChildAt(0);
    child.setActiveColor(context.getColor(R.color.crop_color_widget_background));
    child.setAspectRatio(new AspectRatio(label, ratioX, ratioY));
    // 17 is Gravity.CENTER.
    child.setGravity(17);
    LinearLayout.LayoutParams params;
    // Orientation 2 is landscape. There the options share the height, and otherwise they share the
    // width.
    if (context.getResources().getConfiguration().orientation == 2) {
      params = new LinearLayout.LayoutParams(-2, 0);
    } else {
      params = new LinearLayout.LayoutParams(0, -2);
    }
    params.gravity = 17;
    params.weight = 1.0F;
    layout.setLayoutParams(params);
    // A click selects this option with the source's ratio as fallback, animated, and turns it
    // when it was already selected.
    layout.setOnClickListener(view -> this.selectRatio(((ArrayList) this.holder).indexOf(view),
        ((CropOverlayListener) this.state).getAspectRatio(), true, true));
    parent.addView(layout);
    ((ArrayList) this.holder).add(layout);
  }

  /**
   * GET with no body.
   */
  public final void requestGet() {
    ((Request.Builder) this.primary).get();
  }

  /**
   * Returns the ratio of the first selected option. The fallback is used when nothing is selected,
   * the list is empty, or the selected ratio is 0 (free).
   */
  public final float getSelectedRatio(float fallback) {
    ArrayList options = (ArrayList) this.holder;
    if (!options.isEmpty()) {
      int size = options.size();
      int i = 0;
      ViewGroup option;
      do {
        if (i >= size) {
          return fallback;
        }
        Object item = options.get(i);
        i++;
        option = (ViewGroup) item;
      } while (!option.isSelected());
      float ratio = ((AspectRatioTextView) option.getChildAt(0)).getAspectRatio(false);
      if (ratio != 0.0F) {
        return ratio;
      }
    }
    return fallback;
  }

  /**
   * Removing all existing values first leaves exactly one value for this header name.
   */
  public final void setHeader(String name, String value) {
    ((Request.Builder) this.primary).header(name, value);
  }

  /**
   * An empty method is rejected. POST, PUT, PATCH, PROPPATCH and REPORT require a body, and GET and
   * HEAD may not carry one; a rejected method throws IllegalArgumentException.
   */
  public final void setMethod(String method, RequestBody body) {
    ((Request.Builder) this.primary).method(method, body);
  }

  /**
   * Kind 8: the request built from the URL, method, headers and body set so far.
   */
  public final Request build() {
    return ((Request.Builder) this.primary).build();
  }

  /**
   * Sets orientation on every option except the free one at index 2, then re-applies the first
   * selected option without animation or toggling. Returns false when nothing is selected.
   */
  public final boolean setPortraitRatios(float ratio, boolean portrait) {
    ArrayList options = (ArrayList) this.holder;
    for (int i = 0; i < options.size(); i++) {
      if (i != 2) {
        // A fixed ratio whose orientation differs is turned, so 4:3 becomes 3:4 for portrait.
        AspectRatioTextView option = (AspectRatioTextView) ((ViewGroup) options.get(i)).getChildAt(0);
        float current = option.getAspectRatio(false);
        if (current != 0.0F && current != 1.0F && (current < 1.0F) != portrait) {
          option.getAspectRatio(true);
        }
      }
    }
    for (int i = 0; i < options.size(); i++) {
      if (((ViewGroup) options.get(i)).isSelected()) {
        this.selectRatio(i, ratio, false, false);
        return true;
      }
    }
    return false;
  }

  /**
   * Changes the highlighted ratio and reports the effective value to the listener. An index
   * outside the list is ignored. A flip only happens when toggling is requested, the option is not
   * the free one at index 2, and the option was already selected before this call.
   */
  public final void selectRatio(int index, float fallback, boolean animate, boolean toggle) {
    ArrayList options = (ArrayList) this.holder;
    if (index >= 0 && index < options.size()) {
      boolean flip = toggle && index != 2 && ((ViewGroup) options.get(index)).isSelected();
      for (int i = 0; i < options.size(); i++) {
        ((ViewGroup) options.get(i)).setSelected(i == index);
      }
      AspectRatioTextView child = (AspectRatioTextView) ((ViewGroup) options.get(index)).getChildAt(0);
      // Selecting an already selected ratio swaps its orientation: 4:3 gives 3 / 4 = 0.75.
      float ratio = child.getAspectRatio(flip);
      // A free option has ratio 0 and reports the caller's fallback instead.
      float value = ratio != 0.0F ? ratio : fallback;
      ((ZoomListener) this.listener).onZoomChanged(value, animate);
    }
  }

  /**
   * Kind 3: the album folder was renamed. Tells the album screen the stored album key, old path,
   * new name and new folder path, letting it retry once if the new album is not queryable yet.
   */
  @Override
  public final void onItemsChanged(ArrayList items) {
    DetailAlbumActivity activity = (DetailAlbumActivity) ((ActionClickListener) this.holder).target;
    String albumKey = (String) this.primary;
    String oldPath = (String) this.container;
    String folderName = (String) this.state;
    String absolutePath = ((File) this.listener).getAbsolutePath();
    activity.updateAlbum(albumKey, oldPath, folderName, absolutePath, true);
  }

  /**
   * Same slots as the constructor below, with holder given first.
   */
  public TaskHost(Object holder, Object primary, Object container, Object state, Object listener, byte kind, boolean holderFirst) {
    this.kind = kind;
    this.holder = holder;
    this.primary = primary;
    this.container = container;
    this.state = state;
    this.listener = listener;
  }

  public TaskHost(Object primary, Object container, Object state, Object listener, Object holder, byte kind) {
    this.kind = kind;
    this.primary = primary;
    this.container = container;
    this.state = state;
    this.listener = listener;
    this.holder = holder;
  }

  public TaskHost(boolean flag) {
    this.kind = 8;
    this.primary = new Request.Builder();
  }

  public TaskHost(Activity activity, ViewGroup container, CropOverlayListener source, ZoomListener listener) {
    this.kind = 4;
    this.holder = new ArrayList<>();
    this.primary = activity;
    this.container = container;
    this.state = source;
    this.listener = listener;
  }

  /**
   * Option order matters. Index 2 must stay the free option, because setPortraitRatios and
   * selectRatio skip that index by position.
   */
  public final void setupAspectRatios() {
    ((ArrayList) this.holder).clear();
    ((ViewGroup) this.container).removeAllViews();
    CropOverlayListener source = (CropOverlayListener) this.state;
    // Portrait means a ratio strictly between 0 and 1. A ratio of 0, 1 or above keeps the
    // landscape forms (4:3, 3:2, 16:9).
    boolean portrait = source.getAspectRatio() > 0.0F && source.getAspectRatio() < 1.0F;
    this.addAspectRatioOption(null, 1.0F, 1.0F);
    this.addAspectRatioOption(null, portrait ? 3.0F : 4.0F, portrait ? 4.0F : 3.0F);
    // X and Y of 0 give an aspect ratio of 0, which callers read as "no fixed ratio" and replace
    // with their fallback.
    this.addAspectRatioOption(((Activity) this.primary).getString(R.string.crop_free).toUpperCase(Locale.getDefault()), 0.0F, 0.0F);
    this.addAspectRatioOption(null, portrait ? 2.0F : 3.0F, portrait ? 3.0F : 2.0F);
    this.addAspectRatioOption(null, portrait ? 9.0F : 16.0F, portrait ? 16.0F : 9.0F);
  }

  /**
   * Defaults to GET with no body and no headers.
   */
  public TaskHost() {
    this.kind = 8;
    this.primary = new Request.Builder();
  }
}
