// Stand-in hook, not part of Firebase Auth (com.google.firebase:firebase-auth is not served here):
// the e-mails that the Firebase Auth stand-in "sends". Test code or a person reads the action code
// of a mail here and applies it with FirebaseAuth.applyActionCode / confirmPasswordReset, as
// clicking the link in the mail would.
package com.google.firebase.auth

object StandInOutbox {
    enum class Kind { VERIFY_EMAIL, PASSWORD_RESET }

    data class Mail(val to: String, val kind: Kind, val actionCode: String)

    private val sent = mutableListOf<Mail>()

    /** Every mail sent in this process, oldest first. */
    val mails: List<Mail>
        get() = synchronized(sent) { sent.toList() }

    internal fun send(mail: Mail) {
        synchronized(sent) { sent += mail }
    }
}
