/*
 * Holds one quota record with an optional block of per-request usage details, maps each field to a
 * JSON key through Gson annotations, and moves the record through Android Parcels by hand.
 * writeToParcel writes the fields in a fixed order, and each CREATOR reads them back in that same
 * order. The nested UsageMetadata is written inline after a presence flag. Any change to field
 * order on one side must be made on the other side too, or the reads shift.
 */
package com.pelvimex.aiocr.domain.models.ai

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class NoteinAiQuotaRecord(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("amount")
    var amount: Long = 0,
    @SerializedName("sourceType")
    var sourceType: String = "",
    @SerializedName("linkPurchaseToken")
    var linkPurchaseToken: String = "",
    @SerializedName("usageMetadata")
    var usageMetadata: UsageMetadata? = null,
    @SerializedName("createdAt")
    var createdAt: Long = 0,
) : Parcelable {

    /**
     * Token and character counts for one request; JSON keys here are snake_case while the Kotlin
     * names are camelCase.
     */
    @Serializable
    data class UsageMetadata(
        @SerializedName("filename")
        var filename: String = "",
        @SerializedName("file_mime_type")
        var fileMimeType: String = "",
        @SerializedName("request_id")
        var requestId: String = "",
        @SerializedName("request_group_id")
        var requestGroupId: String = "",
        @SerializedName("prompt_token_count")
        var promptTokenCount: Long = 0,
        @SerializedName("total_token_count")
        var totalTokenCount: Long = 0,
        @SerializedName("total_billable_characters")
        var totalBillableCharacters: Long = 0,
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UsageMetadata> = object : Parcelable.Creator<UsageMetadata> {
                // Reads four strings and then three longs, in the order writeToParcel writes them;
                // every string field is non-null, so the written strings are never null.
                override fun createFromParcel(parcel: Parcel) = UsageMetadata(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                )
                override fun newArray(size: Int) = arrayOfNulls<UsageMetadata?>(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Keep this order in step with createFromParcel above.
         */
        override fun writeToParcel(out: Parcel, flag: Int) {
            out.writeString(this.filename)
            out.writeString(this.fileMimeType)
            out.writeString(this.requestId)
            out.writeString(this.requestGroupId)
            out.writeLong(this.promptTokenCount)
            out.writeLong(this.totalTokenCount)
            out.writeLong(this.totalBillableCharacters)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteinAiQuotaRecord> = object : Parcelable.Creator<NoteinAiQuotaRecord> {
            // Reads the fields in writeToParcel's order; after the flag int, the nested fields are
            // read from the same parcel position.
            override fun createFromParcel(parcel: Parcel) = NoteinAiQuotaRecord(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                // a leading 0 marks an absent usageMetadata
                if (parcel.readInt() == 0) null else UsageMetadata.CREATOR.createFromParcel(parcel),
                parcel.readLong(),
            )
            override fun newArray(size: Int) = arrayOfNulls<NoteinAiQuotaRecord?>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(this@NoteinAiQuotaRecord.id)
        out.writeString(this@NoteinAiQuotaRecord.userId)
        out.writeLong(this@NoteinAiQuotaRecord.amount)
        out.writeString(this@NoteinAiQuotaRecord.sourceType)
        out.writeString(this@NoteinAiQuotaRecord.linkPurchaseToken)

        // Example: with no metadata the stream is five fields, then int 0, then createdAt; with
        // metadata it is five fields, then int 1, four strings, three longs, then createdAt.
        if (this@NoteinAiQuotaRecord.usageMetadata == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The check above makes this non-null; the flags are passed on unchanged.
            this@NoteinAiQuotaRecord.usageMetadata!!.writeToParcel(out, flag)
        }

        // Written after the nested block, so the reader must take it last.
        out.writeLong(this@NoteinAiQuotaRecord.createdAt)
    }
}
