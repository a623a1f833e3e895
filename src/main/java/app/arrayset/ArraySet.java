/*
 * Implements a small Set on a growable array that compares elements by identity and keeps them in
 * insertion order in elements[0..count). add rejects an element already present by a linear scan
 * and doubles the array when it is full. Only adding, clearing, membership and indexed reads work;
 * the other Set operations throw UnsupportedOperationException.
 */
package app.arrayset;


import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ArraySet<T> implements Set<T> {


    public int count = 0;
    /**
     * Slots at index count and beyond hold null; toArray and get expose them as they are.
     */
    public Object[] elements = new Object[16];

    public final void ensureCapacity(int capacity) {
        if (elements.length < capacity) {
            Object[] newElements = new Object[capacity];
            System.arraycopy(elements, 0, newElements, 0, elements.length);
            this.elements = newElements;
        }
    }

    public boolean add(T t) {
        if (!contains(t)) {
            // With the default 16 slots, the 17th distinct element finds count 16, so the array
            // grows to 32 before the element is stored at index 16.
            if (count >= this.elements.length) {
                ensureCapacity(elements.length * 2);
            }
            this.elements[count] = t;
            count = this.count + 1;
            return true;
        }
        return false;
    }

    public boolean addAll(Collection<? extends T> collection) {
        // Size before adding; the result is true if at least one element was new.
        int count = this.count;
        for (T item : collection) {
            add(item);
        }
        return count != this.count;
    }

    public void clear() {
        int i = 0;
        while (i < count) {
            // Nulls only the used slots so the removed elements can be collected; the capacity is
            // kept.
            this.elements[i] = null;
            i++;
        }
        this.count = 0;
    }

    // Elements are compared by reference.
    public boolean contains(Object obj) {
        for (int i = 0; i < this.count; i++) {
            if (this.elements[i] == obj) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAll(Collection<?> collection) {
        for (Object contains : collection) {
            if (!contains(contains)) {
                return false;
            }
        }
        return true;
    }

    public Object[] toArray() {
        // Returns the backing array itself, sized by capacity rather than count.
        return this.elements;
    }

    public <U> U[] toArray(U[] uArr) {
        throw new UnsupportedOperationException();
    }

    public T get(int i) {
        return (T) elements[i];
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        return this.count;
    }
}
