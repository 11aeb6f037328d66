/*
 * Holds the signed-in user and the state derived from it for the screens. The repository's
 * auth-state flow is shared eagerly as `user`, and the quota, membership and attachment flows
 * follow it through flatMapLatest and combine, so they switch whenever the user changes. VIP
 * entitlement joins the in-memory privacy-agreement flag with that membership. The flag is loaded
 * from preferences in init and set by notifyPrivacyPolicyIsAgreed. The login check reads the
 * stored uid straight from the user-related DataStore.
 */
package com.pelvimex.aiocr

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger as AppLogger
import app.ocr.model.UserAttachmentVO
import app.prefs.PrefKeys
import app.di.privacyPolicyPreferences
import app.repository.AuthRepository
import app.repository.ConfigRepository
import app.repository.DocumentRepository
import app.repository.FeatureFlagSource
import app.usecase.VipFeatureUseCase
import com.google.firebase.Firebase
import com.google.firebase.auth.ktx.auth
import com.google.firebase.remoteconfig.remoteConfig
import com.pelvimex.aiocr.domain.models.transactions.google.FirebaseUserMembership
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking

class UserViewModel(
    private val configRepo: ConfigRepository,
    val vipFeatureUseCase: VipFeatureUseCase,
    val noteinFirebaseUserRepository: AuthRepository,
    val remoteConfigRepository: FeatureFlagSource,
    private val vertexAiRepo: DocumentRepository,
    val userIrrelevantDataStore: DataStore<Preferences>,
    private val userRelateDataStore: DataStore<Preferences>,
    context: Context,
) : ViewModel() {

    val firebaseAuth = com.google.firebase.ktx.Firebase.auth

    val isFirebaseUserDisabled by lazy {
        // Because of lazy, the remote-config value is read once on first access, and later config
        // fetches do not change it for this instance.
        Firebase.remoteConfig.getBoolean("rconfig_disable_notein_firebase_user")
    }

    // Logged in when a user id is stored, or always when the Notein Firebase user is disabled remotely
    suspend fun isUserLoggedInSync(): Boolean {
        // first() takes only the current preferences snapshot, and a missing uid arrives as "", so
        // it counts as logged out.
        val userIdFlow = UserIdFlow(userRelateDataStore.data)
        val result = userIdFlow.first().isNotEmpty()

        // The DataStore is read even when the remote flag is set; the flag only overrides the
        // result.
        return if (isFirebaseUserDisabled) true else result
    }

    /**
     * Stays false until the auth flow has emitted, because `user` starts at null.
     */
    val isLoggedIn: Boolean get() = user.value != null

    /** The signed-in user, under the name the screens read it by. */
    val currentUser get() = user

    val vertexAiRepository get() = vertexAiRepo

    val privacyPolicyAgreed = MutableStateFlow<Boolean?>(null)

    fun notifyPrivacyPolicyIsAgreed() {
        // Setting the in-memory value first makes hasVipEntitlements update at once, while the
        // write to disk finishes later on IO.
        this.privacyPolicyAgreed.value = true
        viewModelScope.launch(Dispatchers.IO) {
            userRelateDataStore.edit {
                // These two values are the ones the init check accepts, so on a later launch the
                // flag loads back as agreed.
                it[PrefKeys.privacyAgreementVersion] = 1
                it[PrefKeys.firstTimeEntry] = false
            }
        }
    }

    /**
     * Turns each preferences emission into exactly one uid string, with "" when the key is absent.
     */
    class UserIdFlow(private val upstream: Flow<Preferences>): Flow<String> {
        class UserIdFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                val uid = value[App.UID_KEY]

                collector.emit(uid ?: "") // 轉換 User UID
            }
        }

        override suspend fun collect(collector: FlowCollector<String>) {
            upstream.collect(UserIdFlowCollector(collector))
        }
    }

    /**
     * The onEach side effects run for every upstream emission, before stateIn drops equal values.
     * Each non-null user is marked active and has its AI quota records fetched again.
     */
    val user = noteinFirebaseUserRepository.getAuthStateFlow()
        .onEach {
            AppLogger.ROOT.setTagOnAllTrees("UserViewModel")
            AppLogger.ROOT.logInfo("user: $it")
            if (it != null) {
                vipFeatureUseCase.membershipRepository.setUserActive(it.id, active = true)
                vertexAiRepo.fetchUserAiQuotaRecords(it.id)
            }
        }
        .stateIn(
            scope = viewModelScope + Dispatchers.IO,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Switches to the granted-quota flow of the current user id and cancels the previous one; a
     * null user queries with "".
     */
    val thumbnail = user.flatMapLatest {
        vertexAiRepo.getGrantedQuota(it?.id ?: "")
    }

    val document = user.flatMapLatest {
        vertexAiRepo.getUsedQuota(it?.id ?: "")
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    val membership = user.flatMapLatest { firebaseUser ->
        when (firebaseUser) {
            // A signed-out user maps to GUEST, which differs from the null stateIn shows before
            // the first emission.
            null -> flowOf(FirebaseUserMembership.GUEST)
            else -> vipFeatureUseCase.membershipRepository
                .observeMembership(firebaseUser.id)
        }
    }.stateIn(
        scope = viewModelScope + Dispatchers.IO,
        started = SharingStarted.Eagerly,
        initialValue = null
    )

    val hasVipEntitlements = combine(privacyPolicyAgreed, membership) { isAgreed, membership ->
        AppLogger.ROOT.setTagOnAllTrees("UserViewModel")
        AppLogger.ROOT.logInfo("privacy agreed: $isAgreed, membership: $membership")
        // True only when agreement is exactly true, so null (not yet loaded) and false both give
        // false.
        isAgreed == true && membership?.membershipType != FirebaseUserMembership.MembershipType.FREE

    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * combine emits only after user, thumbnail and document have each emitted once. Missing counts
     * become 0, and the used quota goes in before the granted quota.
     */
    val userAttachmentData = combine(user, thumbnail, document) { user, thumbnail, document ->
        UserAttachmentVO(
            user?.id ?: "",
            document ?: 0,
            thumbnail ?: 0,
        )
    }.stateIn(
        scope = viewModelScope + Dispatchers.IO,
        started = SharingStarted.Eagerly,
        initialValue = null
    )


    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Counts as agreed when firstTimeEntry is stored as false or the version is 1; with
            // both keys absent, both comparisons fail and it is false.
            privacyPolicyAgreed.value = privacyPolicyPreferences(context)
                .let { it[PrefKeys.firstTimeEntry] == false || it[PrefKeys.privacyAgreementVersion] == 1 }
        }
    }
}
