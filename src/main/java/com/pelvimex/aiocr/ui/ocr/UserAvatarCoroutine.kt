/*
 * Shows the user avatar and picks its click handler from the current user. A signed-in user whose
 * uid matches gets their photo, or the default icon, and an OcrPopupClickListener. Any other case
 * gets the default person icon and a TextRecognizeClickListener. Both branches make the avatar
 * visible and pass a 500 ms click interval.
 */
package com.pelvimex.aiocr.ui.ocr

import android.view.View
import app.logging.Logger.ROOT
import app.ocr.editor.OcrPopupClickListener
import app.ocr.recognize.TextRecognizeClickListener
import util.setSafeOnClickListener
import com.bumptech.glide.Glide
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser

internal fun TextRecognizeFragment.UserAvatarCoroutine(user: NoteinFirebaseUser?) {
    // Nothing runs while the fragment has no activity, since the activity supplies the drawable
    // and the Glide context.
    activity?.let {
        val firebaseUser = Firebase.auth.currentUser
        // The photo shows only when both users exist and their uids match; any other case falls back.
        if (firebaseUser == null || user == null || user.firebaseUid != firebaseUser.uid) {
            ROOT.setTagOnAllTrees("TextRecognizeFragment")
            ROOT.logInfo("handleUserUpdated: user is null or not match. firebaseUser: ${firebaseUser?.uid}, user: $user")
            userAvatar.visibility = View.VISIBLE
            Glide.with(this).load(it.getDrawable(R.drawable.outline_person_24)).circleCrop().into(userAvatar)
            userAvatar.setSafeOnClickListener(
                safeClickable = TextRecognizeClickListener(this, 13),
                clickIntervalMs = 500L
            )
        }
        else {
            userAvatar.visibility = View.VISIBLE
            // A matched user with no photo URL still gets the default icon through the elvis
            // fallback.
            firebaseUser.photoUrl?.let { photoUrl ->
                Glide.with(it).load(photoUrl).circleCrop().into(userAvatar)
            } ?: Glide.with(it).load(it.getDrawable(R.drawable.outline_person_24)).circleCrop().into(userAvatar)
            userAvatar.setSafeOnClickListener(
                safeClickable = OcrPopupClickListener(3, this, user),
                clickIntervalMs = 500L
            )
        }
    }
}
