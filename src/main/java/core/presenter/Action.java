/*
 * A no-argument task that presenters hand to views to run later.
 */
package core.presenter;

public interface Action {
    void call();
}
