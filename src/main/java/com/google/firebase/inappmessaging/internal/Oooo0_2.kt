/*
 * Routes callbacks from in-app messaging streams, transport, task continuations and billing to
 * static helpers, using one class that implements all of those interfaces. The constructor code
 * OooO0oo picks which helper each interface method calls. Each method switches on that code and
 * casts its argument to the type the chosen helper takes, so a mismatched argument throws
 * ClassCastException. Every when has an else branch, so a code that is not listed still reaches a
 * helper instead of failing.
 */
package com.google.firebase.inappmessaging.internal

import app.billing.result.PurchasesResultListener
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.internal.firebase.inappmessaging.v1.CampaignProto

import stream.StreamAction
import stream.StreamFunction
import stream.StreamPredicate

// Each instance serves a single callback, picked by OooO0oo.
class Oooo0_2(@JvmField val OooO0oo: Int) :
    StreamFunction<Any, Any>,
    StreamPredicate<Any>,
    StreamAction,
    Transformer<Any, Any>,
    Continuation<Any, Any>,
    SuccessContinuation<Any, Any>,
    PurchasesResultListener {
    /**
     * The code is not checked here, so every instance makes the same
     * InAppMessageStreamManager.OooOooO call.
     */
    override fun run() {
        InAppMessageStreamManager.OooOooO()
    }

    override fun test(t: Any): Boolean {
        // Codes 2 and 5 each pick their own check. Any other code, not only one in use, casts the
        // argument to Boolean and calls OooOooo.
        return when (OooO0oo) {
            2 -> {
                InAppMessageStreamManager.OooOoOO(t as Boolean)
            }
            5 -> {
                InAppMessageStreamManager.OooO0Oo(t as InstallationIdResult)
            }
            else -> {
                InAppMessageStreamManager.OooOooo(t as Boolean)
            }
        }
    }

    override fun apply(t: Any): Any {
        // Codes 0, 4 and 7 map to their helpers. Any other code serializes the argument: for
        // example, code 1 with a MessagingClientEventExtension returns that message's toByteArray
        // bytes.
        return when(OooO0oo) {
            0 -> {
                return InAppMessageStreamManager.OooOOO0(t as CampaignProto.ThickContent)
            }
            4 -> {
                return InAppMessageStreamManager.Oooo000(t as Throwable)
            }
            7 -> {
                return TransportClientModule.OooO00o(t as ByteArray)
            }
            else -> {
                return (t as MessagingClientEventExtension).toByteArray()
            }
        }
    }

    override fun then(task: Task<Any>): Any {
        // Only code 8 reaches OooO0Oo. Every other code passes the same uncast task to OooO0OO.
        return when(OooO0oo) {
            8 -> {
                FcmBroadcastProcessor.OooO0Oo(task)
            }
            else -> {
                FcmBroadcastProcessor.OooO0OO(task)
            }
        }
    }

    override fun then(t: Any): Task<Any> {
        // Code 11 expects a ConfigContainer. Code 12 and all other codes expect a FetchResponse
        // but call different helpers.
        when(OooO0oo) {
            11 -> {
                return FirebaseRemoteConfig.OooO0o0(t as ConfigContainer)
            }
            12 -> {
                return FirebaseRemoteConfig.OooO00o(t as ConfigFetchHandler.FetchResponse)
            }
            else -> {
                return FirebaseRemoteConfig.OooO0OO(t as ConfigFetchHandler.FetchResponse)
            }
        }
    }

    override fun onPurchasesResponse(billingResult: com.android.billingclient.api.OooO00o_2, purchases: List<*>) {
        // The response is ignored.
    }
}
