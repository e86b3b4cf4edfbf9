/*
 * Reassembles one ordered byte stream from numbered frames read off one or more download streams.
 * Producer threads run readLoop, which passes each frame to enqueueFrame; enqueueFrame stores it
 * in pendingFrames by sequence and wakes readers. read takes frames in sequence order through
 * nextChunk, waiting on dataAvailable while the next one is missing and skipping ahead once a gap
 * has lasted gapTimeoutMs. One ReentrantLock guards closed, failure, pendingFrames, nextSequence
 * and currentChunk. close and handleError end reads by setting closed or failure and signalling
 * waiters.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class XhttpDownloadInputStream extends InputStream {

  public final RequestSource source;

  /**
   * Passed to every DownloadStream that createStream builds.
   */
  public final int bufferSize;
  public final long idleTimeoutMs;
  /**
   * How long read waits for a missing sequence before nextChunk skips past it.
   */
  public final long gapTimeoutMs;
  /**
   * Age after which readLoop stops reading a stream; zero or negative, as set here, turns the
   * check off.
   */
  public final long maxStreamAgeMs;

  /**
   * Guards the mutable fields below; dataAvailable must be awaited and signalled while holding it.
   */
  public final ReentrantLock lock = new ReentrantLock();
  public final Condition dataAvailable = lock.newCondition();

  public static final int ZERO = 0;

  /**
   * When the current gap began, in epoch milliseconds; 0 means no gap is being timed.
   */
  public long gapStartTimeMs;
  /**
   * The first fatal error; once it is set, every read throws it.
   */
  public IOException failure;

  /**
   * Frames received but not yet read, keyed by Long sequence with byte[] data, sorted so that
   * firstKey is the lowest waiting sequence.
   */
  public final TreeMap pendingFrames;
  /**
   * Streams to close when this stream closes.
   */
  public final LinkedHashSet activeStreams = new LinkedHashSet();
  public boolean closed;
  /**
   * Sequence of the next frame read should return; it only increases.
   */
  public long nextSequence;

  public final byte[] separator;

  /**
   * The frame being drained by read; it starts empty so the first read goes straight to nextChunk.
   */
  public ByteArrayInputStream currentChunk;

  public XhttpDownloadInputStream(
    HttpResponse initialResponse,
    RequestSource source
  ) {
    byte[] defaultSeparator = ":\r\n\r\n".getBytes(StandardCharsets.UTF_8);
    defaultSeparator.getClass();

    this.source = source;
    this.bufferSize = 32768;
    this.idleTimeoutMs = 2_000L;
    this.gapTimeoutMs = 500L;
    this.maxStreamAgeMs = -1L;
    this.separator = Arrays.copyOf(defaultSeparator, defaultSeparator.length);
    this.currentChunk = new ByteArrayInputStream(new byte[0]);

    TreeMap mapFromGlobalEmptyArray = new TreeMap();

    KeyValuePair[] entries = new KeyValuePair[0];
    Maps.fill(mapFromGlobalEmptyArray, entries);

    this.pendingFrames = mapFromGlobalEmptyArray;

    // Runs last, so every field above is already set before the task receives this object.
    Threads.start(
      true,
      "XhttpDownload",
      new ActionTask(7, this, initialResponse),
      21
    );
  }

  /**
   * Reads frames from one stream until it ends, fails, this object closes or maxStreamAgeMs
   * passes; every ending path returns rather than throwing.
   */
  public final void readLoop(DownloadStream downloadStream) {

    long startTime = System.currentTimeMillis();

    while (!isClosed()) {

      DownloadFrame frame = null;

      try {
        frame = downloadStream.next();
        if (frame == null) {
          Log.i("XHTTP", "Download stream EOF reached (CDN disconnected)");
        }
      } catch (Throwable throwable) {
        // An ordinary error on a live stream is only logged, ending this stream but leaving
        // readers untouched; interrupts, and any error after close, go to handleError, which
        // ignores them once closed.
        if (!isClosed() &&
          !(throwable instanceof java.lang.InterruptedException) &&
          !(throwable instanceof java.io.InterruptedIOException)) {
          Log.w("XHTTP", "Download stream read error: " + throwable.getMessage());
        } else {
          handleError(throwable);
        }
        frame = null;
      }

      if (frame == null) {
        break;
      }

      enqueueFrame(frame);

      if (maxStreamAgeMs <= ZERO) {
        continue;
      }

      long now = System.currentTimeMillis();
      long ageMs = now - startTime;
      // Example: with a limit of 60000 ms, a frame arriving 60001 ms after the loop began is still
      // queued, and then the loop stops.
      if (ageMs >= maxStreamAgeMs) {
        Log.d("XHTTP",
          "Stream reached max age (" + maxStreamAgeMs + " ms). Rotating stream...");
        break;
      }
    }
  }

  public final void addStream(DownloadStream downloadStream) {
    lock.lock();
    try {
      // A stream added after close is closed at once and not tracked, because close has already
      // walked the set.
      if (closed) {
        try {
          downloadStream.close();
        } catch (Throwable ignored) {
        }
        return;
      }
      activeStreams.add(downloadStream);
    } finally {
      lock.unlock();
    }
  }

  public final void removeStream(DownloadStream downloadStream) {
    lock.lock();
    try {
      activeStreams.remove(downloadStream);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns a stream, or null on any failed open after a possible wait. An initial response is
   * wrapped directly, so an error from that path propagates to the caller.
   */
  public final DownloadStream openStream(HttpResponse initialResponse, long retryDelayMs) {
    if (initialResponse != null) {
      Log.d("XHTTP", "Using initial download response stream");
      return createStream(initialResponse);
    }

    Object runCatching;
    try {
      Log.d("XHTTP", "Opening new HTTP download stream...");
      DownloadStream stream = createStream(null);
      runCatching = stream;
    } catch (Throwable throwable) {
      runCatching = new ResultFailure(throwable);
    }

    // runCatching holds either the new stream or a ResultFailure wrapping the error.
    Throwable throwable = ResultKt.exceptionOrNull(runCatching);
    if (throwable == null) {
      DownloadStream newStream = (DownloadStream) runCatching;
      return newStream;
    }

    if (isClosed()) {
      return null;
    }

    // An interrupt failure is recorded through handleError and ends the attempt without sleeping.
    if (throwable instanceof InterruptedFailure) {
      handleError(throwable);
      return null;
    }

    if (retryDelayMs > ZERO) {
      Log.w(
        "XHTTP",
        "Failed to open download stream: " + throwable.getMessage()
          + ". Retrying in " + retryDelayMs + "ms..."
      );
      long delayMs = retryDelayMs;
      // The sleep is skipped if close happened meanwhile; an interrupt during it restores the
      // thread's interrupt flag and null is returned early.
      if (delayMs > ZERO && !isClosed()) {
        try {
          Thread.sleep(delayMs);
        } catch (InterruptedException interruptedException) {
          Thread.currentThread().interrupt();
        }
      }
      return null;
    }

    Log.w(
      "XHTTP",
      "Failed to open download stream: " + throwable.getMessage()
        + ". Retrying immediately..."
    );
    return null;
  }

  @Override public final void close() {
    Iterable streams;
    lock.lock();
    try {
      // A second close returns here, so closing more than once has no further effect.
      if (closed) {
        return;
      }
      Log.d("XHTTP", "Closing XhttpDownloadInputStream");
      markClosed();
      // Streams are copied under the lock and closed only after it is released, so their close
      // calls run without holding it; their errors are ignored.
      streams = CollectionsKt.snapshot(activeStreams);
    } finally {
      lock.unlock();
    }

    for (Object item : streams) {
      DownloadStream stream = (DownloadStream) item;
      try {
        stream.close();
      } catch (Throwable ignored) {
      }
    }
  }

  /**
   * The caller must hold lock, as Condition.await requires. During a gap it waits at most the time
   * left, e.g. a gap 300 ms old with a 500 ms timeout waits 200 ms, so nextChunk can then skip; if
   * no time is left it returns at once. Otherwise it waits until enqueueFrame, handleError or
   * markClosed signals.
   */
  public final void awaitData() throws InterruptedIOException {
    try {
      if (this.gapStartTimeMs > ZERO) {
        long now = System.currentTimeMillis();
        long gapElapsedMs = now - this.gapStartTimeMs;
        long remainingMs = this.gapTimeoutMs - gapElapsedMs;
        if (remainingMs > 0L) {
          this.dataAvailable.await(remainingMs, TimeUnit.MILLISECONDS);
        }
      } else {
        this.dataAvailable.await();
      }
    } catch (java.lang.InterruptedException e) {
      // Restoring the flag keeps the interrupt visible to callers that catch the IOException.
      Thread.currentThread().interrupt();
      InterruptedIOException interrupted = new InterruptedIOException("interrupted while waiting xhttp download frame");
      interrupted.initCause(e);
      throw interrupted;
    }
  }

  public final boolean isClosed() {
    lock.lock();
    try {
      return closed;
    } finally {
      lock.unlock();
    }
  }

  /**
   * The caller must hold lock, since signalAll requires it; clearing the frames and the chunk and
   * then waking waiters makes every blocked read return -1.
   */
  public final void markClosed() {
    this.closed = true;
    this.pendingFrames.clear();
    this.currentChunk = new ByteArrayInputStream(new byte[ZERO]);
    this.dataAvailable.signalAll();
  }

  public final DownloadStream createStream(HttpResponse initialResponse) {
    HttpResponse response = initialResponse;

    Long cursor;
    lock.lock();
    try {
      // The resume point is the last delivered sequence, e.g. nextSequence 5 gives cursor 4;
      // before any frame has been delivered it is null.
      cursor = this.nextSequence > 0L
        ? (Long) (this.nextSequence - 1)
        : null;
    } finally {
      lock.unlock();
    }

    // Only reading the sequence needs the lock; fetching a response from source runs unlocked.
    response = response != null ? response : (HttpResponse) this.source.get(cursor);
    return new DownloadStream(response, this.separator, this.bufferSize);
  }

  /**
   * Called from read with lock held. Returns the frame for nextSequence, or null to make read
   * wait. If only later frames are waiting, the first call starts the gap timer, and once
   * gapTimeoutMs passes it jumps ahead: nextSequence 3 with frames 5 and 6 waiting for 500 ms
   * returns frame 5 and leaves nextSequence at 6.
   */
  public final ByteArrayInputStream nextChunk() {
    long expectedSequence = this.nextSequence;

    byte[] data = (byte[]) this.pendingFrames.remove(expectedSequence);
    if (data != null) {
      this.gapStartTimeMs = 0L;
      this.nextSequence++;
      return new ByteArrayInputStream(data);
    }

    boolean hasGap = !this.pendingFrames.isEmpty()
      && ((Long) this.pendingFrames.firstKey()).longValue() > this.nextSequence;
    if (hasGap) {
      long now = System.currentTimeMillis();
      if (this.gapStartTimeMs == 0L) {
        this.gapStartTimeMs = now;
        return null;
      }

      long gapElapsedMs = now - this.gapStartTimeMs;
      if (gapElapsedMs >= this.gapTimeoutMs) {
        Long firstAvailableSequence = (Long) this.pendingFrames.firstKey();
        Log.w("XHTTP", "Download sequence gap timeout (" + gapElapsedMs + "ms)! Fast-forwarding nextSequence " + this.nextSequence + " -> " + firstAvailableSequence);

        this.gapStartTimeMs = 0L;
        Long target = firstAvailableSequence;
        this.nextSequence = target.longValue();

        byte[] skippedData = (byte[]) this.pendingFrames.remove(firstAvailableSequence);
        if (skippedData != null) {
          this.nextSequence++;
          return new ByteArrayInputStream(skippedData);
        }
      }
      return null;
    }

    // Nothing is waiting, so there is no gap to time.
    this.gapStartTimeMs = 0L;
    return null;
  }

  @Override public final int read(byte[] targetBuffer, int offset, int length) throws IOException {
    targetBuffer.getClass();

    // A zero-length read returns 0 without locking or checking closed or failure.
    if (length == 0) {
      return 0;
    }

    lock.lock();
    try {
      while (true) {
        // Closed wins over a stored failure and over any bytes left in currentChunk.
        if (closed) {
          return -1;
        }
        IOException error = this.failure;
        if (error != null) {
          throw error;
        }
        // ByteArrayInputStream returns -1 once drained, so one call never spans two frames.
        int readCount = currentChunk.read(targetBuffer, offset, length);
        if (readCount > 0) {
          return readCount;
        }
        ByteArrayInputStream nextStream = nextChunk();
        if (nextStream != null) {
          currentChunk = nextStream;
        } else {
          // awaitData releases the lock while waiting, letting enqueueFrame and close get in.
          awaitData();
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Errors arriving after close are ignored, and interrupts only restore the thread's interrupt
   * flag. Any other error is logged, wrapped in an IOException unless it already is one, and
   * stored as failure only if none is stored yet; waiting readers are then woken to throw it.
   */
  public final void handleError(Throwable throwable) {
    if (isClosed()) {
      return;
    }

    if (throwable instanceof InterruptedException ||
      throwable instanceof InterruptedIOException) {
      Thread.currentThread().interrupt();
      return;
    }

    Log.e("XHTTP", "Fatal error in download worker: " + throwable.getMessage(), throwable);

    Throwable ioException;
    if (throwable instanceof IOException) {
      ioException = throwable;
    } else {
      ioException = new IOException("xhttp download worker failed", throwable);
    }

    Throwable wrappedException = ioException;
    lock.lock();
    try {
      // Rechecked under the lock because close or another error may have happened since the check
      // at the top.
      if (closed || this.failure != null) {
        return;
      }
      this.failure = (IOException) wrappedException;
      this.dataAvailable.signalAll();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Drops a frame when closed, when its sequence is below nextSequence because it was already read
   * or skipped, or when a frame with that sequence is already waiting, so the first copy wins;
   * e.g. with nextSequence 7, frame 6 is dropped.
   */
  public final void enqueueFrame(DownloadFrame frame) {
    long sequenceNumber = frame.sequence;
    TreeMap targetMap = this.pendingFrames;

    lock.lock();
    try {
      if (closed || sequenceNumber < this.nextSequence || targetMap.containsKey(sequenceNumber)) {
        return;
      }
      targetMap.put(sequenceNumber, frame.data);
      dataAvailable.signalAll();
    } finally {
      lock.unlock();
    }
  }

  @Override public final int read() throws IOException {
    byte[] buffer = new byte[1];
    int bytesRead = read(buffer, 0, 1);
    if (bytesRead == -1) {
      return -1;
    }
    // Masking keeps a 0xFF byte as 255, so it is never mistaken for the end-of-stream value -1.
    return buffer[0] & 255;
  }
}
