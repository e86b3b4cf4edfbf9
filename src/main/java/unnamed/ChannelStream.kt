package unnamed

import android.os.ParcelFileDescriptor

/** The tunnel interface a proxy channel reads and writes, by its [descriptor]. */
class ChannelStream(@JvmField val descriptor: ParcelFileDescriptor)
