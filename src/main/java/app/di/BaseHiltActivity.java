/*
 * Activity base that creates one ActivityComponentManager per instance on first use and injects
 * the activity once. Both constructors register a context-available listener that calls inject().
 * inject() marks itself done, reaches the generated component through getComponentManager() and
 * calls its HiltInjector.inject(). The same manager backs generatedComponent() and
 * componentManager(), and getDefaultViewModelProviderFactory() wraps the framework factory with
 * Hilt's activity factory.
 */
package app.di;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelvimex.aiocr.MainActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * 带 Hilt 依赖注入的 Activity 基类：
 * 在 Context 可用时执行一次注入，并提供 Hilt 的 ViewModel 工厂。
 * */
public abstract class BaseHiltActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in getComponentManager sees a manager that another
     * thread has fully published.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject(). It is set before the component is fetched, so a second context callback or
     * a direct call returns at once.
     */
    private boolean injected = false;

    public BaseHiltActivity() {
        _initHiltInternal();  // 委托初始化
    }

    // 获取管理器的方法（双重检查锁，仅创建一次）
    public final ActivityComponentManager getComponentManager() {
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
    private void _initHiltInternal() {
        // The listener fires when the context becomes available during the activity's onCreate, so
        // subclass code after super.onCreate() already sees injected fields.
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public final void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    public ActivityComponentManager createComponentManager() {
         return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public GeneratedComponentManager<Object> componentManager() {
        return getComponentManager();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory is layered over the framework default, so view models outside
        // Hilt's map still fall back to it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * 仅执行一次注入
     * */
    public void inject(){
        if (!injected) {
            injected = true;
            HiltInjector injector = (HiltInjector) generatedComponent();
            // 当前实例必须是 MainActivity
            MainActivity activity = (MainActivity) this;
            injector.inject();
        }

    }
}
