/*
 * Stores one int that is fixed at construction, and getValue returns it unchanged.
 * FACTORY.create(value) gives the same result as calling the constructor.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;

public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @NotNull
    public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
    	 public final IntHolder create(int value) {
            return new IntHolder(value);
        }
    }

}
