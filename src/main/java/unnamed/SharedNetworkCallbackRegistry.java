package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One default-network callback shared by every user waiting for a network request: the first user
 * registers it, the last to leave ({@link ActionTask} kind 0) unregisters it and resets this state.
 * Each user's key is told whether its request is met.
 */
public final class SharedNetworkCallbackRegistry {
    /**
     * Guards every static field here, including the updates made inside sharedCallback.
     */
    public static final Object lock = new Object();
    /** The users, each with the request it waits for. */
    public static final Map<CallbackKey, NetworkRequest> callbacks = new LinkedHashMap<>();
    /** The network announced available whose capabilities have not arrived yet. */
    public static Network pendingValue;
    /** The capabilities last reported for the default network; null while none is known. */
    public static NetworkCapabilities currentValue;
    /**
     * True from the first register until the last user leaves; only then can sharedCallback be
     * registered again.
     */
    public static boolean registered;

    public static final ConnectivityManager.NetworkCallback sharedCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            synchronized (lock) {
                // Only remembered; users are told once this network's capabilities arrive.
                pendingValue = network;
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            synchronized (lock) {
                pendingValue = null;
                currentValue = capabilities;
                // Iterates a copy, so a user that joins or leaves while being told does not break
                // the loop.
                for (Map.Entry<CallbackKey, NetworkRequest> user : new ArrayList<>(callbacks.entrySet())) {
                    user.getKey().invoke(user.getValue().canBeSatisfiedBy(capabilities));
                }
            }
        }

        @Override
        public void onLost(Network network) {
            synchronized (lock) {
                pendingValue = null;
                // With no network, every user is told its request is not met.
                currentValue = null;
                for (CallbackKey key : new ArrayList<>(callbacks.keySet())) {
                    key.invoke(false);
                }
            }
        }
    };


    /** Adds a user waiting for request; returns the task that removes it again. */
    public static ActionTask register(ConnectivityManager connectivityManager, NetworkRequest request, CallbackKey key) {
        synchronized (lock) {
            // A key added again replaces its request instead of adding a second entry.
            callbacks.put(key, request);
            // The first user is not told here; it learns its state from the callback's first
            // report.
            if (!registered) {
                WorkLogger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController register shared callback");
                connectivityManager.registerDefaultNetworkCallback(sharedCallback);
                registered = true;
            } else if (currentValue != null) {
                key.invoke(request.canBeSatisfiedBy(currentValue));
            }
        }
        // Made outside the lock; running it removes this key.
        return new ActionTask(0, key, connectivityManager);
    }
}
