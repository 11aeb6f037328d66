/*
 * Immutable wrapper that carries one AppComponent reference, set once at construction.
 */
package app.di;

// 应用组件持有者
public final class SingletonComponentHolder {

    public final AppComponent singletonComponent;

    public SingletonComponentHolder(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
