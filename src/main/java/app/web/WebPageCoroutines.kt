package app.web

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// openPrivacyPolicy / openServiceAgreement as coroutine blocks, the form the login screens launch
// them in: MainScope().launch(block = PrivacyPolicyCoroutine(context)). The optional second
// argument is the completion slot of that form; launch supplies its own, so it is not read.

class PrivacyPolicyCoroutine(private val context: Context, completion: Continuation<Any?>? = null) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = openPrivacyPolicy(context)
}

class ServiceAgreementCoroutine(private val context: Context, completion: Continuation<Any?>? = null) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = openServiceAgreement(context)
}
