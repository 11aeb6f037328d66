package json

import com.google.gson.Gson

/** The Gson that request headers are written with. */
val gson = Gson()
