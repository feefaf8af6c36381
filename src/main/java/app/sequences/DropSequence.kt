package app.sequences

/**
 * A sequence that skips the first [count] values of the underlying [sequence] and returns the rest.
 * @param [count] must be non-negative.
 */
public class DropSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DroppableSequence<T> {

    /**
     * Zero is allowed and passes every value through.
     */
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    // Adds the skips together; wraps this sequence instead if the sum overflows.
    public override fun drop(n: Int): DropSequence<T> =
        (count + n).let { if (it < 0) DropSequence(this, n) else DropSequence(sequence, it) }

    /**
     * Each iterator keeps its own countdown, so the sequence can be iterated again. For example,
     * count 2 over a,b,c,d yields c,d.
     */
    public override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left: Int = count

        override fun next(): T {
            // Skipping happens on the first call. With fewer than count values, the underlying
            // next() throws.
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.next()
        }

        override fun hasNext(): Boolean {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.hasNext()
        }
    }

}
