// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): makes a Task and completes
// it once, with a result or an exception.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    @NonNull
    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            // The library throws DuplicateTaskCompletionException, a subclass of
            // IllegalStateException, for a second completion; this stub throws a plain
            // IllegalStateException.
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null, false);
    }

    public void setException(@NonNull Exception e) {
        if (!trySetException(e)) {
            // As in setResult, this stub throws a plain IllegalStateException where the library
            // throws DuplicateTaskCompletionException.
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(@NonNull Exception e) {
        return task.complete(null, e, false);
    }

    public boolean trySetCanceled() {
        return task.complete(null, null, true);
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {
        private static final Executor MAIN = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete, canceled;
        private TResult result;
        private Exception exception;

        synchronized boolean complete(TResult result, Exception exception, boolean canceled) {
            if (complete) {
                return false;
            }
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            this.complete = true;
            for (Runnable runnable : pending) {
                runnable.run();
            }
            pending.clear();
            notifyAll();
            return true;
        }

        private synchronized void whenComplete(Runnable runnable) {
            if (complete) {
                runnable.run();
            } else {
                pending.add(runnable);
            }
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && !canceled && exception == null;
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                // The library throws CancellationException for a canceled task; this stub throws
                // IllegalStateException.
                throw new IllegalStateException("Task was canceled");
            }
            if (exception != null) {
                // The library wraps the failure in RuntimeExecutionException, but this stub wraps
                // it in IllegalStateException, so code that catches RuntimeExecutionException
                // misses it here.
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public synchronized <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @NonNull
        @Override
        public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(MAIN, listener);
        }

        @NonNull
        @Override
        public Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
            whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
            return this;
        }

        @NonNull
        @Override
        public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
            return addOnSuccessListener(MAIN, listener);
        }

        @NonNull
        @Override
        public Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
            whenComplete(() -> {
                if (isSuccessful()) {
                    executor.execute(() -> listener.onSuccess(result));
                }
            });
            return this;
        }

        @NonNull
        @Override
        public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
            return addOnFailureListener(MAIN, listener);
        }

        @NonNull
        @Override
        public Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
            whenComplete(() -> {
                if (exception != null) {
                    executor.execute(() -> listener.onFailure(exception));
                }
            });
            return this;
        }
    }
}
