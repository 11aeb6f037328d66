package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * Rebinds the avatar on every user emission, including null.
 */
private suspend fun TextRecognizeFragment.UserUpdateCoroutine() {
    userViewModel.userFlow.collectLatest { UserAvatarCoroutine(it) }
}
