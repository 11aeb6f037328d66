/*
 * Routes calls from many unrelated callback interfaces to one stored payload. Each method casts
 * the payload to the type it expects and passes it, with the arguments, to a helper on that type.
 * Payload and opcode are fixed at construction. Methods with several targets switch on opcode,
 * while onPurchasesResponse, OooO0O0, logEvent, onEventTrigger, subscribe and test ignore it.
 * Opcode values only mean something within one method: 2 selects the analytics manager in accept
 * but the metrics store in execute. A payload or argument of the wrong type for the chosen branch
 * fails at its cast.
 */
package app.dispatch

import android.os.Bundle
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.debug.internal.DebugAppCheckProvider
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager
import com.google.firebase.inappmessaging.internal.CampaignCacheClient
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector
import com.google.firebase.inappmessaging.internal.RateLimitProto
import com.google.firebase.inappmessaging.internal.RateLimiterClient
import com.google.firebase.inappmessaging.internal.TestDeviceHelper
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.internal.firebase.inappmessaging.v1.CampaignProto
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel
import java.util.concurrent.CountDownLatch
import sources.OnSubscribeCallback
import streams.StreamCallback
import streams.StreamEmitter
import callbacks.ValueFunction
import callbacks.ValuePredicate
import callbacks.ValueConsumer
import functions.Function2
import events.EventChannel
import emitters.CreateSource
import collections.EmptyCollections
import app.logging.Logger

