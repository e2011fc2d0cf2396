/*
 * Map builder for bimaps. Each put returns the builder itself for chaining, maps are produced only
 * through buildOrThrow, and build is rejected.
 */
package unnamed;

import java.util.Map;

public final class ImmutableBiMapBuilder extends MapBuilder {

	@Override
	public final ImmutableMap build() {
		throw new UnsupportedOperationException("Not supported for bimaps");
	}

	public final void putEntry(String str, Integer num) {
		super.put(str, num);
	}

	@Override
	public final MapBuilder put(Object key, Object value) {
		super.put(key, value);
		return this;
	}


	@Override
	public final MapBuilder putAll(Map map) {
		// Entries of any map are added.
		putAllEntries(map.entrySet());
		return this;
	}

	@Override
	public final MapBuilder putAllEntries(Iterable iterable) {
		super.putAllEntries(iterable);
		return this;
	}


	@Override
	public final ImmutableBiMapImpl buildOrThrow() {
		// An empty builder returns the shared EMPTY instance; otherwise the stored key-value array
		// and its size go to ImmutableBiMapImpl.
		int i = this.size;
		if (i == 0) {
			return ImmutableBiMapImpl.EMPTY;
		}
		return new ImmutableBiMapImpl(this.keyValues, i);
	}

	public ImmutableBiMapBuilder(int i) {
		super(i);
	}
}
