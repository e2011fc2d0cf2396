/*
 * Reads a count-prefixed run of typed flags from a ProtoReader into a FlagSet, and compares and
 * hashes sets through the wrapped FlagList.
 */
package unnamed;

import java.io.IOException;

public final class FlagSet {
  public static final FlagSet EMPTY;

  static {
    int marker = CollectionBase.MARKER;
    EMPTY = new FlagSet(FlagList.EMPTY);
  }

  /**
   * Each entry starts with a long tag whose bits above the low three hold the id as a delta from
   * the last nonzero id, and an id of 0 means a name string follows instead.
   */
  public static FlagSet read(ProtoReader reader) throws IOException {
    int result = reader.readInt();
    // A negative count is reported through Failures.throwUnsupported, and null is returned if that
    // call comes back.
    if (result < 0) {
      Failures.throwUnsupported("Negative number of flags");
      return null;
    }
    int marker = CollectionBase.MARKER;
    FlagListBuilder builder = new FlagListBuilder(4);
    long flagId = 0;
    // A count of 0 skips the loop and wraps an empty built list.
    for (int i = 0; i < result; ++i) {
      long tag = reader.readLong();
      int tagAsInt = (int) tag;
      // Example: tag 42 gives id 5 and type 2, and if the previous nonzero id was 7 the stored id
      // becomes 12.
      long id = tag >>> 3;
      String name = null;
      if (id == 0L) {
        name = reader.readString();
      } else if ((id += flagId) > 2305843009213693951L) {
        Failures.throwUnsupported("Flag name larger than max size");
        return null;
      }
      // The low three bits of the tag hold the value type.
      int type = tagAsInt & 7;
      Flag entry;
      switch (type) {
        // Type 5 carries a byte array, type 3 a double kept as its raw bits, type 2 a long and
        // type 4 a string, while types 0 and 1 read nothing more and store 0.
        case 5:
          byte[] bytes = reader.readBytes();
          entry = new Flag(id,
              name,
              type,
              /* longValue= */ 0,
              bytes);
          break;
        case 3:
          long fixed64 = Double.doubleToRawLongBits(reader.readDouble());
          entry = new Flag(id,
              name,
              type,
              fixed64,
              /* bytesValue= */ null);
          break;
        case 2:
          long varint = reader.readLong();
          entry = new Flag(id,
              name,
              type,
              varint,
              /* bytesValue= */ null);
          break;
        case 1:
          long fixed64_a = 0L;
          entry = new Flag(id, name, type, fixed64_a, /* bytesValue= */ null);
          break;
        case 0:
          long varint_a = 0L;
          entry = new Flag(id, name, type, varint_a, /* bytesValue= */ null);
          break;
        case 4:
          String string = reader.readString();
          entry = new Flag(id, name, type, /* longValue= */ 0, string);
          break;
        default:
          Failures.throwUnsupported("Unrecognized flag type " + type);
          return null;
      }
      // Named entries with id 0 leave the delta base unchanged, so the next numbered flag counts
      // from the last numbered one.
      if (entry.id != 0L) {
        flagId = entry.id;
      }
      builder.add(entry);
    }
    return new FlagSet(builder.build());
  }

  public final FlagList flags;

  public FlagSet(FlagList flags0) {
    flags = flags0;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof FlagSet))
      return false;
    return flags.equals(((FlagSet) o).flags);
  }

  @Override
  public final int hashCode() {
    return CollectionHashes.hash(flags);
  }
}
