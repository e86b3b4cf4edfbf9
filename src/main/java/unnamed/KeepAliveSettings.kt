package unnamed

import com.tencent.mmkv.MMKV

/** Where the keep-alive mode is stored: [key] in [mmkv], [mode] when nothing is stored. */
class KeepAliveSettings(val mmkv: MMKV, val key: String, val mode: Int)
