/*
 * Wraps MutableLiveData so that each setValue reaches observers at most once. setValue raises a
 * pending flag, and every wrapped observer delivers only if it atomically clears that flag, so
 * with several observers only the first one gets the value.
 */
package app.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Only forward the value once per setValue call
        super.observe(owner, t -> {
            // A re-subscribing observer sees pending false and does not receive the old value
            // again.
            if (pending.compareAndSet(true, false))
                observer.onChanged(t);
        });
    }

    @Override
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }
}
