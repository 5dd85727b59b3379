/*
 * Song record that Gson parses from JSON and that Android components pass to each other as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same ten fields in the same
 * order, and CREATOR is how the platform rebuilds a Media from that stream.
 */
package com.velvenia.nhacdj2018.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Media(
    @SerializedName("id")
    val id: Int,
    @SerializedName("song_name")
    val name: String,
    @SerializedName("song_view")
    val view: Long,
    @SerializedName("song_duration")
    val duration: Int,
    @SerializedName("song_url")
    val sourceName: String,
    var source: String = "",
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("song_image")
    val thumbnail: String?,
    @SerializedName("thumbnail_2")
    val thumbnail2: String?,
    @SerializedName("updated_at")
    val updatedAt: String
) : Parcelable {

    /**
     * Declared in the body, so equals, hashCode, copy and the parcel all skip it, and a Media
     * rebuilt from a Parcel starts with it false.
     */
    var isFavorite: Boolean = false

    /**
     * Reads fields in writeToParcel's order. The !! reads throw if name, sourceName, source or
     * updatedAt come back null, while both thumbnails may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeLong(view)
        parcel.writeInt(duration)
        parcel.writeString(sourceName)
        parcel.writeString(source)
        parcel.writeInt(categoryId)
        parcel.writeString(thumbnail)
        parcel.writeString(thumbnail2)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
