/*
 * Collects header lines into a HeaderList until an empty line, drawing each line's length from a
 * 262144 budget that persists across readHeaders calls on the same reader.
 */
package io;

import java.io.EOFException;

import stream.LineSource;

import http.HeaderList;

public final class HeaderReader {
    public long remaining;
    public final LineSource source;

    public HeaderReader(LineSource source) {
        this.source = source;
        this.remaining = 262144L;
    }

    /** Reads header lines until an empty line, charging each line against the remaining budget. */
    public final HeaderList readHeaders() throws EOFException {
        HeaderList.Builder builder = new HeaderList.Builder();
        while (true) {
            // The current budget is the read limit; after a 100-character line it drops to 262044.
            String line = this.source.readLine(this.remaining);
            this.remaining -= line.length();
            if (line.length() == 0) {
                return builder.build();
            }
            builder.add(line);
        }
    }
}
