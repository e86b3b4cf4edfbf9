/*
 * Base for creators that build instances through a Container's bindings; subclasses supply create.
 * construct resolves the request's key with the request's creation context, or with a fresh one
 * when none is given. Any failure becomes a CreationException that names the container and keeps
 * the original exception as its cause.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public abstract class InstanceCreator {

   public final Container container;

   public InstanceCreator(Container binding) {
      this.container = binding;
   }

   public abstract Object create(InstanceRequest request) throws CreationException;

   public Object construct(InstanceRequest request) throws CreationException {
      RequestMetadata metadata = (RequestMetadata) request.metadata;
      Container container = this.container;
      container.toString();
      metadata.getClass();
      LogLevel logLevel = LogLevel.NONE;
      logLevel.compareTo(LogLevel.DEBUG);

      try {
         CreationContext context = (CreationContext) request.context;
         CreationContext ctx = context == null ? new CreationContext(null, 3) : context;

         return container.bindings.resolve((InstanceKey) request.key, ctx);

      } catch (Exception exception) {
         StringBuilder builder = new StringBuilder().append(exception).append("\n\t");

         // keep the stack frames up to the first reflection frame
         StackTraceElement[] stackTrace = exception.getStackTrace();
         int frameCount;
         // Counts frames until the first class name starting with sun.reflect; with frames A, B,
         // sun.reflect.X, C the count is 2, and with no such frame it covers the whole trace.
         for (frameCount = 0; frameCount < stackTrace.length; frameCount++) {
            String className = stackTrace[frameCount].getClassName();
            if (StringsKt.startsWith(className, "sun.reflect", false)) {
               break;
            }
         }

         List frames;
         if (frameCount != 0) {
            if (frameCount != 1) {
               frames = Arrays.asList(ArraysKt.copyOfRange(stackTrace, 0, frameCount));
            } else {
               frames = Collections.singletonList(stackTrace[0]);
            }
         } else {
            frames = Collections.emptyList();
         }

         // Frames are joined with a newline and tab, the same separator already appended after the
         // exception text.
         builder.append(CollectionsKt.joinToString(frames, "\n\t", null, null, null, 62));
         container.toString();
         logLevel.compareTo(LogLevel.ERROR);
         // Every exception from resolve ends here; the rethrow carries code 2 and wraps the caught
         // exception.
         throw new CreationException(2, "Could not create instance for '" + container + "'", exception);
      }
   }
}
