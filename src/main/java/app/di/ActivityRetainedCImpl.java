package app.di;

import o00O0OO.OooOO0_2;

import o00OOOo.OooOOO0_2;

public final class ActivityRetainedCImpl extends ActivityRetainedBase {
  /**
   * Alias of this, handed to ViewModelCBuilder as its activity-retained parent.
   */
  public final ActivityRetainedCImpl selfComponent = this;
  public final AppComponent singletonComponent; // 应用组件
  public OooOOO0_2<o00O0O0O.OooO00o_2> viewModelCFactoryProvider;

  public ActivityRetainedCImpl(AppComponent singletonComponent) {
    this.singletonComponent = singletonComponent;
    initialize();  // 构造时触发初始化
  }

  /**
   * Runs from the constructor, so the provider is set before OooO00o can be called.
   */
  @SuppressWarnings("unchecked") private void initialize() {
    // 初始化时创建提供者实例
    this.viewModelCFactoryProvider = oo0oOO0.OooO00o_2.OooO00o(new SwitchingProvider<>());
  }

  @Override
  public o00O0O0O.OooO00o_2 OooO00o() {
    return viewModelCFactoryProvider.get();
  }

  @Override
  public ViewModelCBuilder OooO0O0() {
    return new ViewModelCBuilder(singletonComponent, selfComponent);
  }

  /**
   * Ignores its type argument: get() always builds a new OooOO0_2 and casts it unchecked to T.
   */
  public static final class SwitchingProvider<T> implements OooOOO0_2<T> {
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      return (T) new OooOO0_2();
    }
  }
}
