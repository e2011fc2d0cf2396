package unnamed;

// Library code that the shrinker merged into MediaUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of MediaUtils unchanged, calling the sneakyThrow
// that stayed in MediaUtils; kept out of the build (README).

import android.util.Log;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

final class MediaUtilsLibraryRoles {
    public static c65 cachedInstance;
    public static tj3 cachedHolder;

    /**
     * The flag key and its default location are built once when the class loads and are shared by
     * every reader.
     */
    public static final bj4 sdkCoreLocation = new bj4("gads:sdk_core_location", "https://googleads.g.doubleclick.net/mads/static/mad/sdk/native/sdk-core-v40-loader.html", 4);

    /**
     * Each API descriptor pairs a name with -1, a long and true; the long is 1 for every entry
     * here except registerFlagUpdateListenerApi, which has 2.
     */
    public static final et0 commitToConfigurationV2Api = new et0("commit_to_configuration_v2_api", -1, 1L, true);
    public static final et0 registerFlagUpdateListenerApi;
    public static final et0 getStorageInfoApi;
    /**
     * apiFeatures holds all ten descriptors in the order written in the static block; three of
     * them are also kept as named fields, and the other seven can be reached only through this
     * array.
     */
    public static final et0[] apiFeatures;

    static {
        et0 getServingVersionApi = new et0("get_serving_version_api", -1, 1L, true);
        et0 getExperimentTokensApi = new et0("get_experiment_tokens_api", -1, 1L, true);
        registerFlagUpdateListenerApi = new et0("register_flag_update_listener_api", -1, 2L, true);
        et0 syncAfterApi = new et0("sync_after_api", -1, 1L, true);
        et0 syncAfterForApplicationApi = new et0("sync_after_for_application_api", -1, 1L, true);
        et0 setAppWidePropertiesApi = new et0("set_app_wide_properties_api", -1, 1L, true);
        et0 setRuntimePropertiesApi = new et0("set_runtime_properties_api", -1, 1L, true);
        getStorageInfoApi = new et0("get_storage_info_api", -1, 1L, true);
        et0 getRegisteredPackagesApi = new et0("get_registered_packages_api", -1, 1L, true);
        apiFeatures = new et0[]{commitToConfigurationV2Api, getServingVersionApi, getExperimentTokensApi,
                registerFlagUpdateListenerApi, syncAfterApi, syncAfterForApplicationApi, setAppWidePropertiesApi,
                setRuntimePropertiesApi, getStorageInfoApi, getRegisteredPackagesApi};
    }

