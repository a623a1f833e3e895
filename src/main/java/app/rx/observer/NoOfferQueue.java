/*
 * Base QueueDisposable whose one-argument offer always throws; subclasses supply the rest of the
 * queue.
 */
package app.rx.observer;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class NoOfferQueue<T> implements QueueDisposable<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
