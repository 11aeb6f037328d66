package app.di;

/**
 * Exposes the view-model component it was created for to callers.
 */
public final class ViewModelCFactory {
  public final ViewModelCImpl viewModelComponent;

  // 仅保存第三个参数
  public ViewModelCFactory(
      AppComponent singletonComponent,
      ActivityRetainedCImpl activityRetainedComponent,
      ViewModelCImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

}
