package app.di;

import o00O0OO.OooO00o_2;

/**
 * 将工厂请求转交给 {@link ViewModelCImpl}
 */
public final class ActivityRetainedCImplAdapter extends ActivityRetainedCBase {
  public final ViewModelCImpl viewModelComponent;

  public ActivityRetainedCImplAdapter(ViewModelCImpl viewModelComponent) {
    this.viewModelComponent = viewModelComponent;
  }

  @Override
  public OooO00o_2.OooO0OO_2 OooO00o() {
    // Builds a new factory component on every call rather than caching one.
    return viewModelComponent.OooO00o();
  }


  /**
   * The injector callbacks required by ActivityRetainedCBase do nothing here, so calling them has
   * no effect.
   */
  @Override
  public void OooO() {
    
  }

  @Override
  public void OooO0O0() {
    
  }

  @Override
  public void OooO0OO() {
    
  }

  @Override
  public void OooO0Oo() {
    
  }

  @Override
  public void OooO0o() {
    
  }

  @Override
  public void OooO0o0() {
    
  }

  @Override
  public void OooO0oO() {
    
  }

  @Override
  public void OooO0oo() {
    
  }

  @Override
  public void OooOO0() {
    
  }

  @Override
  public void OooOO0O() {
    
  }

  @Override
  public void OooOO0o() {
    
  }

  @Override
  public void OooOOO() {
    
  }

  @Override
  public void OooOOO0() {
    
  }

  @Override
  public void OooOOOO() {
    
  }

  @Override
  public void OooOOOo() {
    
  }
}
