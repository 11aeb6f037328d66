/*
 * Fragment-level component that ViewModelCFactory.build() hands out. It answers Hilt's request for
 * an internal view-model factory by forwarding to the wrapped ViewModelCImpl, and every listener
 * and injector callback it implements does nothing.
 */
package app.di;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * 将工厂请求转交给 {@link ViewModelCImpl}
 */
public final class ActivityRetainedCImplAdapter extends ActivityRetainedCBase {
  public final ViewModelCImpl viewModelComponent;

  public ActivityRetainedCImplAdapter(ViewModelCImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return viewModelComponent.getHiltInternalFactoryFactory();
  }


  /**
   * Each callback from here on has an empty body, so calling any of them has no effect and injects
   * nothing into a fragment.
   */
  @Override
  public void onDone2() {
    
  }

  @Override
  public void onResult2() {
    
  }

  @Override
  public void injectFragment() {
    
  }

  @Override
  public void onComplete2() {
    
  }

  @Override
  public void onCancel() {
    
  }

  @Override
  public void onSuccess() {
    
  }

  @Override
  public void onTimeout() {
    
  }

  @Override
  public void onFailure() {
    
  }

  @Override
  public void inject() {
    
  }

  @Override
  public void onPagesUpdated() {
    
  }

  @Override
  public void onComplete() {
    
  }

  @Override
  public void onError() {
    
  }

  @Override
  public void onResult() {
    
  }

  @Override
  public void onState() {
    
  }

  @Override
  public void onDone() {
    
  }
}
