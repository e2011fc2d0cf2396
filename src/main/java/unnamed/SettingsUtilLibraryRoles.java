package unnamed;

// Library code that the shrinker merged into SettingsUtil: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of SettingsUtil unchanged; kept out of
// the build (README).

final class SettingsUtilLibraryRoles {
    public SettingsUtil(CloudService cloudService, ServiceOptions options) {
        type = 3;
    }

    @Override
    public final Object create() {
        return new PooledObject();
    }
}
