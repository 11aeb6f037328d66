package app.di;

import o00O0OO.OooO0o_2;

import o00O0Oo0.OooO0O0_2;

// ViewModel 工厂映射的基类
public abstract class ViewModelFactoryBase implements OooO0o_2.OooO0O0_2, OooO0O0_2 {
}
