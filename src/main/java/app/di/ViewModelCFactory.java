/*
 * Fragment component builder that keeps only the ViewModelCImpl and wraps it in an
 * ActivityRetainedCImplAdapter on build.
 */
package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class ViewModelCFactory implements FragmentComponentBuilder {
  public final ViewModelCImpl viewModelComponent;

  // 仅保存第三个参数
  public ViewModelCFactory(
      AppComponent singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent,
      ViewModelCImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public ViewModelCFactory fragment(Fragment fragment) {
    return this;
  }

  @Override
  public FragmentComponent build() {
    // The fragment passed to fragment() is ignored, so each call returns a new adapter around the
    // same view-model component, whatever the fragment.
    return new ActivityRetainedCImplAdapter(viewModelComponent);
  }

}
