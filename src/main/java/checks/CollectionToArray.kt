/*
 * Copies a collection into an array by walking its iterator rather than trusting size, so a
 * collection whose size changes during the copy still yields an array sized to the elements
 * actually read. The first overload always builds a new array. The second fills the caller's array
 * when it fits and writes a null just after the last element when there is room.
 */
package checks

internal val EMPTY_ARRAY = emptyArray<Any?>()

internal fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size

    // An empty collection returns the shared EMPTY_ARRAY instance.
    if (size == 0) return EMPTY_ARRAY

    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result

            // grow by about half of the current size
            val newCapacity = (index * 3 + 1).ushr(1).takeIf { it > index }
                ?: (if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw  OutOfMemoryError())
            result = result.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            // When the iterator ends early, the array is trimmed to the count actually read.
            return result.copyOf(index)
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T : Any> collectionToArray(collection: Collection<T>, array: Array<T?>): Array<out T?> {
    val size = collection.size
    if (size == 0) {
        // For an empty collection, the caller's array comes back with a null at slot 0 when it has
        // one.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // When the caller's array is too small, reflection allocates a new array of the same component
    // type, sized to size.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result

            // grow by about half of the current size
            val newCapacity = (index * 3 + 1).ushr(1).takeIf { it > index }
                ?: (if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw  OutOfMemoryError())
            result = result.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            // Here index < result.size, so there is a free slot: an array of 5 holding 3 elements
            // gets array[3] = null.
            if (result === array) {
                array[index] = null
                return array
            }

            return result.copyOf(index)
        }
    }
}
