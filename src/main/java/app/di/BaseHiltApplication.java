/*
 * Application base that builds the Hilt AppComponent on demand through a single
 * ApplicationComponentManager. It injects the App instance once in onCreate, before the
 * framework's onCreate runs.
 */
package app.di;

import android.app.Application;

import com.pelvimex.aiocr.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseHiltApplication extends Application implements GeneratedComponentManager<Object> {
  public boolean hiltInjected = false;
  // final：只进行一次赋值，不进行替换
  public final ApplicationComponentManager hiltComponentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          // Called by the manager to create the component, with this application wrapped as the
          // context module.
          return new AppComponent(new ApplicationContextModule(BaseHiltApplication.this));
        }
      });

  @Override
  public final Object generatedComponent() {
    return hiltComponentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    if (!hiltInjected) {
      hiltInjected = true; // 确保仅执行一次注入
      ((AppInjector) generatedComponent()).injectApp((App) this);
    }
    super.onCreate();
  }
}
