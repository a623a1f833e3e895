package app.view;

/**
 * A ResultCallback for a text result (the saved file's path, for one).
 */
public interface StringCallback<T> extends ResultCallback<T> {
}
