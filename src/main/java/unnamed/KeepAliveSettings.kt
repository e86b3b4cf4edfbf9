package unnamed

import com.tencent.mmkv.MMKV

/** Where the keep-alive setting is stored: [key] in [mmkv], [defaultValue] when nothing is stored. */
class KeepAliveSettings(val mmkv: MMKV, val key: String, val defaultValue: Int)
