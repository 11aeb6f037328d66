/*
 * Builds the app's object graph. Each field holds a Provider, and SwitchingProvider.get builds the
 * object for one index by pulling its dependencies from the component's other providers. Two Room
 * databases, two preference DataStores, one OkHttp client with a Retrofit instance over it,
 * MapStruct mappers and the repositories built from them are all reached this way. A
 * SwitchingProvider case runs only when some get call needs its object, so asking for the VIP use
 * case (index 33) pulls in the user, billing and remote-config chains. Three providers are wrapped
 * in DoubleCheck and hand out one shared instance.
 */
package app.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.room.Room
import app.api.OcrApi
import app.auth.interceptor.AuthTokenInterceptor
import app.auth.interceptor.RequestInterceptor
import app.billing.PurchaseApi
import app.billing.impl.BillingApiClient
import app.billing.impl.BillingDaoHolder
import app.billing.impl.GoogleBillingDataSource
import app.billing.impl.GoogleBillingRepoImpl
import app.config.ConfigSource
import app.config.ConfigStore
import app.config.ReadWriteLockHolder
import app.core.DatabaseCallbacks
import app.core.ServiceLocator
import app.data.user.NoteinFirebaseUserRepoImpl
import app.datastore.PreferenceDataStores
import app.db.query.AiOcrTextPageDao
import app.db.query.FirebaseUserDao
import app.db.query.PurchaseDao2
import app.db.query.QuotaRecordDao
import app.db.query.SessionDao
import app.db.query.TextSessionDao
import app.usecase.VipFeatureUseCase
import app.ocr.datasource.AiOcrSessionLocalDataSource
import app.ocr.datasource.QuotaRecordCleaner
import app.ocr.datasource.VertexAiRemoteGoogleDataSource
import app.ocr.datasource.SessionDaoHolder
import app.ocr.datasource.TextRecognizeSessionLocalDataSource
import app.remoteconfig.RemoteConfigProvider
import app.repo.AiOcrSessionRepoImpl
import app.repo.AiOcrTextPageRepositoryImpl
import app.repo.NoteinAiQuotaRepoImpl
import app.repo.TextRecognizeSessionRepositoryImpl
import app.repository.AuthRepository
import app.config.DataSourceRepository
import app.repository.DocumentRepository
import app.user.datasource.FirebaseUserLocalDataSource
import app.user.datasource.FirebaseUserRemoteDataSource
import app.util.MiscUtils
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet
import com.google.gson.Gson
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.data.db.AiOcrDatabase
import com.pelvimex.aiocr.data.db.CommonDatabase
import com.pelvimex.aiocr.data.repo.remoteconfig.FirebaseRemoteConfigDataSource
import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService
import com.pelvimex.aiocr.domain.mapper.AiOcrSessionMapper
import com.pelvimex.aiocr.domain.mapper.AiOcrTextPageMapper
import com.pelvimex.aiocr.domain.mapper.NoteinAiQuotaRecordMapper
import com.pelvimex.aiocr.domain.mapper.NoteinFirebaseUserMapper
import com.pelvimex.aiocr.domain.mapper.NoteinGooglePurchaseMapper
import com.pelvimex.aiocr.domain.mapper.TextRecognizeSessionMapper
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.mapstruct.factory.Mappers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The appModule's applicationContext is read again in each case that needs a Context rather than
 * kept in a field of its own, and each such case null-checks it before use.
 */
class AppComponent(@JvmField val appModule: ApplicationContextModule) : AppComponentBase() {

    /**
     * Same object as this; it is the reference handed to each ActivityRetainedCBuilder.
     */
    val selfComponent: AppComponent = this

    /**
     * Index 2 is the SwitchingProvider case that opens the Room database "orion_ai_ocr"; the DAO
     * cases 1, 9, 12 and 16 all read their DAO from this provider.
     */
    var aiOcrDatabaseProvider: Provider<AiOcrDatabase> =
        MiscUtils.wrapInFlow(this, 2)

    var aiOcrDaoProvider: Provider<QuotaRecordDao> =
        MiscUtils.wrapInFlow(this, 1)

