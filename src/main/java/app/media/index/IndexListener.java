/*
 * Declares three callbacks: readTo consumes input from an InputReader up to limit and returns a
 * boolean or throws one of the listed exceptions; the others receive a seek position, or a
 * timestamp with a block number.
 */
package app.media.index;

import errors.DataException;
import errors.FormatException;
import errors.ParsingException;
import errors.ReadException;
import errors.SourceException;
import errors.StreamException;
import extractor.InputReader;

import java.io.EOFException;

public interface IndexListener {
    boolean readTo(InputReader input, long limit) throws EOFException, ReadException, DataException, SourceException, FormatException, StreamException, ParsingException;
    void onSeekPosition(long position);
    void onBlockSeek(long timestamp, int block);
}
