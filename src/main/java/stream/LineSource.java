package stream;

import java.io.EOFException;

/**
 * A source of text lines, as io.HeaderReader reads them.
 */
public interface LineSource {
    /**
     * Returns the next line without its line break; throws EOFException when the source ends first
     * or the line is longer than limit characters.
     */
    String readLine(long limit) throws EOFException;
}
