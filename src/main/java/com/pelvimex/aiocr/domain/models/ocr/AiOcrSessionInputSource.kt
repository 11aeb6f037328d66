/*
 * Records where an OCR session's input came from and lets it be passed through a Parcel.
 * writeToParcel writes id, type, uri list and extras in that order, and Creator reads them back in
 * that same order, so the two must change together. Optional settings such as the PDF password are
 * kept in extras.
 */
package com.pelvimex.aiocr.domain.models.ocr

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
OCR 输入来源：来源类型和一个或多个来源 uri，附加参数放在 extras 中
*/
data class AiOcrSessionInputSource(
    val id: String, val sourceType: Int, val sourceUris: List<String>,
    var extras: Bundle = Bundle(),
) : Parcelable {

    /**
     * Returns null when no password has been stored.
     */
    fun getPdfPassword(): String? = extras.getString("pdf_password")

    fun setPdfPassword(password: String) = extras.putString("pdf_password", password)

    override fun describeContents(): Int { //不含文件描述符
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(sourceType)
        out.writeStringList(sourceUris)
        out.writeBundle(extras)
    }

    companion object {//常量和创建器
        // 定义用于表示不同输入来源类型的常量
        const val SOURCE_TYPE_NONE: Int = -0x01
        const val SOURCE_TYPE_IMAGE: Int = 0x00
        const val SOURCE_TYPE_PDF: Int = 0x01
        const val SOURCE_TYPE_CAMERA: Int = 0x02

        /**
         * Default for sessions without input: type -1 equals SOURCE_TYPE_NONE and the uri list is
         * empty.
         */
        val NONE: AiOcrSessionInputSource =
            AiOcrSessionInputSource("", -0x01, emptyList(), Bundle())


        @JvmField
        val CREATOR: Parcelable.Creator<AiOcrSessionInputSource> = Creator()
    }

    class Creator : Parcelable.Creator<AiOcrSessionInputSource> {
        override fun createFromParcel(parcel: Parcel): AiOcrSessionInputSource {
            // Each read is non-null asserted, so a parcel missing a field throws instead of
            // yielding a partial object.
            return AiOcrSessionInputSource(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.readBundle(AiOcrSessionInputSource::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<AiOcrSessionInputSource?> {
            return arrayOfNulls(size)
        }
    }
}
