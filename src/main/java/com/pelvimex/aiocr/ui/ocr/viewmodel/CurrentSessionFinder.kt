/*
 * Returns the first session whose id equals the given id, or null when no session matches or the
 * list is empty.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession

internal class CurrentSessionFinder {
    fun find(
        sessions: List<AiOcrSession>,
        currentSessionId: String?
    ): AiOcrSession? {
        for (session in sessions) {
            if (session.id == currentSessionId) return session
        }
        return null
    }
}
