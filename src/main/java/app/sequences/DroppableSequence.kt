package app.sequences

/**
 * A sequence that can skip its first values without wrapping itself again (DropSequence adds the
 * counts together).
 */
interface DroppableSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
