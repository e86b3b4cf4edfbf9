/*
 * TimedResult that reports a fixed timestamp and returns its source as the stream; metadata is
 * always null.
 */
package unnamed;

public final class TimestampedSource extends TimedResult {
   public final ResultSource source;
   public final long timestampMs;

   /**
    * The timestamp comes first in the argument list, before the source.
    */
   public TimestampedSource(long timestampMs, ResultSource source) {
      this.timestampMs = timestampMs;
      this.source = source;
   }

   @Override
   public final long timestamp() {
      return this.timestampMs;
   }

   @Override
   public final Metadata metadata() {
      return null;
   }

   @Override
   public final Stream stream() {
      return this.source;
   }
}
