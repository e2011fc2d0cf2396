package unnamed;

public abstract class StaticDefaults {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // read only so that the dependency gets initialized
        int dependencyValue = StaticDependency.value;
    }
}
