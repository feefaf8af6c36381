package app.sequences

/**
 * A sequence which returns the values of the underlying [sequence] for which [predicate] returns [sendWhen].
 *
 * The operation is _stateless_ and can be applied lazily.
 */
public class FilteringSequence<T>(
    val sequence: Sequence<T>,
    val predicate: (T) -> Boolean
) : Sequence<T> {
    /**
     * Fixed at true, so only values whose predicate returns true are returned.
     */
    val sendWhen: Boolean = true

    /**
     * Each call starts a fresh pass over the underlying sequence.
     */
    public override fun iterator(): Iterator<T> = FilteringIterator(this)
}