    public static wy2 readTableInfo(fx2 connection, String tableName) {
        px2 columnStatement = connection.d("PRAGMA table_info(`" + tableName + "`)");
        Map columns;
        try {
            // When the first h() call returns false, the column map is ln0.n and no column
            // positions are looked up.
            if (!columnStatement.h()) {
                columns = ln0.n;
            } else {
                // Column positions are looked up once by name before the loop, since every row of
                // the result has the same layout.
                int nameIndex = f66.f(columnStatement, "name");
                int typeIndex = f66.f(columnStatement, "type");
                int notNullIndex = f66.f(columnStatement, "notnull");
                int primaryKeyIndex = f66.f(columnStatement, "pk");
                int defaultValueIndex = f66.f(columnStatement, "dflt_value");
                do1 columnMap = new do1();
                // A do-while is needed because the h() call above has already moved onto the first
                // row; a plain while would drop that row.
                do {
                    String name = columnStatement.d(nameIndex);
                    String type = columnStatement.d(typeIndex);
                    // SQLite stores notnull as 0 or 1; any non-zero value counts as true.
                    boolean notNull = columnStatement.getLong(notNullIndex) != 0L;
                    // pk is 0 for a column outside the primary key and otherwise its 1-based place
                    // in the key, so with PRIMARY KEY (a, b) column b gets 2.
                    int primaryKeyPosition = (int) columnStatement.getLong(primaryKeyIndex);
                    // A NULL dflt_value stays null instead of being read as text.
                    String defaultValue = columnStatement.isNull(defaultValueIndex) ? null : columnStatement.d(defaultValueIndex);
                    columnMap.put(name, new ty2(primaryKeyPosition, name, type, defaultValue, notNull, 2));
                } while (columnStatement.h());
                columns = columnMap.b();
            }
        } catch (Throwable error) {
            closeQuietly(columnStatement, error);
            throw error;
        }
        // The success path closes after the try with no cause, so a close failure here is rethrown
        // on its own.
        closeQuietly(columnStatement, null);

        // foreign_key_list yields one row per column of each key, numbered by seq from 0 within
        // that key.
        px2 foreignKeyStatement = connection.d("PRAGMA foreign_key_list(`" + tableName + "`)");
        do2 foreignKeys;
        try {
            int idIndex = f66.f(foreignKeyStatement, "id");
            int sequenceIndex = f66.f(foreignKeyStatement, "seq");
            int tableIndex = f66.f(foreignKeyStatement, "table");
            int onDeleteIndex = f66.f(foreignKeyStatement, "on_delete");
            int onUpdateIndex = f66.f(foreignKeyStatement, "on_update");
            // ee7.q walks every row first to collect the per-column entries; f() is then called
            // before the loop below steps through the rows with h() again.
            Iterable sequences = ee7.q(foreignKeyStatement);
            foreignKeyStatement.f();
            do2 foreignKeySet = new do2();
            while (foreignKeyStatement.h()) {
                // Only the seq 0 row of a key builds a uy2, so a key over several columns is added
                // once: for key id 1 on two columns, rows (1, seq 0) and (1, seq 1) give one uy2
                // with two column names.
                if (foreignKeyStatement.getLong(sequenceIndex) == 0L) {
                    int id = (int) foreignKeyStatement.getLong(idIndex);
                    ArrayList columnNames = new ArrayList<>();
                    ArrayList referenceColumnNames = new ArrayList<>();
                    ArrayList matchingSequences = new ArrayList<>();
                    // Entries are filtered by key id and keep the order in which ee7.q returned
                    // them.
                    for (Object sequence : sequences) {
                        if (((sy0) sequence).n == id) {
                            matchingSequences.add(sequence);
                        }
                    }
                    int size = matchingSequences.size();
                    int index = 0;
                    while (index < size) {
                        Object sequence = matchingSequences.get(index);
                        index++;
                        sy0 entry = (sy0) sequence;
                        // w and x are added at the same index each time, keeping columnNames and
                        // referenceColumnNames aligned by position.
                        columnNames.add(entry.w);
                        referenceColumnNames.add(entry.x);
                    }
                    // The target table and the on_delete and on_update actions are read from the
                    // seq 0 row.
                    foreignKeySet.add(new uy2(foreignKeyStatement.d(tableIndex), foreignKeyStatement.d(onDeleteIndex),
                            foreignKeyStatement.d(onUpdateIndex), columnNames, referenceColumnNames));
                }
            }
            foreignKeys = u50.b(foreignKeySet);
        } catch (Throwable error) {
            closeQuietly(foreignKeyStatement, error);
            throw error;
        }
        closeQuietly(foreignKeyStatement, null);

        px2 indexStatement = connection.d("PRAGMA index_list(`" + tableName + "`)");
        // indices stays null when f66.f gives -1 for any of name, origin or unique, or when any
        // listed index cannot be read.
        do2 indices = null;
        try {
            int nameIndex = f66.f(indexStatement, "name");
            int originIndex = f66.f(indexStatement, "origin");
            int uniqueIndex = f66.f(indexStatement, "unique");
            if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                do2 indexSet = new do2();
                // an index that cannot be read leaves the whole index set unknown
                boolean complete = true;
                while (indexStatement.h()) {
                    // Only origin "c" rows, which are indexes made by CREATE INDEX, are read;
                    // those that SQLite creates for UNIQUE or PRIMARY KEY constraints are skipped.
                    if ("c".equals(indexStatement.d(originIndex))) {
                        // An index counts as unique only when its unique column is exactly 1.
                        vy2 index = ee7.r(connection, indexStatement.d(nameIndex), indexStatement.getLong(uniqueIndex) == 1L);
                        if (index == null) {
                            complete = false;
                            break;
                        }
                        indexSet.add(index);
                    }
                }
                if (complete) {
                    indices = u50.b(indexSet);
                }
            }
        } catch (Throwable error) {
            closeQuietly(indexStatement, error);
            throw error;
        }
        closeQuietly(indexStatement, null);
        return new wy2(tableName, columns, foreignKeys, indices);
    }

    // Durations are kept as a shifted long: nanoseconds with the low bit 0, milliseconds with the low bit 1.
    public static final long intToDuration(int value, dl0 unit) {
        // For units ordered at or before SECONDS, the int is converted straight to nanoseconds and
        // shifted left once, leaving the low bit 0; if unit.n is MILLISECONDS, 5 becomes 5,000,000
        // ns and the result is 10,000,000.
        if (unit.compareTo(dl0.SECONDS) <= 0) {
            long nanos = TimeUnit.NANOSECONDS.convert(value, unit.n);
            jg7 companion = bl0.v;
            int assertionsEnabled = cl0.a;
            return nanos << 1;
        }
        // Other units go through the long path, which checks the range before converting.
        return longToDuration(value, unit);
    }

    public static final long longToDuration(long value, dl0 unit) {
        TimeUnit sourceUnit = unit.n;
        TimeUnit nanosUnit = TimeUnit.NANOSECONDS;
        // maxInUnit is the nanosecond limit expressed in the source unit; for seconds it is
        // 4,611,686,018, and any value within plus or minus that converts exactly to nanoseconds.
        long maxInUnit = sourceUnit.convert(4611686018426999999L, nanosUnit);
        if (-maxInUnit <= value && value <= maxInUnit) {
            long nanos = nanosUnit.convert(value, sourceUnit);
            jg7 companion = bl0.v;
            int assertionsEnabled = cl0.a;
            return nanos << 1;
        }
        // Out-of-range values in units ordered at or after MILLISECONDS are passed to uq4.b as a
        // magnitude and the sign is put back afterwards; Long.MIN_VALUE is first raised by one
        // because Math.abs of it stays negative.
        if (unit.compareTo(dl0.MILLISECONDS) >= 0) {
            long sign = Long.signum(value);
            return durationOfMillis(uq4.b(Math.abs(value < -9223372036854775807L ? -9223372036854775807L : value), unit) * sign);
        }
        // Out-of-range values in units ordered below MILLISECONDS are converted to milliseconds
        // and passed to ba4.b with the bounds plus and minus 4611686018427387903 before encoding.
        return durationOfMillis(ba4.b(TimeUnit.MILLISECONDS.convert(value, sourceUnit), -4611686018427387903L, 4611686018427387903L));
    }

    public static final long durationOfMillis(long millis) {
        bl0.v.getClass();
        int assertionsEnabled = cl0.a;
        // The millisecond form shifts left once and sets the low bit, so 3 ms is stored as 7.
        return (millis << 1) + 1L;
    }

    // Compiled Kotlin code may throw these checked exceptions without declaring them.
    public static final boolean validateReflection(String errorMessage, g11 check) {
        try {
            // The if (false) throws never run; they let javac accept the three catch clauses for
            // checked exceptions that check.a() does not declare.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (NoSuchFieldException) null;
            }
            // A null from check.a() throws NullPointerException on unboxing, and nothing here
            // catches it.
            boolean valid = (Boolean) check.a();
            if (!valid) {
                Log.e("ReflectionGuard", errorMessage);
            }
            return valid;
        } catch (ClassNotFoundException classNotFound) {
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(errorMessage));
        } catch (NoSuchMethodException noSuchMethod) {
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(errorMessage));
        } catch (NoSuchFieldException noSuchField) {
            Log.e("ReflectionGuard", "NoSuchField: ".concat(errorMessage));
        }
        // This line is reached only after one of the three reflection exceptions was caught and
        // logged with its kind as a prefix.
        return false;
    }

    /**
     * Creates an instance through a public no-argument constructor. A missing constructor, or a
     * newInstance failing for instantiation or access reasons, is reported and gives null. A
     * constructor that exists but is not public raises RuntimeException; that and any exception
     * from the constructor itself leave through sneakyThrow.
     */
    public static z93 newInstanceOf(Class clazz){
        try {
            try {
                Constructor declaredConstructor = clazz.getDeclaredConstructor(null);
                if (Modifier.isPublic(declaredConstructor.getModifiers())) {
                    try {
                        Object newInstance = declaredConstructor.newInstance(null);
                        newInstance.getClass();
                        // A class that is not a z93 fails here with ClassCastException, which also
                        // leaves through sneakyThrow.
                        return (z93) newInstance;
                    } catch (InstantiationException instantiationError) {
                        Logger2.reportInstantiationFailure("Cannot create an instance of ", clazz, instantiationError);
                        return null;
                    } catch (IllegalAccessException accessError) {
                        Logger2.reportInstantiationFailure("Cannot create an instance of ", clazz, accessError);
                        return null;
                    }
                }
                throw new RuntimeException("Cannot create an instance of " + clazz);
            } catch (NoSuchMethodException noSuchMethod) {
                Logger2.reportInstantiationFailure("Cannot create an instance of ", clazz, noSuchMethod);
                return null;
            }
        } catch (Throwable error) {
            throw MediaUtils.sneakyThrow(error);
        }
    }

    public static my newDeferred() {
        my deferred = new my(true);
        deferred.M(null);
        return deferred;
    }

    /**
     * Closes a statement for the read helpers, and does nothing for a null statement. When a cause
     * is given, closing goes through AlbumTypes.closeResource, and any failure is handed to ee7.a
     * with that cause instead of being thrown, so the caller's own error is the one it rethrows.
     */
    public static final void closeQuietly(px2 statement, Throwable cause){
        try {
            if (statement != null) {
                if (cause != null) {
                    try {
                        AlbumTypes.closeResource(statement);
                        return;
                    } catch (Throwable closeError) {
                        ee7.a(cause, closeError);
                        return;
                    }
                }
                // Without a cause, an AutoCloseable is closed directly and any failure is rethrown
                // unchecked through sneakyThrow; an ExecutorService is shut down and waited on;
                // any other type goes to ErrorThrower.throwUnsupportedType.
                if (statement instanceof AutoCloseable) {
                    statement.close();
                    return;
                } else if (statement instanceof ExecutorService) {
                    ExecutorService executorService = (ExecutorService) statement;
                    // The common ForkJoinPool is left running.
                    if (executorService != ForkJoinPool.commonPool()) {
                        boolean isTerminated = executorService.isTerminated();
                        if (!isTerminated) {
                            executorService.shutdown();
                            boolean interrupted = false;
                            // Waits in one-day steps until the executor has terminated. The first
                            // interrupt calls shutdownNow and the wait goes on; the thread's
                            // interrupt flag is set again once the executor has stopped.
                            while (!isTerminated) {
                                try {
                                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException interruption) {
                                    if (!interrupted) {
                                        executorService.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    ErrorThrower.throwUnsupportedType();
                    return;
                }
            }
        } catch (Throwable error) {
            throw MediaUtils.sneakyThrow(error);
        }
    }

    /**
     * Each set bit of defaultsMask replaces one argument: 1 gives hn0.n for the context, 2 gives
     * -3 for the capacity and 4 gives SUSPEND; with mask 5 the call passes hn0.n, the given
     * capacity and SUSPEND.
     */
    public static qw0 sendWithDefaults(g21 flow, l61 context, int capacity, kp onBufferOverflow, int defaultsMask){
        return flow.b((defaultsMask & 1) != 0 ? hn0.n : context,
                (defaultsMask & 2) != 0 ? -3 : capacity,
                (defaultsMask & 4) != 0 ? kp.SUSPEND : onBufferOverflow);
    }
}
