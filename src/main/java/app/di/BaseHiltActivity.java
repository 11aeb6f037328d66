package app.di;

import android.content.Context;

import androidx.appcompat.app.OooOOO0_2;

import com.pelvimex.aiocr.MainActivity;

import java.util.Set;

/**
 * 带 Hilt 依赖注入的 Activity 基类：
 * 在 Context 可用时执行一次注入，并提供 Hilt 的 ViewModel 工厂。
 * */
public abstract class BaseHiltActivity extends OooOOO0_2 implements o00O0Oo0.OooO0OO_2 {
    /**
     * Volatile so the unlocked read in getComponentManager sees a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.OooO00o_2 componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards against a second injection if the listener fires again or inject() is called
     * directly.
     */
    private boolean injected = false;

    public BaseHiltActivity() {
        _initHiltInternal();  // 委托初始化
    }

    // 获取管理器的方法（双重检查锁，仅创建一次）
    public final dagger.hilt.android.internal.managers.OooO00o_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public BaseHiltActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }
    /**
     * Injection is deferred to the context-available callback because the constructor runs before
     * a Context exists.
     */
    private void _initHiltInternal() {
        addOnContextAvailableListener(
                new OooO0OO.OooO0O0_2() {
                    @Override
                    public final void OooO00o(Context context) {
                        inject();
                    }
                });
    }

    public dagger.hilt.android.internal.managers.OooO00o_2 createComponentManager() {
         return new dagger.hilt.android.internal.managers.OooO00o_2(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public o00O0Oo0.OooO0OO_2 componentManager() {
        return getComponentManager();
    }

    @Override
    public androidx.lifecycle.o000_2.OooO0O0_2 getDefaultViewModelProviderFactory() {
        androidx.lifecycle.o000_2.OooO0O0_2 defaultViewModelProviderFactory = super.getDefaultViewModelProviderFactory();
        o00O0OO.OooO00o_2.OooO0OO_2 factoryComponent =
                ((o00O0OO.OooO00o_2.OooO00o_3) o00O0Oo.o00000_2.OooOoOO(o00O0OO.OooO00o_2.OooO00o_3.class, this))
                        .OooO00o();
        // getClass() throws NullPointerException here if the component is null.
        factoryComponent.getClass();
        if (getIntent() != null) {
            getIntent().getExtras();
        }
        // Same null check for the default factory before it is wrapped.
        defaultViewModelProviderFactory.getClass();
        oo0o0O0.OooO00o_2 viewModelComponentBuilder = factoryComponent.OooO0O0;
        Set<String> viewModelKeys = factoryComponent.OooO00o;
        return new o00O0OO.OooO0o_2(viewModelKeys, defaultViewModelProviderFactory, viewModelComponentBuilder);
    }

    /**
     * 仅执行一次注入
     * */
    public void inject(){
        if (!injected) {
            injected = true;
            // The cast throws ClassCastException unless the generated component implements
            // HiltInjector.
            HiltInjector injector = (HiltInjector) generatedComponent();
            // 当前实例必须是 MainActivity
            MainActivity activity = (MainActivity) this;
            injector.inject();
        }

    }
}
