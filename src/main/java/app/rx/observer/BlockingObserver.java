/*
 * Waits on a one-count latch for the single terminal signal of a Single, Maybe or Completable and
 * hands the result to the waiting thread. Each terminal callback records its value or error and
 * counts down; blockingGet then returns the value, null after onComplete, or throws the error.
 */
package app.rx.observer;

import java.util.concurrent.CountDownLatch;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

public final class BlockingObserver<T> extends CountDownLatch implements SingleObserver<T>, CompletableObserver, MaybeObserver<T> {


    public Throwable error;

    public T value;

    public Disposable upstream;

    public volatile boolean disposed;

    public BlockingObserver() {
        super(1);
    }

    public T blockingGet() {
        // Skips waiting once a signal has arrived; verifyNonBlocking lets RxJava refuse to block
        // on threads it marks as non-blocking.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupted wait cancels the source before the interruption is rethrown
                // unchecked.
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        // Covers dispose running before onSubscribe: the volatile flag makes the late upstream get
        // disposed at once.
        if (disposed) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }

    public void dispose() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }
}
