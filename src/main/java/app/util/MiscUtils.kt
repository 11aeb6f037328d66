/*
 * String, hash, descriptor and provider helpers with no shared state; each works only on its
 * arguments. The code-to-name lookups return the literal text "null" for unknown codes rather than
 * a null reference.
 */
package app.util

import androidx.fragment.app.Fragment
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import dagger.internal.DoubleCheck
import app.di.AppComponent
import javax.inject.Provider
import kotlin.jvm.internal.Intrinsics

/** Small helpers; AppComponent builds its cached providers through wrapInFlow. */
object MiscUtils {

/**
 * Returns all of the builder's text, not just the pair: a builder holding "x" with "a" and "b"
 * gives "xab" and keeps that content.
 */
fun appendPair(sb: StringBuilder, a: String?, b: String?): String {
    sb.append(a)
    sb.append(b)
    return sb.toString()
}

/**
 * For value 5, seed 3 and prime 31, the result is (5 + 3) * 31 = 248. The Int product wraps on
 * overflow.
 */
fun combineHash(value: Long, seed: Int, prime: Int): Int {
    return (value.hashCode() + seed) * prime
}

fun withTag(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    // The builder is mutated with the protobuf tag before build, so the returned descriptor
    // carries that tag.
    builder.withProperty(AtProtobuf.builder().tag(tag).build())
    return builder.build()
}

/**
 * In these concat helpers, a null argument is appended as the text "null".
 */
fun concatInt(prefix: String, value: Int): String {
    return StringBuilder(prefix).append(value).toString()
}

fun concatLong(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
}

fun concatObject(prefix: String, value: Any?): String {
    return StringBuilder(prefix).append(value).toString()
}

fun concatFragment(prefix: String, fragment: Fragment?, suffix: String?): String {
    return StringBuilder(prefix).append(fragment).append(suffix).toString()
}

fun concatThree(a: String, b: String?, c: String?): String {
    return StringBuilder(a).append(b).append(c).toString()
}

fun concatFive(a: String, b: String?, c: String?, d: String?, e: String?): String {
    return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
}

fun builderFive(a: String, b: String?, c: String?, d: String?, e: String?): StringBuilder {
    return StringBuilder(a).append(b).append(c).append(d).append(e)
}

fun <T : Any> wrapInFlow(appComponent: AppComponent?, id: Int): Provider<T> {
    // A null component throws NullPointerException here. DoubleCheck then caches the first value
    // the switching provider returns.
    val provider = AppComponent.SwitchingProvider<T>(appComponent!!, id)
    return DoubleCheck.provider(provider)
}

fun failWithClass(x: Int, y: Int, cls: Class<*>) {
    // Throws on every call, whatever the arguments.
    throw NullPointerException()
}

fun backoffPolicyName(edge: Int): String {
    if (edge == 1) return "EXPONENTIAL"
    if (edge == 2) return "LINEAR"
    return "null"
}

// Throws the Kotlin "parameter is null" exception, with a cleaned stack trace, when the flag is 0.
fun checkNotNull(id: Int, message: String?) {
    // Any id other than 0 returns without throwing.
    if (id == 0) {
        val e = NullPointerException("Parameter specified as non-null is null: $message")
        e.stackTrace = e.stackTrace.filter { it.className != Intrinsics::class.java.name }.toTypedArray()
        throw e
    }
}

fun inflaterStateName(s: Int): String {
    if (s == 1) return "HEADER"
    if (s == 2) return "HEADER_EXTRA_LEN"
    if (s == 3) return "HEADER_EXTRA"
    if (s == 4) return "HEADER_NAME"
    if (s == 5) return "HEADER_COMMENT"
    if (s == 6) return "HEADER_CRC"
    if (s == 7) return "INITIALIZE_INFLATER"
    if (s == 8) return "INFLATING"
    if (s == 9) return "INFLATER_NEEDS_INPUT"
    if (s == 10) return "TRAILER"
    // 0 and anything above 10 fall through to the text "null".
    return "null"
}
}
