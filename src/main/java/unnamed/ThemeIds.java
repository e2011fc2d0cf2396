package unnamed;

/**
 * Positions in ATTRS are the indexes used to read the styled values back.
 */
public abstract class ThemeIds {
  // Styleable attribute resource ids.
  public static final int[] ATTRS = {2130969090};
}
