package unnamed;

/**
 * The group, artifact and version that name a library; NONE stands for no coordinates.
 */
public final class Coordinates {
    public static final Coordinates NONE = new Coordinates("", "", "");

    private final String group;
    private final String artifact;
    private final String version;

    public Coordinates(String group, String artifact, String version) {
        this.group = group;
        this.artifact = artifact;
        this.version = version;
    }

    public String group() {
        return group;
    }

    public String artifact() {
        return artifact;
    }

    public String version() {
        return version;
    }
}
