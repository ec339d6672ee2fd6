/*
 * Lazily yields the ranges between delimiters. The work happens in DelimitedRangeIterator, which
 * reads this source's fields.
 */
package unnamed

/**
 * The delimited-ranges sequence of the Kotlin standard library (private there): the input, where
 * to start, how many ranges at most (0 = no limit), and how to find the next delimiter from an
 * index (its start and length, or null when there is none).
 */
internal class RegexMatchSource(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val nextMatch: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    /**
     * Each call builds a new iterator over this unchanging source, so the sequence can be walked
     * more than once.
     */
    override fun iterator(): Iterator<IntRange> = DelimitedRangeIterator(this)
}
