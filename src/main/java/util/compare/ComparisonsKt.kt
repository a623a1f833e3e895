package util.compare

/**
 * Returns a comparator that compares [Comparable] objects in their natural order.
 */
fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    @Suppress("UNCHECKED_CAST")
    (NaturalOrderComparator as Comparator<T>)

/**
 * Compares two nullable [Comparable] values, considering `null` value less than any other value.
 */
fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = compareNullable(a, b)

/**
 * Compares two nullable [Comparable] values.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int = when {
    // The identity check also covers the case where both values are null, returning 0 before the
    // null branches run.
    a === b -> 0
    // A null value sorts before any non-null value.
    a == null -> -1
    b == null -> 1
    else -> (a as Comparable<Any>).compareTo(b)
}
