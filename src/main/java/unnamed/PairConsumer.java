/*
 * Callback taking an input object and an output object and returning nothing.
 */
package unnamed;

public interface PairConsumer {
   void accept(Object input, Object output);
}
