/*
 * Hilt builder of the activity-retained component. It is made from the app component, which it
 * keeps to create the retained component when build is called.
 */
package app.di;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Builds the activity-retained component (ActivityRetainedCImpl) under the app component.
 */
public final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
  private final AppComponent singletonComponent;

  public ActivityRetainedCBuilder(AppComponent singletonComponent) {
    this.singletonComponent = singletonComponent;
  }

  @Override
  public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
    return this;
  }

  /**
   * Each call returns a new ActivityRetainedCImpl over the same app component.
   */
  @Override
  public ActivityRetainedComponent build() {
    return new ActivityRetainedCImpl(singletonComponent);
  }
}
