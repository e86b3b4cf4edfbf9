package unnamed;

/** Log tags of the work constraints. */
public final class ConstraintTags {
    /**
     * One shared tag lets all constraint logs be filtered together.
     */
    public static final String TAG = "NetworkConstraint";

}