    @JvmField
    var dataStoreProvider: Provider<DataStore<Preferences>> =
        MiscUtils.wrapInFlow(this, 3)

    /**
     * Index 6 builds the OkHttp client, which itself reads dataStoreProvider for its auth
     * interceptor.
     */
    var okHttpClientProvider: Provider<OkHttpClient> =
        MiscUtils.wrapInFlow(this, 6)

    /**
     * Retrofit (index 5) serves the OcrApi, user API and purchase API cases 4, 22 and 25, so all
     * three go through one client and one base URL.
     */
    var retrofitProvider: Provider<Retrofit> =
        MiscUtils.wrapInFlow(this, 5)

    var vertexAiServiceProvider: Provider<OcrApi> =
        MiscUtils.wrapInFlow(this, 4)

    var aiQuotaRecordMapperProvider: Provider<NoteinAiQuotaRecordMapper> =
        MiscUtils.wrapInFlow(this, 7)

    @JvmField
    var vertexRepositoryProvider: Provider<DocumentRepository> =
        DoubleCheck.provider(SwitchingProvider<DocumentRepository>(this, 0))

    var sessionDaoProvider: Provider<SessionDao> =
        MiscUtils.wrapInFlow(this, 9)

    var aiOcrSessionMapperProvider: Provider<AiOcrSessionMapper> =
        MiscUtils.wrapInFlow(this, 10)

    @JvmField
    var aiOcrSessionRepositoryProvider: Provider<AiOcrSessionRepoImpl> =
        MiscUtils.wrapInFlow(this, 8)

    var textRecognizeDaoProvider: Provider<TextSessionDao> =
        MiscUtils.wrapInFlow(this, 12)

    var textRecognizeSessionMapperProvider: Provider<TextRecognizeSessionMapper> =
        MiscUtils.wrapInFlow(this, 13)

    @JvmField
    var textRecognizeSessionProvider: Provider<TextRecognizeSessionRepositoryImpl> =
        MiscUtils.wrapInFlow(this, 11)

    var textPageDaoProvider: Provider<AiOcrTextPageDao> =
        MiscUtils.wrapInFlow(this, 16)

    /**
     * Although the field is called textPageRepositoryProvider, index 15 builds a SessionDaoHolder
     * around the text page DAO (index 16), and case 14 uses it as the local source of the text
     * page repository.
     */
    var textPageRepositoryProvider: Provider<SessionDaoHolder> =
        MiscUtils.wrapInFlow(this, 15)

    var aiOcrTextPageMapperProvider: Provider<AiOcrTextPageMapper> =
        MiscUtils.wrapInFlow(this, 17)

    @JvmField
    var textPageServiceProvider: Provider<AiOcrTextPageRepositoryImpl> =
        MiscUtils.wrapInFlow(this, 14)

    @JvmField
    var remoteConfigSourceProvider: Provider<RemoteConfigProvider> =
        MiscUtils.wrapInFlow(this, 18)

    var commonDatabaseProvider: Provider<CommonDatabase> =
        MiscUtils.wrapInFlow(this, 21)

    var commonDaoProvider: Provider<FirebaseUserDao> =
        MiscUtils.wrapInFlow(this, 20)

    var firebaseUserApiServiceProvider: Provider<NoteinFirebaseUserApiService> =
        MiscUtils.wrapInFlow(this, 22)

    var firebaseUserMapperProvider: Provider<NoteinFirebaseUserMapper> =
        MiscUtils.wrapInFlow(this, 23)

    @JvmField
    var firebaseUserRepositoryProvider: Provider<AuthRepository> =
        DoubleCheck.provider(SwitchingProvider<AuthRepository>(this, 19))

    var googlePurchaseApiServiceProvider: Provider<PurchaseApi> =
        MiscUtils.wrapInFlow(this, 25)

    var googlePurchaseDaoProvider: Provider<PurchaseDao2> =
        MiscUtils.wrapInFlow(this, 26)

    var googlePurchaseMapperProvider: Provider<NoteinGooglePurchaseMapper> =
        MiscUtils.wrapInFlow(this, 27)

