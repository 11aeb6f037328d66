package app.db.query

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelvimex.aiocr.domain.mapper.BundleTypeAdapterFactory

/**
 * Gson for the Bundle `extras` column of AiOcrTextPageEntity.
 */
object BundleConverter {
    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()
}
