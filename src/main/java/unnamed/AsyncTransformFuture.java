/*
 * Transform future whose function returns another future: doTransform applies the AsyncFunction to
 * the input, and setResult hands that returned future to setFuture instead of storing a plain
 * value.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

public final class AsyncTransformFuture extends AbstractTransformFuture {

   public AsyncTransformFuture(ListenableFuture input, Object function) {
      super(input, function);
   }

   @Override
   public final void setResult(Object result) {
      setFuture((ListenableFuture) result);
   }

   @Override
   public final Object doTransform(Object function, Object input) throws IOException {
      AsyncFunction asyncFunction = (AsyncFunction) function;
      ListenableFuture result = asyncFunction.apply(input);
      // A null return from apply is rejected with the message below.
      Preconditions.checkResult(
          result,
          asyncFunction,
          "AsyncFunction.apply returned null instead of a Future. "
              + "Did you mean to return immediateFuture(null)? %s");
      return result;
   }
}
