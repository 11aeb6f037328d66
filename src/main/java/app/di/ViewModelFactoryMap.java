/*
 * Supplies Hilt's view-model runtime with one provider per view model, each a
 * ViewModelSwitchingProvider tagged with a fixed id. The constructor creates the six providers.
 * viewModelProvidersByName pairs each provider with a class name, and getHiltViewModelMap turns
 * those names into Class keys through viewModelClass. When the runtime calls get() on a provider,
 * its id picks the switch branch that pulls repositories and the application Context from the
 * shared AppComponent and builds a new view model.
 */
package app.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.ViewModel;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.pelvimex.aiocr.RemoteConfigViewModel;
import com.pelvimex.aiocr.UserViewModel;
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel;
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;
import com.pelvimex.aiocr.ui.ocr.viewmodel.ScannedPageSelectorViewModel;
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel;

import app.usecase.VipFeatureUseCase;

import app.repository.AiOcrSessionRepository;
import app.repository.AuthRepository;
import app.repository.ConfigRepository;
import app.repository.DocumentRepository;
import app.repository.OcrTextRepository;
import app.repository.FeatureFlagSource;

import app.ocr.recognize.AiOcrRecognizer;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryMap extends ViewModelFactoryBase {
  /**
   * Source of every repository, data store and context module the providers read. The constructor
   * hands this same object to all six providers.
   */
  public final AppComponent singletonComponent;
  // 每个 ViewModel 对应一个按编号切换的 Provider
  public ViewModelSwitchingProvider aiOcrViewModelProvider;
  public ViewModelSwitchingProvider aiQuotaPayViewModelProvider;
  public ViewModelSwitchingProvider firebaseLoginViewModelProvider;
  public ViewModelSwitchingProvider remoteConfigViewModelProvider;
  public ViewModelSwitchingProvider scannedPageSelectorViewModelProvider;
  public ViewModelSwitchingProvider userViewModelProvider;

  public ViewModelFactoryMap(AppComponent singletonComponent,
      final ActivityRetainedCImpl activityRetainedComponent
      ) {
    this.singletonComponent = singletonComponent; // 应用组件
    // Ids 0 to 5 select the branch in ViewModelSwitchingProvider.get(). Each id must match the
    // view model whose name is keyed to this provider in viewModelProvidersByName.
    this.aiOcrViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,0);
    this.aiQuotaPayViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,1);
    this.firebaseLoginViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,2);
    this.remoteConfigViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,3);
    this.scannedPageSelectorViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,4);
    this.userViewModelProvider = new ViewModelSwitchingProvider(singletonComponent, this,5);
  }

  /**
   * ViewModel 类名到其 Provider 的映射
   */
  /** The same providers keyed by class, as the Hilt runtime asks for them. */
  @Override
  @SuppressWarnings("unchecked")
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // Rebuilt on each call. Each of the six names is resolved with Class.forName, so a renamed or
    // missing class fails here with IllegalStateException rather than at construction.
    Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
    ((Map<String, Provider<ViewModel>>) viewModelProvidersByName()).forEach((name, provider) -> map.put(viewModelClass(name), provider));
    return map;
  }

  /** No view model here is assisted-injected. */
  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    // Always empty: every view model here comes from getHiltViewModelMap instead.
    return ImmutableMap.of();
  }

  /**
   * Resolves a fully qualified name and turns the checked ClassNotFoundException into an unchecked
   * IllegalStateException, so the lambda in getHiltViewModelMap and the loop in ViewModelCImpl
   * need no try block.
   */
  static Class<?> viewModelClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Builds a new map on each call from the provider fields as they stand then. The builder rejects
   * a repeated name at build(), and the raw return type is why getHiltViewModelMap needs an
   * unchecked cast.
   */
  public ImmutableMap viewModelProvidersByName() {
    return ImmutableMap.builderWithExpectedSize(6)
        .put("com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel", aiOcrViewModelProvider)
        .put("com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel", aiQuotaPayViewModelProvider)
        .put("com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginViewModel", firebaseLoginViewModelProvider)
        .put("com.pelvimex.aiocr.RemoteConfigViewModel", remoteConfigViewModelProvider)
        .put("com.pelvimex.aiocr.ui.ocr.viewmodel.ScannedPageSelectorViewModel", scannedPageSelectorViewModelProvider)
        .put("com.pelvimex.aiocr.UserViewModel", userViewModelProvider).build();
  }

  /**
   * Provider whose int id, fixed at construction, decides which view model get() builds. The type
   * argument is never checked, and each result is cast unchecked to T.
   */
  public static final class ViewModelSwitchingProvider<T> implements Provider<T> {
    public final AppComponent singletonComponent;
    /**
     * The factory map that created this provider; only case 0 reads it, to get the recognizer's
     * dependencies.
     */
    public final ViewModelFactoryMap ownerModule;
    public final int providerId;

    public ViewModelSwitchingProvider(AppComponent singletonComponent,
        ViewModelFactoryMap ownerModule,
        int providerId) {
      this.singletonComponent = singletonComponent;
      this.ownerModule = ownerModule;
      this.providerId = providerId;
    }

    /** 按编号创建对应的 ViewModel */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Each call builds a new view model. For example, RemoteConfigViewModel.class maps to
      // remoteConfigViewModelProvider, whose id 3 selects the branch that passes the remote config
      // source into RemoteConfigViewModel.
      switch (providerId) {
        case 0: {
          DocumentRepository documentRepository = singletonComponent.vertexRepositoryProvider.get();
          AiOcrSessionRepository aiOcrSessionRepository = singletonComponent.aiOcrSessionRepositoryProvider.get();
          ConfigRepository textRecognizeRepository = singletonComponent.textRecognizeSessionProvider.get();
          OcrTextRepository ocrTextRepository = singletonComponent.textPageServiceProvider.get();
          FeatureFlagSource configRepository = singletonComponent.remoteConfigSourceProvider.get();
          AuthRepository authRepository = singletonComponent.firebaseUserRepositoryProvider.get();
          // 识别器的依赖取自所属工厂的应用组件
          AppComponent ownerComponent = ownerModule.singletonComponent;
          // The constructor passes its own singletonComponent and itself to every provider, so
          // ownerComponent is the same AppComponent as singletonComponent. These four dependencies
          // come from the same providers as those above, each asked once more.
          DocumentRepository recognizerDocumentRepository = ownerComponent.vertexRepositoryProvider.get();
          OcrTextRepository recognizerOcrTextRepository = ownerComponent.textPageServiceProvider.get();
          AiOcrSessionRepository recognizerSessionRepository = ownerComponent.aiOcrSessionRepositoryProvider.get();
          FeatureFlagSource recognizerConfigRepository = ownerComponent.remoteConfigSourceProvider.get();
          Context recognizerContext = ApplicationContextModule_ProvideContextFactory.provideContext(ownerComponent.appModule);
          // checkNotNullFromProvides throws NullPointerException when the context module yields
          // null, so a missing context fails here rather than inside the recognizer.
          Preconditions.checkNotNullFromProvides(recognizerContext);
          // The recognizer is built first because AiOcrViewModel takes it as a constructor
          // argument alongside the six repositories.
          AiOcrRecognizer recognizer = new AiOcrRecognizer(recognizerDocumentRepository,
              recognizerOcrTextRepository,
              recognizerSessionRepository,
              recognizerConfigRepository,
              recognizerContext);
          // The view model's own context is fetched and checked apart from the recognizer's,
          // through the same context module.
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.appModule);
          Preconditions.checkNotNullFromProvides(context);
          return (T) new AiOcrViewModel(documentRepository,
              aiOcrSessionRepository,
              textRecognizeRepository,
              ocrTextRepository,
              configRepository,
              authRepository,
              recognizer,
              context);
        }

        // The context is checked before the three repositories are requested, so a null context
        // stops construction before any repository provider runs.
        case 1: {
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.appModule);
          Preconditions.checkNotNullFromProvides(context);
          return (T) new AiQuotaPayViewModel(context,
              singletonComponent.googlePurchaseRepositoryProvider.get(),
              singletonComponent.vertexRepositoryProvider.get(),
              singletonComponent.remoteConfigSourceProvider.get());
        }

        // Needs no context, only the user repository and the session repository, in that
        // constructor order.
        case 2:
          return (T) new FirebaseLoginViewModel(singletonComponent.firebaseUserRepositoryProvider.get(),
              singletonComponent.aiOcrSessionRepositoryProvider.get());

        case 3:
          // Takes only the remote config source, which ids 0, 1 and 5 also read.
          return (T) new RemoteConfigViewModel(singletonComponent.remoteConfigSourceProvider.get());

        case 4: {
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.appModule);
          Preconditions.checkNotNullFromProvides(context);
          return (T) new ScannedPageSelectorViewModel(context);
        }

        case 5: {
          // All seven providers run before the context check, so a null context is found only
          // after them. The argument order below must match UserViewModel's constructor.
          ConfigRepository purchaseRepository = singletonComponent.textRecognizeSessionProvider.get();
          VipFeatureUseCase vipFeatureUseCase = singletonComponent.vipFeatureUseCaseProvider.get();
          AuthRepository authRepository = singletonComponent.firebaseUserRepositoryProvider.get();
          FeatureFlagSource configRepository = singletonComponent.remoteConfigSourceProvider.get();
          DocumentRepository documentRepository = singletonComponent.vertexRepositoryProvider.get();
          DataStore<Preferences> billingDataStore = singletonComponent.billingDataStoreProvider.get();
          DataStore<Preferences> dataStore = singletonComponent.dataStoreProvider.get();
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.appModule);
          Preconditions.checkNotNullFromProvides(context);
          return (T) new UserViewModel(purchaseRepository,
              vipFeatureUseCase,
              authRepository,
              configRepository,
              documentRepository,
              billingDataStore,
              dataStore,
              context);
        }

        default:
          // Reached only by an id outside 0 to 5, which ViewModelFactoryMap's constructor never
          // uses. The AssertionError carries the id, for example 6.
          throw new AssertionError(providerId);
      }
    }
  }
}
