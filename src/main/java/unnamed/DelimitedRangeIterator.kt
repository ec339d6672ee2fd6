/*
 * Splits source.input into the ranges between successive delimiter matches and yields them lazily.
 * hasNext and next share a cached item that calculateNext fills, and the last range always runs to
 * the end of the input.
 */
package unnamed

internal class DelimitedRangeIterator(
    private val source: RegexMatchSource
) : Iterator<IntRange> {

    // -1: next item not computed yet, 0: no more items, 1: next item ready
    private var nextState: Int = -1
    private var nextItem: IntRange? = null
    private var nextSearchIndex = source.startIndex.coerceIn(0, source.input.length)
    private var nextMatchStart = nextSearchIndex
    private var matchCount = 0

    override fun hasNext(): Boolean {
        if (nextState == -1) {
            calculateNext()
        }

        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1) {
            calculateNext()
        }

        if (nextState == 0) throw NoSuchElementException()

        val result = nextItem as IntRange
        nextItem = null
        nextState = -1

        return result
    }

    private fun calculateNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
            return
        }

        nextState = 1

        // When limit is positive it caps the range count. With limit 2, the second call makes
        // matchCount 2, so the whole remainder becomes the last range.
        if (source.limit > 0 && ++matchCount >= source.limit || nextSearchIndex > source.input.length) {
            nextItem = nextMatchStart..source.input.lastIndex
            nextSearchIndex = -1

            return
        }

        val (index, length) = source.nextMatch(source.input, nextSearchIndex) ?: run {
            nextItem = nextMatchStart..source.input.lastIndex
            nextSearchIndex = -1

            return
        }

        nextItem = nextMatchStart until index
        nextMatchStart = index + length
        // After a zero-length match the search steps one past it, so the same spot is not matched
        // again.
        nextSearchIndex = nextMatchStart + (if (length == 0) 1 else 0)
    }
}
