/*
 * Equality that also requires the other object to be this exact final class before deferring to
 * BaseEquality.
 */
package unnamed;

public final class StrictEqualityWrapper extends BaseEquality {

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof StrictEqualityWrapper && super.equals(obj);
  }
}
