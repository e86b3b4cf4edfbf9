package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Passes the default network's capabilities to a callback, and null when the network is lost. */
public class NetworkListener extends ConnectivityManager.NetworkCallback {
    private final Callback onChange;

    public NetworkListener(Callback onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // Runs on every capability change, so onChange may see repeated values for one network.
        onChange.invoke(capabilities);
    }

    @Override
    public void onLost(Network network) {
        // Null tells the callback that the default network is gone.
        onChange.invoke(null);
    }

    /** Starts listening; returns the task that unregisters this listener. */
    public ActionTask register(ConnectivityManager connectivityManager) {
        connectivityManager.registerDefaultNetworkCallback(this);
        // The task holds this manager and listener so it can unregister them later.
        return new ActionTask(connectivityManager, this);
    }
}