    @JvmField
    var googlePurchaseRepositoryProvider: Provider<GoogleBillingRepoImpl> =
        MiscUtils.wrapInFlow(this, 24)

    var billingProvider: Provider<ReadWriteLockHolder> =
        MiscUtils.wrapInFlow(this, 29)

    @JvmField
    var billingDataStoreProvider: Provider<DataStore<Preferences>> =
        MiscUtils.wrapInFlow(this, 31)

    var billingSourceProviderAlt: Provider<ConfigStore> =
        MiscUtils.wrapInFlow(this, 30)

    var billingRepoMapperProvider: Provider<ConfigSource> =
        MiscUtils.wrapInFlow(this, 32)

    var billingRepositoryProvider: Provider<DataSourceRepository> =
        DoubleCheck.provider(SwitchingProvider<DataSourceRepository>(this, 28))

    @JvmField
    var vipFeatureUseCaseProvider: Provider<VipFeatureUseCase> =
        MiscUtils.wrapInFlow(this, 33)

    override fun injectApp(app: App) {
        // The worker factory is built from an empty map of worker bindings, so it holds no
        // per-class factories to look up.
        app.workerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(ImmutableMap.of())
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        // Binds no Boolean values, so callers get an empty, unmodifiable set.
        return ImmutableSet.of<Boolean>()
    }

    override fun retainedComponentBuilder(): ActivityRetainedCBuilder {
        // Every call returns a new ActivityRetainedCBuilder bound to this component.
        return ActivityRetainedCBuilder(selfComponent)
    }

