package app.di;

import android.app.Application;

import com.pelvimex.aiocr.App;

import dagger.hilt.android.internal.managers.OooO0o_2;
import dagger.hilt.android.internal.managers.OooO_2;

import o00O0Oo0.OooO0OO_2;

public abstract class BaseHiltApplication extends Application implements OooO0OO_2 {
  public boolean hiltInjected = false;
  // final：只进行一次赋值，不进行替换
  public final OooO0o_2 hiltComponentManager =
      new OooO0o_2(new OooO_2() {});

  @Override
  public final Object generatedComponent() {
    return hiltComponentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(). The flag makes a repeated onCreate call skip it.
    if (!hiltInjected) {
      hiltInjected = true; // 确保仅执行一次注入
      ((AppInjector) generatedComponent()).injectApp((App) this);
    }
    super.onCreate();
  }
}
