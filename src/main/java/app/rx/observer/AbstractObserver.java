/*
 * Base for an observer that sits between an upstream source and a downstream observer, presenting
 * itself downstream as a fusable queue. onSubscribe accepts one upstream, keeps it as a
 * QueueDisposable when it is one, and runs the two hooks around passing itself down. The done flag
 * lets only the first terminal signal reach downstream. Subclasses supply onNext, poll and the
 * rest of the queue contract.
 */
package app.rx.observer;

import io.reactivex.Observer;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;

public abstract class AbstractObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    public final Observer<? super R> downstream;

    public Disposable upstream;
    public QueueDisposable<T> queueDisposable;

    public boolean done;
    public int sourceMode;

    public AbstractObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Called before onSubscribe is signalled to the downstream.
     *
     * @return true if onSubscribe may be called on the downstream, otherwise false.
     */
    public boolean beforeDownstream() {
        return true;
    }

    /**
     * Called after onSubscribe has been signalled to the downstream.
     */
    public void afterDownstream() {

    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate rejects a second subscription and disposes it, so upstream is set only once.
        if (DisposableHelper.validate(upstream, d)) {
            this.upstream = d;

            if (d instanceof QueueDisposable) {
                this.queueDisposable = (QueueDisposable<T>) d;
            }
            // A false result keeps this observer from being handed downstream, and afterDownstream
            // is skipped too.
            if (beforeDownstream()) {
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    /**
     * For exceptions thrown inside subclass callbacks: fatal ones are rethrown at once; otherwise
     * upstream is cancelled before the error goes through onError and its done check.
     */
    public final void fail(Throwable e) {
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
    }

    public final int establishFusion(int mode) {
        QueueFuseable qd = queueDisposable;
        // no fusion is requested while flag 4 is set; 0 means no fusion
        if (qd != null && (mode & 4) == 0) {
            // sourceMode records the granted mode only when fusion succeeds; the caller gets the
            // same value back either way.
            int m = qd.requestFusion(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // A second error cannot go downstream after a terminal signal, so it goes to the
            // global handler instead of being lost.
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void clear() {
        queueDisposable.clear();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        return queueDisposable.isEmpty();
    }
}
