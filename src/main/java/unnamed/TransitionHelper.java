package unnamed;

/**
 * An editor panel that re-renders its previews when the clip or its edits change.
 */
public abstract class TransitionHelper extends BaseFragment {
    public abstract void refreshTransition();
}
