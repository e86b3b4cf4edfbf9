package unnamed;

/** What a suspended call keeps in its continuation's context slot between resumptions. */
public interface ContinuationContext {
}
