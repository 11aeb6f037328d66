package app.di;

import dagger.hilt.android.internal.managers.OooO00o_2;
import dagger.hilt.android.internal.managers.OooO0OO_2;

import o00O0O0o.OooO0O0_2;

/**
 * 随 Activity 保留的组件的基类
 */
public abstract class ActivityRetainedBase implements
        OooO0O0_2,
        OooO00o_2.OooO00o_3,
        OooO0OO_2.OooO0OO_3,
        o00O0Oo0.OooO0O0_2 {}
