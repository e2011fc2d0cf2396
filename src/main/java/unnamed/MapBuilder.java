/*
 * Keys and values are stored interleaved in one array, and size counts pairs, so pair i sits at
 * slots 2i and 2i+1. put and putAllEntries grow the array before they write. Both builds pass the
 * array, the count and this builder to ImmutableMapImpl.create. buildOrThrow also throws any
 * DeferredFailure recorded in failure.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Collects alternating keys and values and builds an immutable map from them.
 */
public class MapBuilder {
  public Object[] keyValues;

  public int size;

  public DeferredFailure failure;

  public MapBuilder(int initialCapacity) {
    // Capacity is given in entries, with two slots each: 4 entries allocates 8 slots.
    this.keyValues = new Object[initialCapacity << 1];
    this.size = 0;
  }

  public ImmutableMap build() {
    return buildInternal(false);
  }

  /**
   * Returns a newly-created immutable map, or throws the recorded failure if one was set.
   */
  public ImmutableMap buildOrThrow() {
    return buildInternal(true);
  }

  public final ImmutableMapImpl buildInternal(boolean throwOnFailure) {
    if (throwOnFailure) {
      DeferredFailure deferredFailure = failure;
      if (deferredFailure != null) {
        throw deferredFailure.exception();
      }
    }
    ImmutableMapImpl map = ImmutableMapImpl.create(size, keyValues, this);
    // Failure is checked again after create, which receives this builder.
    if (throwOnFailure) {
      DeferredFailure deferredFailure2 = failure;
      if (deferredFailure2 != null) {
        throw deferredFailure2.exception();
      }
    }
    return map;
  }

  public MapBuilder put(Object key, Object value) {
    // Here + binds tighter than <<, so this is (size + 1) * 2: with size 3, 8 slots are needed.
    int size = this.size + 1 << 1;
    Object[] objArr = this.keyValues;
    if (size > objArr.length) {
      this.keyValues = Arrays.copyOf(objArr, CapacityUtils.expandedCapacity(objArr.length, size));
    }
    // If this check throws, nothing has been written and size is unchanged; only the array may
    // already have grown.
    MediaTypeParser.checkEntryNotNull(key, value);
    Object[] objArr2 = this.keyValues;
    int i = this.size;
    int i2 = i << 1;
    objArr2[i2] = key;
    objArr2[i2 + 1] = value;
    this.size = i + 1;
    return this;
  }

  public MapBuilder putAll(Map map) {
    return putAllEntries(map.entrySet());
  }

  public final void putEntry(Map.Entry entry) {
    put(entry.getKey(), entry.getValue());
  }

  public MapBuilder putAllEntries(Iterable iterable) {
    if (iterable != null) {
      // Reserves (size + n) * 2 slots at once so the loop below does not regrow per entry; the
      // cast requires the Iterable to be a Collection.
      int size = this.size + ((Collection) iterable).size() << 1;
      Object[] objArr = this.keyValues;
      if (size > objArr.length) {
        this.keyValues = Arrays.copyOf(objArr, CapacityUtils.expandedCapacity(objArr.length, size));
      }
    }
    for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
      putEntry(entry);
    }
    return this;
  }
}
