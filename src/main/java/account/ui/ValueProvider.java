package account.ui;

/**
 * Hands out one stored value.
 */
public interface ValueProvider<T> {
    T getValue();
}
