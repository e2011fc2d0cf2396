/*
 * Records where a box body starts and ends inside a buffer-backed source and moves past it,
 * keeping the BoxFactory so the body's contents can be read later.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ChunkReader extends BoxIterator implements ParsableBox {
    @Override
    public final void readFrom(BufferDataSource source, ByteBuffer header, long contentSize, BoxFactory parser) {
        source.position();
        header.remaining();
        header.remaining();
        this.buffer = source;
        this.position = source.position();
        ((Buffer) (ByteBuffer) source.data).position((int) (source.position() + contentSize));
        this.endPosition = source.position();
        this.boxParser = parser;
    }
}
