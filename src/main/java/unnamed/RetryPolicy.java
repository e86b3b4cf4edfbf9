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
      RetrySleep defaultCallback = RetrySleep.DEFAULT_CALLBACK;
      this.maxAttempts = 10;
      this.delayMs = 300L;
      this.backoffFactor = 2;
      this.fallback = defaultCallback;
   }

   public RetryPolicy(Callback fallback) {
      this.maxAttempts = 10;
      this.delayMs = 300L;
      this.backoffFactor = 2;
      this.fallback = fallback;
   }

   /** Waits ms by running the fallback; false when the wait was refused or cut short. */
   public boolean delay(long ms) {
      return Boolean.TRUE.equals(this.fallback.invoke(ms));
   }
}
