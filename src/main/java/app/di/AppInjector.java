/*
 * Entry point the application component implements to inject the App instance.
 */
package app.di;

import com.pelvimex.aiocr.App;

// 应用注入接口
public interface AppInjector {
    void injectApp(App App);
}
