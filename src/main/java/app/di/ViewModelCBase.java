package app.di;

import dagger.hilt.android.internal.managers.OooOO0_2;

import o00O0OO.OooO00o_2;
import o00O0OO.OooO_2;

import o00O0Oo0.OooO0O0_2;

/**
 * 提供注入、ViewModel 工厂与子组件构建入口的组件基类
 */
public abstract class ViewModelCBase implements
        HiltInjector,
        OooO00o_2.OooO00o_3,
        OooO_2,
        OooOO0_2.OooO00o_2,
        OooO0O0_2 {
}
