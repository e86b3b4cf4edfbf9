package unnamed;

import java.lang.reflect.Method;

/** The methods of the installed hook, found by reflection; null while no hook is installed. */
public final class HookMethods {
    /** A static method without arguments that resets the hook. */
    public static volatile Method resetMethod;

}
