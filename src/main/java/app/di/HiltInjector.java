/*
 * Single injection hook that activity-level components implement for BaseHiltActivity.
 */
package app.di;

// 组件注入接口
public interface HiltInjector {
    void inject();
}
