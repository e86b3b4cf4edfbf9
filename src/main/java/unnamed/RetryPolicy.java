package unnamed;

/**
 * Defaults: 10 attempts, 300 ms delay, backoff factor 2.
 */
public final class RetryPolicy {
   public final int maxAttempts;
   public final long delayMs;
   public final int backoffFactor;
   public final Callback fallback;

   public RetryPolicy() {
      Defaults defaultCallback = Defaults.DEFAULT_CALLBACK;
      this.maxAttempts = 10;
      this.delayMs = 300L;
      this.backoffFactor = 2;
      this.fallback = defaultCallback;
   }
}
