package app.config2

import java.util.regex.Pattern

object AppConfig {

    val googleClientId: String = "YOUR_CLIENT_ID.apps.googleusercontent.com"

    /**
     * A malformed pattern fails here, when AppConfig is first accessed.
     */
    init {
        // The compiled pattern is not kept.
        Pattern.compile("[^\\u4E00-\\u9FA5\\w\\s;()_\$&`~,!@#%^\\[\\]…，。：；·~、？！“”‘’@#￥&【】{}（）《》—+=\\-]+")
    }

}
