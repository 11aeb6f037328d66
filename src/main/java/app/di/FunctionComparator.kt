/*
 * Turns a two-argument function returning any Number into a Comparator by calling it and
 * truncating with toInt, so a result of 0.7 counts as equal.
 */
package app.di

import java.util.Comparator

class FunctionComparator(val comparatorFn: (Any?, Any?) -> Number, val type: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (type) {
            0 -> comparatorFn.invoke(o1, o2).toInt()
            1 -> comparatorFn.invoke(o1, o2).toInt()
            else -> comparatorFn.invoke(o1, o2).toInt()
        }
    }
}
