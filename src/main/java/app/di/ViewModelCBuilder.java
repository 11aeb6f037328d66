package app.di;

import oo0o0O0.OooO00o_2;

/**
 * Carries the app and activity-retained components so a view-model component can be built from
 * both.
 */
public final class ViewModelCBuilder implements OooO00o_2 {

  public final AppComponent singletonComponent; // AppComponent参照

  public final ActivityRetainedCImpl activityRetainedComponent; // ActivityRetainedComponent 参照

  // 构造函数：持有上级 Component 参照
  public ViewModelCBuilder(AppComponent singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent) {
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;
  }

}
