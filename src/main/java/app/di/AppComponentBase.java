package app.di;

import dagger.hilt.android.internal.managers.OooO0OO_2;

import o00O0OO0.OooO00o_2;

import o00O0Oo0.OooO0O0_2;

/**
 * 应用级组件的基类
 */
public abstract class AppComponentBase implements
        AppInjector,
        OooO00o_2.OooO00o_3,
        OooO0OO_2.OooO00o_2,
        OooO0O0_2 {
}
