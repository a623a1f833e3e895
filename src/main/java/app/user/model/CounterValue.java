/*
 * Stores one int fixed at construction in a public final field with no getter;
 * FACTORY.create(value) is equivalent to the constructor.
 */
package app.user.model;

import org.jetbrains.annotations.NotNull;

public final class CounterValue {
	public final int value;

	public CounterValue(int value) {
		this.value = value;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

	public static final class Factory {

		@NotNull
		public final CounterValue create(int value) {
			return new CounterValue(value);
		}
	}

}
