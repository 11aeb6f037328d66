package app.di;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.HashMap;
import java.util.Map;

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
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Pairs the view-model keys with a fresh builder on every call.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonComponent, activityRetainedComponent));
  }

  /** The view models the factory can create, keyed by class as the Hilt runtime asks for them. */
  @Override
  public Map<Class<?>, Boolean> getViewModelKeys() {
    Map<Class<?>, Boolean> keys = new HashMap<>();
    for (String name : viewModelClassNames()) {
      keys.put(ViewModelFactoryMap.viewModelClass(name), true);
    }
    return keys;
  }

  /**
   * 可由工厂创建的 ViewModel 类名集合
   */
  public ImmutableSet<String> viewModelClassNames() {
    // Same six names as the keys in ViewModelFactoryMap.viewModelProvidersByName; adding a view model means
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
  public ViewModelCBuilder getViewModelComponentBuilder() {
    return new ViewModelCBuilder(singletonComponent, activityRetainedComponent);
  }

  @Override
  public ViewModelCFactory fragmentComponentBuilder() {
    // Passes selfComponent, so the factory holds this very instance.
    return new ViewModelCFactory(singletonComponent, activityRetainedComponent, selfComponent);
  }
}
