package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ActivityRetainedCImpl extends ActivityRetainedBase {
  /**
   * Alias of this, handed to ViewModelCBuilder as its activity-retained parent.
   */
  public final ActivityRetainedCImpl selfComponent = this;
  public final AppComponent singletonComponent; // 应用组件
  public Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

  public ActivityRetainedCImpl(AppComponent singletonComponent) {
    this.singletonComponent = singletonComponent;
    initialize();  // 构造时触发初始化
  }

  /**
   * Runs from the constructor, so the provider is set before getActivityRetainedLifecycle can be called.
   */
  @SuppressWarnings("unchecked") private void initialize() {
    // 初始化时创建提供者实例
    this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>());
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return activityRetainedLifecycleProvider.get();
  }

  @Override
  public ActivityCBuilder activityComponentBuilder() {
    return new ActivityCBuilder(singletonComponent, selfComponent);
  }

  /**
   * Ignores its type argument: get() always builds a new RetainedLifecycleImpl and casts it unchecked to T.
   */
  public static final class SwitchingProvider<T> implements Provider<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      return (T) new RetainedLifecycleImpl();
    }
  }
}
