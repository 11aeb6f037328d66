/*
 * Describes an OCR input as a type code, a list of Uris and an integer cursor, and makes it
 * Parcelable so it can travel in a Parcel. writeToParcel and Creator.createFromParcel must use the
 * same field order: id, type, Uri count, each Uri, cursor. Changing one side without the other
 * breaks reading.
 */
package com.pelvimex.aiocr.domain.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Represents an input source for OCR.
 */
data class OcrInputSource(
    val id: String,
    val sourceType: Int,
    val sourceUris: List<Uri>,
    val cursor: Int
) : Parcelable {
    companion object {
        const val SOURCE_TYPE_IMAGE = 0
        const val SOURCE_TYPE_PDF = 1
        const val SOURCE_TYPE_CAMERA = 2
        const val SOURCE_TYPE_NONE = -1

        /**
         * Default placeholder with an empty id, type SOURCE_TYPE_NONE, no Uris and cursor 0.
         */
        val NONE = OcrInputSource("", SOURCE_TYPE_NONE, emptyList(), 0)

        @JvmField
        val CREATOR: Parcelable.Creator<OcrInputSource> = Creator()
    }

    class Creator : Parcelable.Creator<OcrInputSource> {
        override fun createFromParcel(parcel: Parcel): OcrInputSource = OcrInputSource(
            id = parcel.readString()!!,
            sourceType = parcel.readInt(),
            sourceUris = parcel.run {
                // This is the count that writeToParcel stores first. For two Uris, the parcel
                // holds 2 followed by two Parcelable entries.
                val size = parcel.readInt()
                val list = ArrayList<Uri?>(size)
                repeat(size) {
                    list.add(
                        parcel.readParcelable(
                            OcrInputSource::class.java.classLoader
                        )
                    )
                }
                @Suppress("UNCHECKED_CAST")
                list as List<Uri>
            },
            cursor = parcel.readInt()
        )

        override fun newArray(size: Int): Array<OcrInputSource?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(sourceType)
        out.apply {
            writeInt(sourceUris.size)
            sourceUris.forEach {
                writeParcelable(it, flags)
            }
        }
        out.writeInt(cursor)
    }
}
