/*
 * Holds shared state for layout collection: a tracker and an executor fixed at construction, plus
 * a listener and callback assigned later.
 */
package app.folding

import o00000o0.OooOo
import o00000o0.OooOo00_2
import o00OoOO.o0O00OOO
import java.util.concurrent.Executor

class FoldingFeatureObserver(
    tracker: OooOo,
    val executor: Executor
) {
    interface LayoutStateListener

    var listener: LayoutStateListener? = null
    var layoutCallback: o0O00OOO? = null

    val tracker: OooOo00_2 = tracker
}
