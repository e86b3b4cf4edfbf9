package unnamed

import com.tencent.mmkv.MMKV

/**
 * The network side of the screen: whether a network is up ([networkMonitor]), and the parts the
 * update check runs its steps with.
 */
class NetworkViewModel(
    val storage: MMKV,
    val serviceController: DefaultServiceController,
    val networkMonitor: ObservableValue<Boolean>,
    val mainViewModel: MainViewModel,
    val configViewModel: ConfigViewModel,
    val catalogViewModel: CatalogViewModel,
) {
    fun handleNetworkChanged(available: Boolean) {
        // post stores the value and calls every observer on this thread.
        networkMonitor.post(available)
    }
}
