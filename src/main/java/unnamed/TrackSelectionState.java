/*
 * Holds track selection parameters: seven per-type flags, per-renderer override maps and the
 * disabled renderers. The copying constructor copies the base state with copyFrom and the flags
 * from a SelectionParameters. It also copies each override map into a new HashMap and clones the
 * disabled set, so later edits to the source's containers don't show here, though map values are
 * shared. The no-argument constructor enables every type and starts with empty containers.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.HashMap;
import java.util.Map;

public final class TrackSelectionState extends SelectionParametersBase {
    public final boolean selectAudio;
    public final boolean selectVideo;
    public final boolean selectText;
    public final boolean selectImage;
    public final boolean selectMetadata;
    public final boolean selectCamera;

    public final boolean selectOther;

    public final SparseArray overrideMaps;

    public final SparseBooleanArray disabledRenderers;

    public TrackSelectionState(SelectionParameters parameters) {
        super(0);
        copyFrom(parameters);

        this.selectAudio = parameters.selectAudio;
        this.selectVideo = parameters.selectVideo;
        this.selectText = parameters.selectText;
        this.selectImage = parameters.selectImage;
        this.selectMetadata = parameters.selectMetadata;
        this.selectCamera = parameters.selectCamera;
        this.selectOther = parameters.selectOther;

        final SparseArray originalMaps = parameters.overrideMaps;
        final SparseArray newMaps = new SparseArray();
        int i = 0;
        // Keeps each renderer index as key; example: source keys 0 and 2 give new keys 0 and 2,
        // each holding its own HashMap. With no overrides the result is an empty SparseArray.
        while(i < originalMaps.size()) {
            int rendererIndex = originalMaps.keyAt(i);
            Map map = new HashMap<>((Map)originalMaps.valueAt(i));
            newMaps.put(rendererIndex, map);
            ++i;
        }
        this.overrideMaps = newMaps;

        this.disabledRenderers =
                parameters.disabledRenderers.clone();
    }

    /**
     * Defaults: every type flag true, with no overrides and no disabled renderers.
     */
    public TrackSelectionState() {
        super();
        this.overrideMaps = new SparseArray<>();
        this.disabledRenderers = new SparseBooleanArray();
        this.selectAudio = true;
        this.selectVideo = true;
        this.selectText = true;
        this.selectImage = true;
        this.selectMetadata = true;
        this.selectCamera = true;
        this.selectOther = true;
    }
}
