/*
 * Reuses instances instead of recreating them. acquire takes one from the deque, or calls the
 * subclass's create when the deque is empty. release returns items but keeps at most 20 of them.
 */
package util.pool;

import java.util.ArrayDeque;

import o000OO0o.o000oOoO_2;

public abstract class ObjectPool<T extends Poolable> {
    public final ArrayDeque<T> pool;

    public ObjectPool() {
        char[] cArr = o000oOoO_2.OooO00o;
        this.pool = new ArrayDeque<>(20);
    }

    public abstract T create();

    public final T acquire() {
        T t = this.pool.poll();
        // On an empty pool, poll returns null, so a new object is created rather than returning
        // null.
        return t == null ? create() : t;
    }

    public final void release(T t) {
        ArrayDeque<T> arrayDeque = this.pool;
        // Once 20 items are held, further released objects are dropped. Releasing null throws
        // NullPointerException from ArrayDeque.offer.
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(t);
        }
    }
}
