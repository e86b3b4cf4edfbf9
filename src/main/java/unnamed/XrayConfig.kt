package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The config the start intent carries as "vpn_config": the profile's name, its Xray JSON config
 * ([profileData]; for the SSH engine, its server as JSON), engine, uuid, extra and remarks.
 * [VpnConfig] is the same type.
 */
class XrayConfig(
    val name: String?,
    val profileData: String?,
    val engine: String?,
    val uuid: String?,
    val profileExtra: String?,
    val remarks: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads them back in that
        // order, so both must change together.
        listOf(name, profileData, engine, uuid, profileExtra, remarks).forEach(dest::writeString)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XrayConfig> {
            // Reads the six strings in the order writeToParcel wrote them; a null field comes back
            // as null.
            override fun createFromParcel(source: Parcel) = XrayConfig(
                source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<XrayConfig>(size)
        }
    }
}

typealias VpnConfig = XrayConfig

/** [value], or null when it is null or blank. */
fun nullIfBlank(value: String?): String? = value?.takeIf { it.isNotBlank() }

/** [value], or [default] when it is null or blank. */
fun orDefault(value: String?, default: String): String = nullIfBlank(value) ?: default
