/*
 * Immutable wrapper around one long reading whose equality, hash and text form all derive from
 * that reading alone.
 */
package app.time;

/**
 * A TimeMark backed by a single long reading.
 */
public final class ValueTimeMark implements TimeMark {

    public final long reading;

    public ValueTimeMark(long reading) {
        this.reading = reading;
    }

    @Override
    public final boolean equals(Object o) {
        if(o instanceof ValueTimeMark) {
            ValueTimeMark other = (ValueTimeMark) o;
            // Two marks with the same reading are equal even when created separately.
            return this.reading == other.reading;
        }
        else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits with XOR, so equal readings always give
        // equal hashes.
        return Long.hashCode(this.reading);
    }

    @Override
    public final String toString() {
        return "ValueTimeMark(reading=" + this.reading + ")";
    }
}
