package com.pelvimex.aiocr.ui.login.firebase

// Emits the sign-up result code to the view model's result flow.
internal suspend fun FirebaseLoginViewModel.emitSignUpResult() =
    resultFlow.emit(1001)