// One adapter for many callback interfaces; opcode picks the wrapped action for the shared method names.
class MultiCallbackAdapter(
    val payload: Any?,
    val opcode: Int
) : PurchasesCallback, androidx.fragment.app.o000OOo_2, SynchronizationGuard.CriticalSection<Any?>,
    SuccessContinuation<Any?, Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>,
    ValueConsumer, ValuePredicate, ProgramaticContextualTriggers.Listener,
    StreamCallback, MetricsLoggerClient.EngagementMetricsLoggerInterface,
    Transformer<Any?, Any?>, OnSubscribeCallback, EventChannel.Callback, ValueFunction {

    /**
     * Reports a billing result to the AiQuotaPayViewModel held in payload. A null purchase list
     * becomes the empty list, so the view model always receives a list, and the response is logged
     * under the same tag before any event is chosen.
     */
    override fun onPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>?) {
        val viewModel = payload as AiQuotaPayViewModel
        val purchaseList: List<Purchase> = purchases ?: EmptyCollections.EMPTY_LIST
        val logger = Logger.ROOT

        logger.setTagOnAllTrees("AiQuotaPayViewModel")
        logger.logInfo("handleClientPayResponse: $billingResult, $purchaseList")

        // Code 0 with any pending purchase only logs and sends no event. Code 0 with none sends
        // Retry, code 1 sends Start, and any other code, for example 7, sends Submit.
        when (billingResult.responseCode) {
            0 -> {
                // purchase state 2 marks a pending purchase
                val pendingPurchases = purchaseList.any { it.purchaseState == 2 }
                if (pendingPurchases) {
                    logger.setTagOnAllTrees("AiQuotaPayViewModel")
                    logger.logInfo("handleClientPayResponse: hasPendingPurchases")
                } else {
                    viewModel.transitionToState(Event.Retry, purchaseList)
                }
            }
            1 -> viewModel.transitionToState(Event.Start, purchaseList)
            else -> viewModel.transitionToState(Event.Submit, purchaseList)
        }
    }
    /**
     * Calls the two-argument function held in payload with the arguments reversed: the event name
     * first, then the bundle, which may be null.
     */
    override fun OooO0O0(bundle: Bundle?, event: String) {
        val handler = payload as Function2<String, Bundle?, Any?>
        handler(event, bundle)
    }
    /**
     * Consumes one value, with opcode picking the target. Any opcode outside 0 to 3 treats payload
     * as campaign thick content and value as a flag.
     */
    override fun accept(value: Any?) {
        when (opcode) {
            0 -> {
                val inAppMessaging = payload as FirebaseInAppMessaging
                FirebaseInAppMessaging.OooO00o(inAppMessaging, value as TriggeredInAppMessage)
            }
            1 -> {
                val completionSource = payload as TaskCompletionSource<Any?>
                // Completes the task source with the value as is, null included. A second
                // setResult on the same source throws.
                completionSource.setResult(value)
            }
            2 -> {
                val analyticsEventsManager = payload as AnalyticsEventsManager
                // Opcodes 2 and 3 both expect a FetchEligibleCampaignsResponse but hand it to
                // different handlers: the contextual trigger update here, the test-device
                // processing below.
                analyticsEventsManager.updateContextualTriggers(value as FetchEligibleCampaignsResponse)
            }
            3 -> {
                val testDeviceHelper = payload as TestDeviceHelper
                testDeviceHelper.processCampaignFetch(value as FetchEligibleCampaignsResponse)
            }
            else -> {
                val thickContent = payload as CampaignProto.ThickContent
                // A null value cannot be cast to Boolean, so it fails here.
                InAppMessageStreamManager.OooOo0(thickContent, value as Boolean)
            }
        }
    }
    /**
     * Maps one input to a result. Opcode 17 runs the rate-limit helper with the client in payload,
     * and every other opcode runs the session-event helper with the logger in payload. The
     * helper's return value is passed back unchanged.
     */
    override fun apply(input: Any?): Any? {
        when (opcode) {
            17 -> {
                val limiterClient = payload as RateLimiterClient
                return RateLimiterClient.OooO0oO(limiterClient, input as RateLimitProto.RateLimit)
            }
            else -> {
                val eventLogger = payload as EventGDTLogger
                return EventGDTLogger.OooO00o(eventLogger, input as SessionEvent)
            }
        }
    }
    /**
     * Returns the result of one store or scheduler call. Opcode 2 loads client metrics, 3 cleans
     * up the event store, 4 runs the uploader helper, and any other opcode runs the
     * work-initializer helper.
     */
    override fun execute(): Any? {
        when (opcode) {
            2 -> {
                val metricsStore = payload as ClientHealthMetricsStore
                return metricsStore.loadClientMetrics()
            }
            3 -> {
                val eventStore = payload as EventStore
                return eventStore.cleanUp()
            }
            4 -> {
                val uploader = payload as Uploader
                return Uploader.OooO(uploader)
            }
            else -> {
                val initializer = payload as WorkInitializer
                return WorkInitializer.OooO00o(initializer)
            }
        }
    }
    /**
     * Hands the received provider, which may be null, to a helper along with the payload. Opcode 8
     * goes to the native crash component, 9 to the remote config listener, 12 to the App Check
     * token provider and 13 to the auth credentials provider. Any other opcode goes to the
     * analytics connector.
     */
    override fun handle(provider: Provider<Any?>?) {
        when (opcode) {
            8 -> {
                val proxy = payload as CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.OooO00o(proxy, provider)
            }
            9 -> {
                val listener = payload as CrashlyticsRemoteConfigListener
                // The payload here is the listener itself, yet the helper called belongs to
                // RemoteConfigDeferredProxy.
                RemoteConfigDeferredProxy.OooO00o(listener, provider)
            }
            12 -> {
                val tokenProvider = payload as FirebaseAppCheckTokenProvider
                FirebaseAppCheckTokenProvider.OooO0O0(tokenProvider, provider)
            }
            13 -> {
                val credentialsProvider = payload as FirebaseAuthCredentialsProvider
                FirebaseAuthCredentialsProvider.OooO0O0(credentialsProvider, provider)
            }
            else -> {
                val connector = payload as ProxyAnalyticsConnector
                ProxyAnalyticsConnector.OooO00o(connector, provider)
            }
        }
    }
    /**
     * Passes the raw bytes, possibly null, to the module's static helper, together with the
     * byte-array transport held in payload.
     */
    override fun logEvent(data: ByteArray?) {
        val transport = payload as Transport<ByteArray>
        TransportClientModule.OooO0O0(transport, data)
    }
    /**
     * Forwards each trigger name, possibly null, to the stream emitter held in payload through the
     * module helper.
     */
    override fun onEventTrigger(trigger: String?) {
        val flowable = payload as StreamEmitter
        ProgrammaticContextualTriggerFlowableModule.OooO0O0(flowable, trigger)
    }
    /**
     * The emitter must be a CreateSource.SourceEmitter or null; any other emitter fails the cast
     * before the helper runs.
     */
    override fun subscribe(emitter: StreamEmitter?) {
        val trigger = payload as ProgrammaticContextualTriggerFlowableModule
        ProgrammaticContextualTriggerFlowableModule.OooO00o(trigger, emitter as CreateSource.SourceEmitter?)
    }
    /**
     * Decides through the cache client's helper whether a fetched response passes. The input must
     * be a FetchEligibleCampaignsResponse.
     */
    override fun test(input: Any?): Boolean {
        val cacheClient = payload as CampaignCacheClient
        return CampaignCacheClient.OooO0OO(cacheClient, input as FetchEligibleCampaignsResponse)
    }
    /**
     * Success-continuation form: it receives the previous task's result and returns the next task.
     * Opcode 6 expects a String for the debug provider and 7 an AppCheckToken for the default App
     * Check. Any other opcode expects a ConfigContainer, paired with the fetch response held as
     * payload.
     */
    override fun then(input: Any?): Task<Any?> {
        when (opcode) {
            6 -> {
                val checker = payload as DebugAppCheckProvider
                return DebugAppCheckProvider.OooO00o(checker, input as String)
            }
            7 -> {
                val checker = payload as DefaultFirebaseAppCheck
                return DefaultFirebaseAppCheck.OooO0Oo(checker, input as AppCheckToken)
            }
            else -> {
                val response = payload as ConfigFetchHandler.FetchResponse
                return ConfigFetchHandler.OooO0O0(response, input as ConfigContainer)
            }
        }
    }
    /**
     * Continuation overload, selected by its Task parameter: it gets the whole finished task,
     * which may have failed, and returns a plain value. Opcode 10 goes to the session reporting
     * coordinator, 11 to the Utils helper with a latch, and 14 to the Firestore transaction. Any
     * other opcode goes to the remote config helper, with another task as payload.
     */
    override fun then(input: Task<Any?>?): Any? {
        when (opcode) {
            10 -> {
                val coordinator = payload as SessionReportingCoordinator
                return SessionReportingCoordinator.OooO00o(coordinator, input)
            }
            11 -> {
                val latch = payload as CountDownLatch
                return Utils.OooO0OO(latch, input)
            }
            14 -> {
                val transaction = payload as Transaction
                return Transaction.OooO0O0(transaction, input)
            }
            else -> {
                val pendingTask = payload as Task<*>
                return FirebaseRemoteConfig.OooO0oo(pendingTask, input)
            }
        }
    }
}
