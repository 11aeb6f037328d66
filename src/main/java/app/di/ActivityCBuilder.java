/*
 * Hilt builder of the activity-level component. It is made from the app-wide and activity-retained
 * components and turns them into the component that build returns.
 */
package app.di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * Builds the activity component (ViewModelCImpl) under the app and activity-retained components.
 */
public final class ActivityCBuilder implements ActivityComponentBuilder {
  /**
   * Both parents are kept so that build can pass them to the new component.
   */
  private final AppComponent singletonComponent;
  private final ActivityRetainedCImpl activityRetainedComponent;

  public ActivityCBuilder(AppComponent singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

  @Override
  public ActivityCBuilder activity(Activity activity) {
    return this;
  }

  /**
   * Each call returns a new ViewModelCImpl, so two builds give two separate components.
   */
  @Override
  public ActivityComponent build() {
    return new ViewModelCImpl(singletonComponent, activityRetainedComponent);
  }
}
