/*
 * Bundles one of twelve small jobs into a Task: kind picks the job in run, and first and second
 * carry its two arguments. Each job casts those arguments to the types it expects, so a caller
 * must pair kind with matching payloads. The jobs cover network callback cleanup and notification,
 * VPN underlying networks, running a request and dispatching its outcome, an XHTTP download
 * worker, forwarding a connector, starting a service, and a reset. The download worker creates
 * kind 8 tasks of this same class to drain finished streams. run returns Unit.INSTANCE for every
 * kind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.util.Log;

import kotlin.Unit;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public final class ActionTask implements Task {
    /**
     * Values 0 to 10 each select a distinct job; any other value falls through to the
     * reset-and-finish job.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind 4 and stores the listener in first and the manager in second, the order
     * unregisterListener casts them in.
     */
    public ActionTask(ConnectivityManager connectivityManager, NetworkListener listener) {
        this.kind = 4;
        this.second = connectivityManager;
        this.first = listener;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0 -> this.unregisterSharedCallback();
            case 1 -> this.notifyCallbacks();
            case 2 -> this.removeCallback();
            case 3 -> this.notifyCallback();
            case 4 -> this.unregisterListener();
            case 5 -> this.applyUnderlyingNetworks();
            case 6 -> this.executeRequest();
            case 7 -> this.runDownloadWorker();
            case 8 -> this.drainStream();
            case 9 -> this.forwardConnector();
            case 10 -> this.startService();
            default -> this.resetAndFinish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Clearing pendingValue, currentValue and registered under the same lock as the removal leaves
     * the registry ready for a fresh registration by the next user.
     */
    private void unregisterSharedCallback() {
        CallbackKey key = (CallbackKey) this.first;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.second;
        synchronized (SharedNetworkCallbackRegistry.lock) {
            Map callbacks = SharedNetworkCallbackRegistry.callbacks;
            callbacks.remove(key);
            // The shared callback is dropped once its last user is gone
            if (callbacks.isEmpty()) {
                WorkLogger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController unregister shared callback");
                connectivityManager.unregisterNetworkCallback(SharedNetworkCallbackRegistry.sharedCallback);
                SharedNetworkCallbackRegistry.pendingValue = null;
                SharedNetworkCallbackRegistry.currentValue = null;
                SharedNetworkCallbackRegistry.registered = false;
            }
        }
    }

    private void notifyCallbacks() {
        List callbacks = (List) this.first;
        Object value = this.second;

        // Each callback receives the same value in list order; an exception from one stops the
        // remaining ones.
        for (Callback callback : (Iterable<Callback>) callbacks) {
            callback.invoke(value);
        }
    }

    private void removeCallback() {
        CallbackSet callbackSet = (CallbackSet) this.first;
        Callback callback = (Callback) this.second;
        // Removal holds the CallbackSet's own monitor, so it is serialized with any other code
        // synchronizing on that instance.
        synchronized (callbackSet) {
            ((LinkedHashSet) callbackSet.listeners).remove(callback);
        }
    }

    private void notifyCallback() {
        ((Callback) this.first).invoke(this.second);
    }

    private void unregisterListener() {
        ((ConnectivityManager) this.second).unregisterNetworkCallback((NetworkListener) this.first);
    }

    private void applyUnderlyingNetworks() {
        VpnService vpnService = (VpnService) this.first;
        Network[] networks = (Network[]) this.second;

        // Any failure from setUnderlyingNetworks is swallowed, so the task still completes
        // normally.
        try {
            vpnService.setUnderlyingNetworks(networks);
        } catch (Throwable ignored) {
        }
    }

    private void executeRequest() {
        RequestHandler handler = (RequestHandler) this.first;
        RequestData requestData = (RequestData) this.second;
        Object result;
        // Errors are wrapped as a FailedResult rather than thrown; a successful Response is
        // dispatched with mode 4, and an extracted error with mode 5.
        try {
            result = handler.transport.execute(requestData.progress, requestData.uploadStream, requestData.receiver);
        } catch (Throwable e) {
            result = new FailedResult(e);
        }

        if (!(result instanceof FailedResult)) {
            Response response = (Response) result;
            ExecutorService executor = ExecutorHolder.executor;
            Dispatcher.execute(new ResponseRunnable(handler, requestData, response, 4));
        }

        Throwable error = Results.exceptionOrNull(result);
        if (error != null) {
            ExecutorService executor = ExecutorHolder.executor;
            Dispatcher.execute(new ResponseRunnable(handler, requestData, error, 5));
        }
    }

    private void runDownloadWorker() {
        XhttpDownloadInputStream stream = (XhttpDownloadInputStream) this.first;
        HttpResponse response = (HttpResponse) this.second;
        ReentrantLock lock = stream.lock;
        Log.d("XHTTP", "Download worker started");

        DownloadStream active = null;
        try {
            nextStream:
            while (true) {
                // delay restarts at 0 on each outer pass, which follows every successfully read
                // stream, so backoff only grows across consecutive failed opens.
                long delay = 0L;
                while (!stream.isClosed()) {
                    // After readLoop returns, active still holds that stream: it is registered
                    // again and passed through Threads.start, under the name XhttpDrain, to a kind
                    // 8 task that drains its remaining frames and then removes and closes it.
                    if (active != null) {
                        stream.addStream(active);
                        Threads.start(true, "XhttpDrain", new ActionTask(8, stream, active), 21);
                    }

                    // Only the first attempt gets the caller's response; response is cleared after
                    // every pass, so later attempts pass null.
                    active = stream.openStream(response, delay);
                    if (active == null) {
                        // Exponential backoff, capped at the stream's maximum retry delay
                        if (delay <= 0L) {
                            delay = 500L;
                        } else {
                            // Example with idleTimeoutMs 3000: consecutive failed opens pass
                            // delays 500, 1000, 2000, then 3000 for each further retry.
                            delay *= 2L;
                            long maxDelay = stream.idleTimeoutMs;
                            if (delay > maxDelay) {
                                delay = maxDelay;
                            }
                        }
                        response = null;
                        continue;
                    }

                    stream.addStream(active);
                    try {
                        stream.readLoop(active);
                    } finally {
                        stream.removeStream(active);
                    }
                    response = null;
                    continue nextStream;
                }
                break;
            }

            // Only reached after the stream reports closed; a leftover stream is closed here with
            // errors ignored.
            if (active != null) {
                int mode = XhttpDownloadInputStream.ZERO;
                try {
                    active.close();
                } catch (Throwable ignored) {
                }
            }
        } finally {
            Log.d("XHTTP", "Download worker finished");
            // markClosed runs under the stream's lock whether the worker ended by closure or by an
            // exception.
            lock.lock();

            try {
                stream.markClosed();
            } finally {
                lock.unlock();
            }
        }
    }

    private void drainStream() {
        XhttpDownloadInputStream stream = (XhttpDownloadInputStream) this.first;
        DownloadStream source = (DownloadStream) this.second;
        int mode = XhttpDownloadInputStream.ZERO;

        try {
            // Frames move from source into the stream's queue until source returns null, the
            // stream closes or any error occurs; the source is then removed and closed regardless.
            while (!stream.isClosed()) {
                DownloadFrame frame = source.next();
                if (frame == null) {
                    break;
                }
                stream.enqueueFrame(frame);
            }
        } catch (Throwable ignored) {
        }

        stream.removeStream(source);

        try {
            source.close();
        } catch (Throwable ignored) {
        }
    }

    private void forwardConnector() {
        ((ConnectorConsumer) this.first).accept((ProxyConnector) this.second);
    }

    private void startService() {
        ServiceStarter.start((Context) this.first, (Intent) this.second);
    }

    private void resetAndFinish() {
        Holder holder = (Holder) this.first;
        Finisher finisher = (Finisher) this.second;
        if (holder != null && ((HookConfig) holder.config).enabled) {
            Method resetMethod = HookMethods.resetMethod;
            if (resetMethod != null) {
                try {
                    // A null receiver calls the method statically and a null argument array means
                    // no arguments; any failure is ignored.
                    resetMethod.invoke(null, null);
                } catch (Throwable ignored) {
                }
            }
        }

        // The reset effect is submitted and finish is called whether or not the reflective reset
        // ran.
        MainEffects.shared.submit(EffectActions.reset);
        finisher.finish();
    }
}
