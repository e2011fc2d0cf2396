/*
 * Produces one of fifteen kinds of object on each get() call, chosen by the switchId fixed at
 * construction. Each case reads its dependencies from the fields primary, secondary, tertiary,
 * quaternary and quinary, and casts them to the types that case needs. So a constructor must put
 * the right sources in the right fields for its id, or get() fails with ClassCastException. Nine
 * constructors fix the id themselves and three take it as a byte argument. Ids 0, 3, 7 and 13, and
 * anything outside 0 to 13, delegate to helper methods; the rest build their object inline.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public final class ProviderFactory implements Provider3 {
    /**
     * Fixed per instance. Ids 0 to 13 pick a case in get(); any other value, such as the 14 set by
     * one constructor, falls to provideClientService.
     */
    public final byte switchId;
    /**
     * Declared as Object; each case casts it to the ContextProvider, RepositoryProvider,
     * MapSource, SourceHolder, CachedValue, ClientSource or ConfigHolder its id requires.
     */
    public final Object primary;
    public final Provider3 secondary;
    public final Supplier tertiary;
    public final ObjectSupplier quaternary;
    public final ObjectSupplier quinary;

    /**
     * Fixes id 8, whose case builds a SortOrder from the two context providers, the repository's
     * content state, the listener from quaternary and the clock from tertiary.
     */
    public ProviderFactory(ContextProvider primary, ContextProvider secondary, RepositoryProvider quinary, Provider3 quaternary, Supplier tertiary) {
        this.switchId = (byte) 8;
        this.primary = primary;
        this.secondary = secondary;
        this.quinary = quinary;
        this.quaternary = quaternary;
        this.tertiary = tertiary;
    }

    /**
     * Id 0: each supplier is read once and copied into the fields of a new DriveBackupManager; the
     * package name comes from the supplied Context, not from the PackageInfo.
     */
    public final DriveBackupManager provideNetworkInfo() {
        Context context = (Context) ((ContextProvider) primary).get();
        AppSettings appSettings = (AppSettings) ((ContextProvider) secondary).get();
        PackageInfo info = (PackageInfo) tertiary.get();
        String label = (String) ((Supplier) quinary).get();
        BackupConfig backupConfig = (BackupConfig) ((Supplier) quaternary).get();
        DriveBackupManager manager = new DriveBackupManager();
        manager.context = context;
        manager.packageName = context.getPackageName();
        manager.config = appSettings.config;
        manager.packageInfo = info;
        manager.label = label;
        manager.backupConfig = backupConfig;
        return manager;
    }

    /**
     * Id 3: assembles a ContentRepository from the primary repository's content state, the
     * secondary module's name, the supplied SyncSettings, the quaternary module's handle and a
     * label.
     */
    public final ContentRepository provideSettings() {
        ContentState contentState = ((RepositoryProvider) primary).getContentState();
        String name = (String) ((RepositoryProvider) secondary).module.name;
        SyncSettings syncSettings = (SyncSettings) tertiary.get();
        RepositoryHandle handle = ((RepositoryProvider) quaternary).module.getHandle();
        String label = (String) ((Supplier) quinary).get();
        return new ContentRepository(contentState, name, syncSettings, handle, label);
    }

    /**
     * Id 7: each dependency comes from a typed accessor on its provider, except the LoadQueue,
     * which is read from tertiary.
     */
    public final ContentLoader provideExecutor() {
        Context context = ((ContextProvider) primary).getContext();
        RequestHelper helper = ((RequestHelperProvider) secondary).getHelper();
        LoadQueue queue = (LoadQueue) tertiary.get();
        CacheStore store = ((CacheStoreProvider) quinary).getStore();
        TaskScheduler scheduler = ((TaskSchedulerProvider) quaternary).getScheduler();
        return new ContentLoader(context, helper, queue, store, scheduler);
    }

    @Override
    public final Object get() {
        // The fields are copied into same-named locals; only case 5 reaches past them to
        // this.tertiary, which holds the same supplier.
        byte switchId = this.switchId;
        Supplier tertiary = this.tertiary;
        ObjectSupplier quinary = this.quinary;
        ObjectSupplier quaternary = this.quaternary;
        Provider3 secondary = this.secondary;
        Object primary = this.primary;
        switch (switchId) {
            case 0:
                return provideNetworkInfo();
            case 1: {
                // Id 1: the listener comes straight from the module held by quinary, which this
                // case treats as a ServiceHolder.
                Context context = ((ContextProvider) primary).getContext();
                LifecycleListener listener = (LifecycleListener) ((ServiceHolder) quinary).module.listener;
                ContentState contentState = ((RepositoryProvider) quaternary).getContentState();
                AppSettings appSettings = ((ContextProvider) secondary).getAppSettings();
                SortOrder sortOrder = (SortOrder) tertiary.get();
                return new ListenerService(context, listener, contentState, appSettings, sortOrder);
            }
            case 2: {
                // Id 2: the executor is the shared ExecutorHolders.DEFAULT, passed through
                // BaseRequest.checkNotNull, rather than a supplied one.
                EventQueue eventQueue = (EventQueue) tertiary.get();
                ContentState contentState = ((RepositoryProvider) primary).getContentState();
                ScheduledExecutorService service = (ScheduledExecutorService) ((Supplier) quinary).get();
                ExecutorHolder executor = ExecutorHolders.DEFAULT;
                BaseRequest.checkNotNull(executor);
                String name = (String) ((RepositoryProvider) secondary).module.name;
                EventLogger logger = (EventLogger) ((Supplier) quaternary).get();
                return new EventDispatcher(eventQueue, contentState, service, executor, name, logger);
            }
            case 3:
                return provideSettings();
            case 4: {
                // Id 4 mirrors id 1, but reads the listener through a DatabaseHolder and builds a
                // DatabaseService.
                Context context = ((ContextProvider) primary).getContext();
                LifecycleListener listener = (LifecycleListener) ((DatabaseHolder) quinary).module.listener;
                ContentState contentState = ((RepositoryProvider) quaternary).getContentState();
                AppSettings appSettings = ((ContextProvider) secondary).getAppSettings();
                SortOrder sortOrder = (SortOrder) tertiary.get();
                return new DatabaseService(context, listener, contentState, appSettings, sortOrder);
            }
            case 5: {
                Map map = (Map) ((MapSource) primary).get();
                Map map2 = (Map) ((MapSource) secondary).get();
                Map map3 = (Map) ((MapSource) quinary).get();
                ClientHolder client = (ClientHolder) ((ClientSource) quaternary).module.client;
                BaseRequest.checkNotNull(client);
                // Passes the tertiary supplier itself, not a value taken from it, so ClientRouter
                // receives the provider object.
                return new ClientRouter(map, map2, map3, this.tertiary, client);
            }
            case 6: {
                Context context = ((ContextProvider) primary).getContext();
                // Id 6: the package name comes from the application held by the ServiceFactory
                // module and is passed through BaseRequest.checkNotNull.
                String packageName = ((ServiceFactory) quinary).module.getApplication().getPackageName();
                BaseRequest.checkNotNull(packageName);
                AppSettings appSettings = ((ContextProvider) secondary).getAppSettings();
                ReportClient reportClient = (ReportClient) quaternary.get();
                String label = (String) tertiary.get();
                // The holder wraps a CopyResult built from the context with code 7, and it is
                // returned after the report task is submitted.
                ProtoBuilderHolder holder = new ProtoBuilderHolder(new CopyResult(context, (byte) 7));
                LiteBuilder builder = ImageSpec.newBuilder();
                int width = appSettings.width;
                builder.copyOnWrite();
                ((ImageSpec) builder.instance).setWidth(width);
                int height = appSettings.height;
                builder.copyOnWrite();
                ((ImageSpec) builder.instance).setHeight(height);
                // A disabled setting gives mode 2 and an enabled one gives mode 0; width and
                // height are copied from the settings unchanged.
                int mode = !appSettings.enabled ? 2 : 0;
                builder.copyOnWrite();
                ((ImageSpec) builder.instance).setMode(mode);
                ImageSpec spec = (ImageSpec) builder.build();
                // The built ImageSpec is sent along with the report client, package name and label
                // in a ReportTask constructed with byte 15.
                holder.submit(new ReportTask(reportClient, packageName, spec, label, (byte) 15));
                return holder;
            }
            case 7:
                return provideExecutor();
            case 8: {
                // Id 8 takes the same sources as the fixed-id constructor that sets 8; the
                // listener is obtained by calling get() on quaternary.
                Context context = ((ContextProvider) primary).getContext();
                AppSettings appSettings = ((ContextProvider) secondary).getAppSettings();
                ContentState contentState = ((RepositoryProvider) quinary).getContentState();
                LifecycleListener listener = (LifecycleListener) ((Provider3) quaternary).get();
                ClockSource clock = (ClockSource) tertiary.get();
                return new SortOrder(context, appSettings, contentState, listener, clock);
            }
            case 9: {
                // Id 9: the error-code holder and the list source are read directly from holder
                // fields, not produced by a get() call.
                ErrorCodeHolder errorCodeHolder = (ErrorCodeHolder) ((SourceHolder) primary).instance;
                DriveBackupManager backupManager = ((ListenerHolder) secondary).module.getBackupManager();
                ListSource listSource = ((ListSourceHolder) quaternary).source;
                ErrorData errorData = (ErrorData) tertiary.get();
                SyncSettings syncSettings = (SyncSettings) ((Supplier) quinary).get();
                return new DataBinder(errorCodeHolder, backupManager, listSource, errorData, syncSettings);
            }
            case 10: {
                BaseSender sender = (BaseSender) tertiary.get();
                ProviderSet providerSet = (ProviderSet) secondary;
                FileComparator comparator = (FileComparator) providerSet.comparatorSupplier.get();
                StreamSource streamSource = (StreamSource) providerSet.streamSupplier.get();
                ClockSource clock = (ClockSource) providerSet.clockSupplier.get();
                FileSet fileSet = new FileSet(comparator, streamSource, clock);
                SyncSettings syncSettings = (SyncSettings) ((Supplier) quinary).get();
                UploadQueue uploadQueue = (UploadQueue) ((Supplier) quaternary).get();
                // Every supplier above has already been called by this point, even when a cached
                // ErrorData exists. A non-null cache is returned as it is, and the freshly
                // gathered values are dropped.
                ErrorData cached = (ErrorData) ((CachedValue) primary).value;
                return cached == null ? new ErrorData(sender, fileSet, syncSettings, uploadQueue) : cached;
            }
            case 11: {
                Context context = (Context) tertiary.get();
                // Id 11: the MessageConfig is the instance kept in primary's SourceHolder, and the
                // executor comes from quaternary rather than the shared default.
                MessageConfig config = (MessageConfig) ((SourceHolder) primary).instance;
                EmailSource emailSource = (EmailSource) ((Supplier) quinary).get();
                ExecutorHolder executor = (ExecutorHolder) ((Supplier) quaternary).get();
                ExecutorCache cache = (ExecutorCache) ((ExecutorCacheHolder) secondary).module.cache;
                return new MessageSender(context, config, emailSource, executor, cache);
            }
            case 12: {
                Context context = (Context) tertiary.get();
                // Id 12: the remote service comes from primary's client module, and the service
                // options come through quaternary's holder.
                RemoteService remoteService = (RemoteService) ((ClientSource) primary).module.remoteService;
                SyncOptions syncOptions = ((ListenerHolder) secondary).getSyncOptions();
                ServiceOptions options = ((OptionsHolder) ((ServiceHolder3) quaternary).holder).getOptions();
                ClockSource clock = (ClockSource) ((Supplier) quinary).get();
                return new RemoteSyncClient(context, remoteService, syncOptions, options, clock);
            }
            case 13:
                return provideThreadControl();
            default:
                return provideClientService();
        }
    }

    /**
     * Id 13: makes a TaskHandler with code 27, then builds ThreadControl with the shared default
     * executor, the count from secondary's module and the two enabled flags from the configs of
     * quinary and quaternary.
     */
    public final ThreadControl provideThreadControl() {
        TaskHandler handler = new TaskHandler((byte) 27);
        Context context = ((ContextProvider) primary).getContext();
        ScheduledExecutorService service = (ScheduledExecutorService) tertiary.get();
        ExecutorHolder executor = ExecutorHolders.DEFAULT;
        BaseRequest.checkNotNull(executor);
        int count = ((ConfigHolder) secondary).module.count;
        boolean primaryEnabled = ((ConfigSource) ((ConfigHolder) quinary).module.config).primaryEnabled;
        boolean secondaryEnabled = ((ConfigSource) ((ConfigHolder) quaternary).module.config).secondaryEnabled;
        return new ThreadControl(handler, context, service, executor, count, primaryEnabled, secondaryEnabled);
    }

    /**
     * Default case, reached for id 14 or any other unlisted id. It reads secondaryEnabled from
     * primary's config, passes secondary's config settings through BaseRequest.checkNotNull, and
     * hands quaternary's getValue() to ClientService.
     */
    public final ClientService provideClientService() {
        PoolConfig poolConfig = (PoolConfig) tertiary.get();
        boolean secondaryEnabled = ((ConfigSource) ((ConfigHolder) primary).module.config).secondaryEnabled;
        ExecutorHolder executor = ExecutorHolders.DEFAULT;
        BaseRequest.checkNotNull(executor);
        BaseRequest.checkNotNull(((ConfigSource) ((ConfigHolder) secondary).module.config).settings);
        ScheduledExecutorService service = (ScheduledExecutorService) ((Supplier) quinary).get();
        int value = ((ConfigHolder) quaternary).getValue();
        return new ClientService(poolConfig, secondaryEnabled, executor, service, value);
    }

    /**
     * Fixes id 6, pairing a ServiceFactory in quinary and a report-client supplier in quaternary
     * with the two context providers.
     */
    public ProviderFactory(ContextProvider primary, ServiceFactory quinary, ContextProvider secondary, ObjectSupplier quaternary, Supplier tertiary) {
        this.switchId = (byte) 6;
        this.primary = primary;
        this.quinary = quinary;
        this.secondary = secondary;
        this.quaternary = quaternary;
        this.tertiary = tertiary;
    }

    /**
     * Takes the id as its last argument and stores an arbitrary module object in primary.
     */
    public ProviderFactory(Object module, Supplier supplier, Provider3 provider, ObjectSupplier objectSupplier, ObjectSupplier objectSupplier2, byte b) {
        this.switchId = b;
        this.primary = module;
        this.tertiary = supplier;
        this.secondary = provider;
        this.quinary = objectSupplier;
        this.quaternary = objectSupplier2;
    }

    /**
     * Takes the id as an argument; its argument order suits ids 1 and 4, which expect a repository
     * provider in quaternary.
     */
    public ProviderFactory(ContextProvider contextProvider, Provider3 provider, RepositoryProvider repositoryProvider, ContextProvider contextProvider2, Supplier supplier, byte b) {
        this.switchId = b;
        this.primary = contextProvider;
        this.quinary = provider;
        this.quaternary = repositoryProvider;
        this.secondary = contextProvider2;
        this.tertiary = supplier;
    }

    /**
     * Takes the id as an argument and puts a ContextProvider in primary, as ids 0, 7 and 13
     * require.
     */
    public ProviderFactory(ContextProvider contextProvider, Provider3 provider, Supplier supplier, ObjectSupplier objectSupplier, ObjectSupplier objectSupplier2, byte b) {
        this.switchId = b;
        this.primary = contextProvider;
        this.secondary = provider;
        this.tertiary = supplier;
        this.quinary = objectSupplier;
        this.quaternary = objectSupplier2;
    }

    /**
     * Fixes id 3, the ContentRepository case, with repository providers in primary, secondary and
     * quaternary.
     */
    public ProviderFactory(RepositoryProvider primary, RepositoryProvider secondary, Supplier tertiary, RepositoryProvider quaternary, Supplier quinary) {
        this.switchId = (byte) 3;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
    }

    /**
     * Fixes id 2, the EventDispatcher case; tertiary supplies the EventQueue and quinary the
     * scheduled executor.
     */
    public ProviderFactory(Supplier tertiary, RepositoryProvider primary, Supplier quinary, RepositoryProvider secondary, Supplier quaternary) {
        this.switchId = (byte) 2;
        this.tertiary = tertiary;
        this.primary = primary;
        this.quinary = quinary;
        this.secondary = secondary;
        this.quaternary = quaternary;
    }

    /**
     * Fixes id 12, the RemoteSyncClient case, with the Context supplied by tertiary.
     */
    public ProviderFactory(Supplier tertiary, ClientSource primary, ListenerHolder secondary, ServiceHolder3 quaternary, Supplier quinary) {
        this.switchId = (byte) 12;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
        this.quaternary = quaternary;
        this.quinary = quinary;
    }

    /**
     * Fixes id 14, which get() has no case for, so these instances always produce a ClientService.
     */
    public ProviderFactory(Supplier tertiary, ConfigHolder primary, ConfigHolder secondary, Supplier quinary, ConfigHolder quaternary) {
        this.switchId = (byte) 14;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
        this.quinary = quinary;
        this.quaternary = quaternary;
    }

    /**
     * Fixes id 11, the MessageSender case, with the Context supplied by tertiary.
     */
    public ProviderFactory(Supplier tertiary, SourceHolder primary, Supplier quinary, Supplier quaternary, ExecutorCacheHolder secondary) {
        this.switchId = (byte) 11;
        this.tertiary = tertiary;
        this.primary = primary;
        this.quinary = quinary;
        this.quaternary = quaternary;
        this.secondary = secondary;
    }

    /**
     * Fixes id 9, the DataBinder case, whose ErrorData comes from tertiary.
     */
    public ProviderFactory(SourceHolder primary, ListenerHolder secondary, ListSourceHolder quaternary, Supplier tertiary, Supplier quinary) {
        this.switchId = (byte) 9;
        this.primary = primary;
        this.secondary = secondary;
        this.quaternary = quaternary;
        this.tertiary = tertiary;
        this.quinary = quinary;
    }

    /**
     * Fixes id 5, the ClientRouter case, with three map sources and the client module in
     * quaternary.
     */
    public ProviderFactory(MapSource primary, MapSource secondary, MapSource quinary, Supplier tertiary, ClientSource quaternary) {
        this.switchId = (byte) 5;
        this.primary = primary;
        this.secondary = secondary;
        this.quinary = quinary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }
}
