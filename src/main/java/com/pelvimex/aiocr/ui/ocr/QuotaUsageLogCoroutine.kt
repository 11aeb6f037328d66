/*
 * Writes each quota update pair to the root logger at info level, under the fragment's tag.
 */
package com.pelvimex.aiocr.ui.ocr

import app.logging.Logger.ROOT

internal fun TextRecognizeFragment.QuotaUsageLogCoroutine(quotaUsageUpdate: Pair<Int, Int>) {
    // The tag is set right before each message, so this line carries it whatever tag was set
    // before.
    ROOT.setTagOnAllTrees("TextRecognizeFragment")
    ROOT.logInfo("AiQuotaUsage: $quotaUsageUpdate")
}
