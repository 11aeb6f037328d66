/*
 * Declares trim, clear, get, acquire and release operations for an array pool.
 */
package util.pool;

public interface ArrayPoolAdapter {
    void trimMemory(int i);

    void clearMemory();

    <N> void release(N o);

    Object get(Class object, int size);

    Object acquire();

    @Deprecated
    void put(Object clazz);

}
