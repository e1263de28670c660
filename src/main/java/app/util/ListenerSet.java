/*
 * Listener registry in which each listener is paired with the Handler it is called on. notifyAll
 * posts the event to every handler. Removing a listener marks its holder released, so events
 * already queued for it are dropped. CopyOnWriteArrayList allows removal while iterating.
 */
package app.util;

import android.os.Handler;

import com.google.android.exoplayer2.util.Assertions;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet<T> {
    private final CopyOnWriteArrayList<ListenerHolder<T>> listeners = new CopyOnWriteArrayList<>();

    public interface Listener2<T> {
        void onEvent(T t);
    }

    public void add(Handler handler, T listener) {
        Assertions.checkArgument(handler != null && listener != null);
        // Removing first means adding the same listener again replaces its holder and handler
        // instead of creating a duplicate.
        remove(listener);
        this.listeners.add(new ListenerHolder<>(handler, listener));
    }

    public void notifyAll(Listener2<T> listener2) {
        for (ListenerHolder<T> holder : this.listeners) {
            holder.post(listener2);
        }
    }

    public void remove(T listener) {
        for (ListenerHolder<T> holder : this.listeners) {
            // Matches by identity, not equals.
            if (ListenerHolder.getListener(holder) == listener) {
                // Released before it is removed, so any dispatch still queued on the handler sees
                // the flag and skips the listener.
                holder.release();
                this.listeners.remove(holder);
            }
        }
    }

    public static final class ListenerHolder<T> {
        private boolean released;
        private final Handler handler;
        private final T listener;

        public ListenerHolder(Handler handler, T listener) {
            this.handler = handler;
            this.listener = listener;
        }

        public static Object getListener(ListenerHolder listenerHolder) {
            return listenerHolder.listener;
        }

        private void dispatch(Listener2 listener2) {
            if (this.released) {
                return;
            }
            // Runs on the handler's thread, after the post in post().
            listener2.onEvent(this.listener);
        }

        public void post(final Listener2<T> listener2) {
            this.handler.post(() -> dispatch(listener2));
        }

        public void release() {
            this.released = true;
        }
    }
}
