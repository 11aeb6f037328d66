/*
 * Builder Hilt uses to create a view-model-level component. It keeps the application and
 * activity-retained components and turns them into a new ViewModelFactoryMap on each build().
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelCBuilder implements ViewModelComponentBuilder {

  public final AppComponent singletonComponent; // AppComponent参照

  public final ActivityRetainedCImpl activityRetainedComponent; // ActivityRetainedComponent 参照

  // 构造函数：持有上级 Component 参照
  public ViewModelCBuilder(AppComponent singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  /**
   * The handle is dropped and the builder is returned for chaining, so nothing built here receives
   * a SavedStateHandle. viewModelLifecycle does the same with its argument.
   */
  @Override
  public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
    return this;
  }

  @Override
  public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    return this;
  }

  @Override
  public ViewModelComponent build() {
    return new ViewModelFactoryMap(singletonComponent, activityRetainedComponent);
  }

}
