/*
 * Writes a two-value pair as field 1 and field 2, using the two field types stored in an
 * EngineHolder. computeSize adds zq3.c for each field, using the same field numbers and types that
 * writeTo passes to zq3.b.
 */
package unnamed;

import java.io.IOException;

public final class PairCodec {
    public final EngineHolder pair;

    public PairCodec(ou3 fieldType, ou3 fieldType2, Object obj) {
        // The holder's first and second members keep the field types for field 1 and field 2.
        this.pair = new EngineHolder(fieldType, fieldType2, obj, (byte) 21);
    }

    public static void writeTo(CodedWriter codedWriter, EngineHolder engineHolder, Object obj, Object obj2) throws IOException {
        zq3.b(codedWriter, (ou3) engineHolder.first, 1, obj);
        zq3.b(codedWriter, (ou3) engineHolder.second, 2, obj2);
    }

    public static int computeSize(EngineHolder engineHolder, Object obj, Object obj2) {
        ou3 fieldType = (ou3) engineHolder.first;
        ou3 fieldType2 = (ou3) engineHolder.second;
        return zq3.c(fieldType, 1, obj) + zq3.c(fieldType2, 2, obj2);
    }
}
