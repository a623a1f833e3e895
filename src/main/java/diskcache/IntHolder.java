/*
 * A mutable int with plain, unsynchronized get and set; sharing one across threads needs outside
 * locking.
 */
package diskcache;

/** A mutable int. */
public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
