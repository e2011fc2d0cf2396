/*
 * Wraps a data buffer as a box iterator that spans from the buffer's current position to its
 * limit. Building one moves the underlying buffer's position to the end. close does nothing, and
 * the text form is model(...) around the buffer's own text.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class ModelWrapper extends BoxIterator {
    static {
        ConfigProvider.register(ModelWrapper.class);
    }

    /**
     * Covers the whole content, starting at the current position and advancing to the limit.
     * Example: position 8 and limit 100 give end 100.
     */
    public ModelWrapper(DataBuffer dataSource, BoxParser parser) {
        ByteBuffer content = (ByteBuffer) dataSource.data;
        long size = content.limit() - dataSource.position();
        this.buffer = dataSource;
        this.position = dataSource.position();
        // Position plus size equals the limit, so the content buffer is left fully consumed and
        // endPosition reads the limit.
        content.position((int) (dataSource.position() + size));
        this.endPosition = dataSource.position();
        this.boxParser = parser;
    }

    @Override
    public final void close() {
    }

    @Override
    public final String toString() {
        DataBuffer box = this.buffer;
        String value = box.toString();
        int length = String.valueOf(value).length();
        // The extra 7 is the length of "model(" and ")" together, so the builder needs no growth.
        StringBuilder sb = new StringBuilder(length + 7);
        sb.append("model(");
        sb.append(value);
        sb.append(")");
        return sb.toString();
    }
}
