/*
 * Rebuilds the avatar for each user the user view model emits, including null.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TextRecognizeFragment.UserUpdateCoroutine() {
    userViewModel.user.collectLatest { UserAvatarCoroutine(it) }
}
