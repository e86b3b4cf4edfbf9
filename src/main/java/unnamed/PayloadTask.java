/*
 * Dispatches on kind and casts the payload to the type that kind expects, so a mismatched pair
 * fails with ClassCastException when run is called. The kinds cover opening a stream reader,
 * looking up system services, enqueueing or rescheduling work, closing descriptors and proxy
 * connections, checking the VPN loop thread, and draining an upload buffer. Kinds that act only
 * for their side effects return Unit.INSTANCE. Any throwable, checked or not, leaves through
 * sneakyThrow without being wrapped.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import kotlin.Unit;

import androidx.work.Worker;
import androidx.work.impl.WorkDatabase;

import com.alrevex.config.XrayProfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// Runs one of several small tasks, selected by kind, on the given payload.
public final class PayloadTask implements Task {
    /**
     * Kinds 0 to 12 have their own branches, and any other value calls perform on a PendingAction
     * payload.
     */
    public final int kind;
    public final Object payload;

    public PayloadTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object run() {
        try {
            switch (this.kind) {
                case 0:
                    StreamParams params = (StreamParams) this.payload;
                    // The timeout is the connection's read timeout, so a stalled read fails near it.
                    params.connection.setReadTimeout((int) params.timeout);
                    // The requireNonNull turns a null stream into a NullPointerException before
                    // any reader is built.
                    InputStream inputStream = params.connection.getInputStream();
                    Objects.requireNonNull(inputStream);
                    return new StreamReader(inputStream, params.bufferSize, params.timeout, params.listener);
                case 1:
                    Object systemService = ((ContextHolder) this.payload).context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // The getClass call serves as a null check, so a missing service throws
                    // NullPointerException rather than returning null.
                    systemService.getClass();
                    return (ConnectivityManager) systemService;
                case 2:
                    return ConfigLoader.load((ConfigSource) this.payload);
                case 3:
                    ServiceHost serviceHost = (ServiceHost) this.payload;
                    // The callback is only handed to the host's executor; the call returns without
                    // waiting for it to run.
                    serviceHost.getExecutor().execute(new ServiceCallback(0, serviceHost));
                    return Unit.INSTANCE;
                case 4:
                    PipeHolder pipeHolder = (PipeHolder) this.payload;
                    ParcelFileDescriptor parcelFileDescriptor = pipeHolder.descriptor;
                    if (parcelFileDescriptor != null) {
                        try {
                            // Close failures are swallowed, and a null descriptor is skipped. The
                            // field is not cleared afterwards.
                            parcelFileDescriptor.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    return Unit.INSTANCE;
                case 5:
                    WorkContinuation workContinuation = (WorkContinuation) this.payload;
                    WorkRuntime workRuntime = workContinuation.runtime;
                    WorkDatabase workDatabase = workRuntime.database;
                    // The continuation's own ids are scanned, and the first one found in
                    // collectIds marks a cycle and stops the scan.
                    HashSet ids = new HashSet();
                    ids.addAll(workContinuation.ids);
                    HashSet collectIds = WorkContinuation.collectIds(workContinuation);
                    boolean hasCycle = false;
                    Iterator it = ids.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            ids.removeAll(workContinuation.ids);
                            break;
                        } else if (collectIds.contains((String) it.next())) {
                            hasCycle = true;
                            break;
                        }
                    }
                    if (!hasCycle) {
                        TaskExecutor executor = workRuntime.executor;
                        // Removing unfinished work and enqueueing share one transaction. If either
                        // throws, setTransactionSuccessful is skipped and endTransaction in the
                        // finally block rolls both back.
                        workDatabase.beginTransaction();
                        boolean enqueue;
                        try {
                            Threads.removeUnfinished(workDatabase, executor, workContinuation);
                            enqueue = ContinuationUtils.enqueue(workContinuation);
                            workDatabase.setTransactionSuccessful();
                        } finally {
                            workDatabase.endTransaction();
                        }
                        // Schedulers are asked to reschedule only after the transaction has ended,
                        // and only when enqueue returned true.
                        if (enqueue) {
                            SchedulerUtils.reschedule(executor, workDatabase, workRuntime.schedulers);
                        }
                        return Unit.INSTANCE;
                    } else {
                        // A cycle is reported through Diagnostics, and this branch returns null
                        // instead of Unit.INSTANCE.
                        Diagnostics.reportCycle(workContinuation, ")", "WorkContinuation has cycles (");
                    }
                    return null;
                case 6:
                    WorkRuntime runtime = (WorkRuntime) this.payload;
                    WorkDatabase database = runtime.database;
                    Context context = runtime.context;
                    // From API 34 on, every job of the provider's scheduler is also cancelled
                    // before the pending jobs are cancelled one by one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        JobSchedulerProvider.getJobScheduler(context).cancelAll();
                    }
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    ArrayList pendingJobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler);
                    // A null or empty pending list skips the cancel loop.
                    if (pendingJobs != null && !pendingJobs.isEmpty()) {
                        int size = pendingJobs.size();
                        for (int i = 0; i < size; i++) {
                            JobSchedulerHelper.cancelJob(jobScheduler, ((JobInfo) pendingJobs.get(i)).getId());
                        }
                    }
                    ((Number) Coroutines.performBlocking(database.workSpecDao().database, false, true, new ResetScheduledStateAction(7))).intValue();
                    // Rescheduling runs after the blocking database reset, so it works from the
                    // reset state.
                    SchedulerUtils.reschedule(runtime.executor, database, runtime.schedulers);
                    return Unit.INSTANCE;
                case 7:
                    // The worker's doWork runs synchronously on the calling thread, and its result
                    // is returned as is.
                    return ((Worker) this.payload).doWork();
                case 8:
                    // Takes buffered data chunk by chunk and posts it, retrying failed posts.
                    UploadStream stream = (UploadStream) this.payload;
                    ReentrantLock lock = stream.lock;
                    Condition notEmpty = stream.notEmpty;
                    while (true) {
                        ByteArrayOutputStream buffer = stream.buffer;
                        // While it holds the lock, the thread waits until data arrives, the stream
                        // closes or an error is set. Data still buffered at close is taken as a
                        // final chunk, and the loop ends only once the buffer is empty or an error
                        // exists.
                        lock.lock();
                        UploadChunk chunk;
                        try {
                            while (buffer.size() == 0 && !stream.closed && stream.error == null) {
                                notEmpty.await();
                            }
                            if (buffer.size() == 0 || stream.error != null) {
                                chunk = null;
                            } else {
                                // The whole buffer becomes one chunk. After the reset, signalAll
                                // wakes every thread waiting on notEmpty. Sequence numbers come
                                // from getAndIncrement, so each chunk gets the next value.
                                byte[] bytes = buffer.toByteArray();
                                buffer.reset();
                                notEmpty.signalAll();
                                chunk = new UploadChunk(stream.sequence.getAndIncrement(), Objects.requireNonNull(bytes));
                            }
                        } finally {
                            lock.unlock();
                        }
                        if (chunk == null) {
                            return Unit.INSTANCE;
                        }
                        long sequence = chunk.sequence;
                        int attempts = stream.attempts;
                        Throwable lastError = null;
                        int attempt = 0;
                        // Example with attempts 3 and delay 500: attempt 0 fails and retries at
                        // once (500*0 is 0), attempt 1 fails and sleeps 500 ms, and attempt 2
                        // fails with no sleep because it is the last. The loop then leaves with
                        // that last failure. With attempts at 0 or below, no write happens and the
                        // generic IOException is used.
                        while (true) {
                            if (attempt >= attempts) {
                                if (lastError == null) {
                                    lastError = new IOException("xhttp upload post failed after retries");
                                }
                                break;
                            }
                            // Cancellation is checked before each write, so a cancelled stream
                            // makes no further attempts.
                            if (stream.isCancelled()) {
                                if (lastError == null) {
                                    lastError = new IOException("xhttp upload cancelled");
                                }
                                break;
                            }
                            Object result;
                            try {
                                stream.writeChunk(chunk);
                                result = Unit.INSTANCE;
                            } catch (Throwable e) {
                                result = new FailedResult(e);
                            }
                            // A successful write clears any earlier failure, so the chunk is not
                            // treated as failed.
                            if (!(result instanceof FailedResult)) {
                                lastError = null;
                                break;
                            }
                            Throwable failure = ResultUtils.getFailure(result);
                            if (failure != null) {
                                // A cancellation or an InterruptedFailure ends the retries at once
                                // instead of using up the remaining attempts.
                                if (stream.isCancelled() || (failure instanceof InterruptedFailure)) {
                                    lastError = failure;
                                    break;
                                }
                                Log.w("XHTTP", "Upload chunk " + sequence + " failed attempt " + (attempt + 1) + "/" + attempts + ": " + failure.getMessage());
                                lastError = failure;
                            }
                            if (attempt < attempts - 1 && !stream.isCancelled()) {
                                // The backoff grows linearly with the attempt index.
                                long delay = stream.delay * attempt;
                                if (delay > 0) {
                                    Log.d("XHTTP", "Retrying upload chunk " + sequence + " in " + delay + "ms...");
                                    if (delay > 0 && !stream.isCancelled()) {
                                        try {
                                            Thread.sleep(delay);
                                        } catch (InterruptedException e) {
                                            // An interrupt during the sleep restores the thread's
                                            // interrupt flag, and the loop goes on to the next
                                            // attempt.
                                            Thread.currentThread().interrupt();
                                        }
                                    }
                                }
                                if (delay == 0) {
                                    Log.d("XHTTP", "Retrying upload chunk " + sequence + " immediately...");
                                }
                            }
                            attempt++;
                        }
                        // After a cancellation nothing is recorded, and the outer loop moves on to
                        // take the next chunk.
                        if (lastError != null && !stream.isCancelled()) {
                            Log.e("XHTTP", "Fatal upload failure on chunk " + sequence + ": " + lastError.getMessage(), lastError);
                            lock.lock();
                            try {
                                // Only the first error is kept. The signalAll wakes waiters so
                                // that they see it, and on the next pass the outer loop finds the
                                // error and returns.
                                if (stream.error == null) {
                                    stream.error = lastError;
                                }
                                notEmpty.signalAll();
                            } finally {
                                lock.unlock();
                            }
                            stream.sink.reportError(lastError);
                        }
                    }
                case 9:
                    return XrayProfile.normalize((XrayProfile) this.payload);
                case 10:
                    // The result is false when there is no service or no current session.
                    // Otherwise the thread is compared with the loop thread by identity.
                    if (XrayVpnController.vpnService == null || XrayVpnController.state.currentSession() == null) {
                        return false;
                    }
                    Thread thread = (Thread) this.payload;
                    thread.getClass();
                    return Boolean.valueOf(XrayVpnController.loopThread == thread);
                case 11:
                    // This branch behaves like kind 4, but for a PipeSession. Close failures are
                    // swallowed.
                    ParcelFileDescriptor sessionDescriptor = ((PipeSession) this.payload).descriptor;
                    if (sessionDescriptor != null) {
                        try {
                            sessionDescriptor.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    return Unit.INSTANCE;
                case 12:
                    ProxyConnector proxyConnector = (ProxyConnector) this.payload;
                    // The monitor closes first, then the channel's descriptor, where an
                    // IOException is ignored, and last the client session.
                    proxyConnector.monitor.close();
                    ProxyChannel proxyChannel = proxyConnector.proxyChannel;
                    if (proxyChannel != null) {
                        ChannelStream channelStream = proxyChannel.stream;
                        channelStream.getClass();
                        try {
                            channelStream.descriptor.close();
                        } catch (IOException ignored) {
                        }
                    }
                    ClientSession clientSession = proxyConnector.client;
                    // closeWith runs while holding the session's monitor.
                    synchronized (clientSession) {
                        clientSession.closeWith(new Throwable("Closed due to user request."));
                    }
                    return Unit.INSTANCE;
                default:
                    ((PendingAction) this.payload).perform();
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // The original throwable reaches the caller unchanged. For example, an
            // InterruptedException from await passes through without a wrapper.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does nothing at runtime, so the original throwable itself is
        // thrown. The RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
