package unnamed;

// Library code that the shrinker merged into SettingsUtil: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of SettingsUtil, with SettingsUtil's
// constructor, field and interface that it uses; kept out of the build (README).

final class SettingsUtilLibraryRoles implements InstanceFactory {
    public final byte type;

    public SettingsUtilLibraryRoles(CloudService cloudService, ServiceOptions options) {
        type = 3;
    }

    @Override
    public final Object create() {
        return new PooledObject();
    }
}
