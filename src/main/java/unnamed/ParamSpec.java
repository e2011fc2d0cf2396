package unnamed;

/**
 * A named parameter of the ad and measurement code with its default value. number is the
 * parameter's slot (-1 when it has none) and reported says whether its value is sent along.
 */
public final class ParamSpec {
    public final String name;
    public final int number;
    public final long defaultValue;
    public final boolean reported;

    public ParamSpec(String name, long defaultValue) {
        this(name, -1, defaultValue, false);
    }

    public ParamSpec(String name, int number, long defaultValue, boolean reported) {
        this.name = name;
        this.number = number;
        this.defaultValue = defaultValue;
        this.reported = reported;
    }
}
