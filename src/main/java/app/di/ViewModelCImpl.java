package app.di;

import com.google.common.collect.ImmutableSet;

import o00O0OO.OooO00o_2;

public final class ViewModelCImpl extends ViewModelCBase {
  public final AppComponent singletonComponent;
  public final ViewModelCImpl selfComponent = this;
  public final ActivityRetainedCImpl activityRetainedComponent;

  public ViewModelCImpl(
      AppComponent singletonComponent, ActivityRetainedCImpl activityRetainedComponent
      ) {
    this.singletonComponent = singletonComponent; // 应用
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public OooO00o_2.OooO0OO_2 OooO00o() {
    // Pairs the class-name set with a fresh builder on every call.
    return new OooO00o_2.OooO0OO_2(OooO0O0(), new ViewModelCBuilder(singletonComponent, activityRetainedComponent));
  }

  /**
   * 可由工厂创建的 ViewModel 类名集合
   */
  @Override
  public ImmutableSet<String> OooO0O0() {
    // Same six names as the keys in ViewModelFactoryMap.OooO00o; adding a view model means
    // updating both lists.
    return ImmutableSet.of(
        "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel",
        "com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel",
        "com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel",
        "com.pelvimex.aiocr.RemoteConfigViewModel",
        "com.pelvimex.aiocr.ui.ocr.viewmodel.ScannedPageSelectorViewModel",
        "com.pelvimex.aiocr.UserViewModel");
  }

  @Override
  public void inject() {
  }

  @Override
  public ViewModelCBuilder OooO0Oo() {
    return new ViewModelCBuilder(singletonComponent, activityRetainedComponent);
  }

  @Override
  public ViewModelCFactory OooO0o0() {
    // Passes selfComponent, so the factory holds this very instance.
    return new ViewModelCFactory(singletonComponent, activityRetainedComponent, selfComponent);
  }
}