    /** Builds the binding selected by [index]. */
    class SwitchingProvider<T>(val component: AppComponent, val index: Int) : Provider<T> {
        /**
         * Each call builds a fresh object for its index; sharing comes only from the DoubleCheck
         * wrapping. The "as T" casts are unchecked because of type erasure, so a provider declared
         * with the wrong T for its index fails with ClassCastException where the value is first
         * used, not here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Indices run from 0 to 33, and any other index throws AssertionError. Cases that need
            // other objects call those providers' get, so building index 4 (OcrApi) walks 4 to
            // Retrofit 5, to OkHttp 6, to DataStore 3.
            return when (index) {
                0 -> {
                    // Quota repository: the cleaner pairs the quota DAO (index 1) with the
                    // preference store, the remote source pairs OcrApi (index 4) with a store, and
                    // the mapper comes from index 7.
                    val dao = component.aiOcrDaoProvider.get()
                    val dataStore = component.dataStoreProvider.get()
                    val cleaner = QuotaRecordCleaner(dao, dataStore)

                    val api = component.vertexAiServiceProvider.get()
                    // dataStoreProvider.get is called a second time rather than reusing dataStore;
                    // whether both are one object depends on how that provider was made.
                    val dataStore2 = component.dataStoreProvider.get()
                    val syncRepo = VertexAiRemoteGoogleDataSource(api, dataStore2)

                    val mapper = component.aiQuotaRecordMapperProvider.get()

                    val ctx = component.appModule.applicationContext
                    // Preconditions.checkNotNullFromProvides throws NullPointerException when the
                    // module gives no context, so a missing context fails here rather than later
                    // inside the repository.
                    Preconditions.checkNotNullFromProvides(ctx)

                    NoteinAiQuotaRepoImpl(cleaner, syncRepo, mapper, ctx) as T
                }

                1 -> {
                    val db = component.aiOcrDatabaseProvider.get()
                    val dao = db.getQuotaDao()
                    // The DAO returned by getQuotaDao is null-checked the same way; cases 9, 12,
                    // 16, 20 and 26 repeat this pattern for their own DAOs.
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                2 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    // Every run of this case builds a new RoomDatabase object for the same file
                    // name, so sharing one database rests on the provider at index 2.
                    val builder = Room.databaseBuilder(ctx, AiOcrDatabase::class.java, "orion_ai_ocr")
                    // Room uses DatabaseCallbacks as migrations when the stored schema version
                    // differs. If none covers a version change, Room throws when it opens the
                    // database rather than wiping the data, unlike the common database in case 21.
                    builder.addMigrations(DatabaseCallbacks)
                    builder.build() as T
                }

                3 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val store = PreferenceDataStores.provideDataStore(ctx)
                    store as T
                }

                4 -> {
                    val retrofit = component.retrofitProvider.get()
                    val api = retrofit.create(OcrApi::class.java)
                    api as T
                }

                5 -> {
                    val okHttp = component.okHttpClientProvider.get()
                    // A default Gson maps JSON field names to property names unchanged unless the
                    // model classes annotate them.
                    val gson = Gson()
                    // The back end's address; the setting "aiocr.backend.url" points runs and tests
                    // at another one (the local back end).
                    Retrofit.Builder()
                        .client(okHttp)
                        .baseUrl(System.getProperty("aiocr.backend.url") ?: "https://ocr-server.example")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build() as T
                }

                6 -> {
                    // The preference store and the context are fetched first because
                    // AuthTokenInterceptor needs both.
                    val dataStore = component.dataStoreProvider.get()
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)

                    // Read and write timeouts are raised to 60 seconds each; the connect timeout
                    // keeps OkHttp's default.
                    val builder = OkHttpClient.Builder()
                        .hostnameVerifier(ServiceLocator.injector)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)

                    val interceptor = RequestInterceptor()
                    // interceptors() is the builder's own modifiable list, so adding to it
                    // registers the interceptor. Application interceptors run in list order, so
                    // RequestInterceptor sees each request before AuthTokenInterceptor does.
                    val interceptors = builder.interceptors()
                    interceptors.add(interceptor)

                    val authInterceptor = AuthTokenInterceptor(dataStore, ctx)
                    interceptors.add(authInterceptor)

                    builder.build() as T
                }

                7 -> {
                    // Mappers.getMapper loads the MapStruct-generated implementation of the mapper
                    // interface by reflection; cases 10, 13, 17, 23 and 27 do the same for their
                    // mappers.
                    Mappers.getMapper(NoteinAiQuotaRecordMapper::class.java) as T
                }

                8 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val sessionDao = component.sessionDaoProvider.get()
                    // The session local source needs the context plus the session DAO from index
                    // 9.
                    val holder = AiOcrSessionLocalDataSource(ctx, sessionDao)

                    val mapper = component.aiOcrSessionMapperProvider.get()
                    AiOcrSessionRepoImpl(holder, mapper) as T
                }

                9 -> {
                    val db = component.aiOcrDatabaseProvider.get()
                    val dao = db.getSessionDao()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                10 -> {
                    Mappers.getMapper(AiOcrSessionMapper::class.java) as T
                }

                11 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val textDao = component.textRecognizeDaoProvider.get()
                    // Same shape as case 8, but over the text session DAO (index 12) and the
                    // mapper from index 13.
                    val localSource = TextRecognizeSessionLocalDataSource(ctx, textDao)

                    val mapper = component.textRecognizeSessionMapperProvider.get()
                    TextRecognizeSessionRepositoryImpl(localSource, mapper) as T
                }

                12 -> {
                    val db = component.aiOcrDatabaseProvider.get()
                    val dao = db.getTextSessionDao()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                13 -> {
                    Mappers.getMapper(TextRecognizeSessionMapper::class.java) as T
                }

                14 -> {
                    // The SessionDaoHolder from index 15 serves as the local source, paired with
                    // the mapper from index 17.
                    val localSource = component.textPageRepositoryProvider.get()
                    val mapper = component.aiOcrTextPageMapperProvider.get()
                    AiOcrTextPageRepositoryImpl(localSource, mapper) as T
                }

                15 -> {
                    val pageDao = component.textPageDaoProvider.get()
                    SessionDaoHolder(pageDao) as T
                }

                16 -> {
                    val db = component.aiOcrDatabaseProvider.get()
                    val dao = db.getTextPageDao()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                17 -> {
                    Mappers.getMapper(AiOcrTextPageMapper::class.java) as T
                }

                18 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    // A new Firebase remote config source is made here from the context and handed
                    // straight to RemoteConfigProvider.
                    val ds = FirebaseRemoteConfigDataSource(ctx)
                    RemoteConfigProvider(ds) as T
                }

                19 -> {
                    // The user repository joins a local source (the user DAO from the common
                    // database, the preference store and the context) with a remote source over
                    // the Retrofit user API (index 22).
                    val commonDao = component.commonDaoProvider.get()
                    val dataStore = component.dataStoreProvider.get()
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val localSource = FirebaseUserLocalDataSource(commonDao, dataStore, ctx)

                    val apiService = component.firebaseUserApiServiceProvider.get()
                    val remoteSource = FirebaseUserRemoteDataSource(apiService)

                    val dataStore2 = component.dataStoreProvider.get()
                    val mapper = component.firebaseUserMapperProvider.get()

                    NoteinFirebaseUserRepoImpl(localSource, remoteSource, dataStore2, mapper) as T
                }

                20 -> {
                    val db = component.commonDatabaseProvider.get()
                    val dao = db.getFirebaseUserDao()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                21 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val builder = Room.databaseBuilder(ctx, CommonDatabase::class.java, "orion_common")
                    // If the stored schema version changes with no migration path, Room drops and
                    // recreates the "orion_common" tables, so the user and purchase rows kept
                    // there are lost.
                    builder.fallbackToDestructiveMigration()
                    builder.build() as T
                }

                22 -> {
                    val retrofit = component.retrofitProvider.get()
                    retrofit.create(NoteinFirebaseUserApiService::class.java) as T
                }

                23 -> {
                    Mappers.getMapper(NoteinFirebaseUserMapper::class.java) as T
                }

                24 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    // GoogleBillingDataSource gets only the context. The API client and the DAO
                    // holder each wrap one dependency: the purchase API on the shared Retrofit
                    // (index 25) and the purchase DAO from the common database (index 26).
                    val billingDataSrc = GoogleBillingDataSource(ctx)

                    val purchaseApi = component.googlePurchaseApiServiceProvider.get()
                    val apiClient = BillingApiClient(purchaseApi)

                    val purchaseDao = component.googlePurchaseDaoProvider.get()
                    val daoHolder = BillingDaoHolder(purchaseDao)

                    val mapper = component.googlePurchaseMapperProvider.get()

                    GoogleBillingRepoImpl(billingDataSrc, apiClient, daoHolder, mapper) as T
                }

                25 -> {
                    val retrofit = component.retrofitProvider.get()
                    retrofit.create(PurchaseApi::class.java) as T
                }

                26 -> {
                    val db = component.commonDatabaseProvider.get()
                    val dao = db.getPurchaseDao()
                    Preconditions.checkNotNullFromProvides(dao)
                    dao as T
                }

                27 -> {
                    Mappers.getMapper(NoteinGooglePurchaseMapper::class.java) as T
                }

                28 -> {
                    // The lock holder (29), a ConfigStore over the billing preference store (30,
                    // 31) and a plain ConfigSource (32) together form the DataSourceRepository.
                    val rwLock = component.billingProvider.get()
                    val configStore = component.billingSourceProviderAlt.get()
                    val configSource = component.billingRepoMapperProvider.get()
                    DataSourceRepository(rwLock, configStore, configSource) as T
                }

                29 -> {
                    ReadWriteLockHolder() as T
                }

                30 -> {
                    ConfigStore(component.billingDataStoreProvider.get()) as T
                }

                31 -> {
                    val ctx = component.appModule.applicationContext
                    Preconditions.checkNotNullFromProvides(ctx)
                    val store = PreferenceDataStores.provideBillingDataStore(ctx)
                    store as T
                }

                32 -> {
                    ConfigSource() as T
                }

                33 -> {
                    // Because firebaseUserRepositoryProvider is wrapped in DoubleCheck, userRepo1
                    // and userRepo2 are the same instance, passed in two parameter slots.
                    val userRepo1 = component.firebaseUserRepositoryProvider.get()
                    val userRepo2 = component.firebaseUserRepositoryProvider.get()
                    val purchaseRepo = component.googlePurchaseRepositoryProvider.get()
                    val remoteConfig = component.remoteConfigSourceProvider.get()
                    VipFeatureUseCase(userRepo1, userRepo2, purchaseRepo, remoteConfig) as T
                }

                else -> throw AssertionError(index)
            }
        }
    }
}
