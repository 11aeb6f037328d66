package app.login

import java.util.regex.Pattern

// The app's disallowed-characters pattern (as in AppConfig): anything but CJK ideographs, word
// characters, white space and the listed punctuation.
private val DISALLOWED_CHARS: Pattern =
    Pattern.compile("[^\\u4E00-\\u9FA5\\w\\s;()_\$&`~,!@#%^\\[\\]…，。：；·~、？！“”‘’@#￥&【】{}（）《》—+=\\-]+")

/** True for a character a password must not contain. */
fun isDisallowedPasswordChar(c: Char): Boolean = DISALLOWED_CHARS.matcher(c.toString()).matches()
