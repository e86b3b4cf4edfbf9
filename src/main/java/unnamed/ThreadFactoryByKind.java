/*
 * ThreadFactory whose kind field picks what type of thread each newThread call returns.
 * DEFAULT_FACTORY uses kind 3, which falls to the default branch.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryByKind implements ThreadFactory {
   public final int kind;

   public static final ThreadFactoryByKind DEFAULT_FACTORY = new ThreadFactoryByKind(3);

   public ThreadFactoryByKind(int kind) {
      this.kind = kind;
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      switch(this.kind) {
         case 0:
            // Kind 0 wraps the task in a BackgroundPriorityRunnable with argument 0 and gives the
            // thread a fixed name.
            return new Thread(new BackgroundPriorityRunnable(runnable, 0), "glide-active-resources");
         case 1:
            return new ProcessThread(runnable);
         case 2:
            return new WorkerThread(runnable);
         // Any kind other than 0, 1 or 2 gives a plain thread with a fixed name.
         default:
            // reading the field makes sure the flag holder is initialized
            Object value = PhenotypeFlags.flags;
            return new Thread(runnable, "ProcessStablePhenotypeFlag");
      }
   }
}
