/*
 * Record of one recognized text page. Its optional PDF page index, PDF password and legacy flag
 * are read and written through keys in the mutable extras Bundle.
 */
package com.pelvimex.aiocr.domain.models.ocr

import android.os.Bundle
import app.config2.Md5Util

/**
OCR 识别出的文本页，附加参数（pdf 页码、密码、旧数据标记）放在 extras 中
 */
data class AiOcrTextPage(
    val id:String = "", val sourceType: Int,val sourceUri:String,
    val content:String, val creationTime:Long = 0L, val lastModificationTime:Long = 0L,
    val extras:Bundle = Bundle(),
){

    /**
     * Holds a Lazy, so callers read contentMd5.value; the hash is computed once.
     */
    val contentMd5 = lazy {  Md5Util.md5Hex(content)} //首次访问时计算内容的 md5

    /**
     * The index is stored as a string and reads back as -1 when it is missing or not a number.
     */
    var pdfPageIndex: Int
        get() = extras.getString("pdf_page_index")?.toIntOrNull() ?: -1
        set(value) = extras.putString("pdf_page_index", value.toString())

    var pdfPassword: String?
        get() = extras.getString("pdf_password")
        set(value) = extras.putString("pdf_password", value)

    fun isLegacyData(): Boolean = extras.getBoolean("legacy_data", false)

    fun setLegacyData() = extras.putBoolean("legacy_data", true)

    companion object {
        const val TAG = "AiOcrTextPage"
    }
}
