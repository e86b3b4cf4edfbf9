/*
 * Tests of storage, SQLite transaction, flow combining, work scheduling, network callback, future
 * and factory helpers, run under Robolectric for a real Context, SQLite and system services. Tests
 * share got, a list that record (a CallbackKey) appends every argument to, and text, a Serializer
 * that stores values as plain text with "none" as its default. Assertions on got therefore check
 * the exact order of callbacks. JUnit creates a new instance for each test, so got starts empty
 * every time.
 */
package unnamed

import android.app.job.JobInfo
import android.database.sqlite.SQLiteStatement
import android.app.job.JobScheduler
import android.content.ComponentName
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.ParcelFileDescriptor
import androidx.work.Worker
import androidx.work.impl.WorkDatabase
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.*
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<Any?>()
    private val record = object : CallbackKey { override fun invoke(p1: Any?) = got.add(p1) }

    /**
     * writeTo closes the output stream through use, while readFrom leaves its input open.
     */
    private val text = object : Serializer {
        override fun readFrom(input: InputStream) = input.reader().readText()
        override val defaultValue = "none"
        override fun writeTo(value: Any?, output: OutputStream) = output.use { it.write("$value".toByteArray()) }
    }

    @Test
    fun fileStore() = runBlocking<Unit> {
        val file = File(ctx.filesDir, "store")
        // The file does not exist yet, so reading yields the serializer default "none".
        assertEquals("none", FileSource(file, text).readFile())
        val writer = FileWriteAction(file, text).apply { writeTo("saved") }
        assertEquals("saved", CoroutineStep().invoke(writer, null))
        // After this step runs with a StoreOwner around the writer, any further read or write on
        // the writer must throw IllegalStateException.
        CoroutineStep(StoreOwner(writer)).invoke(null, null)
        for (use in listOf<suspend () -> Any?>({ writer.readFile() }, { writer.writeTo("x") }))
            // Each call gets its own runBlocking because the body of assertThrows cannot suspend.
            assertThrows(IllegalStateException::class.java) { runBlocking { use() } }
    }

    @Test
    fun transactions() = runBlocking<Unit> {
        // A table with one untyped column, so every insert adds one row.
        val db = ctx.openOrCreateDatabase("t.db", 0, null).apply { execSQL("CREATE TABLE t (x)") }
        val runner = TransactionRunner(SessionStore(FrameworkSQLiteDatabase(db)))
        val insert: suspend (RunnerScope) -> Any? = { it.runner.useDatabase("INSERT INTO t VALUES (1)") { s -> s.executeInsert() } }
        // The DEFERRED block commits, and inTransaction is true inside it.
        runner.runInTransaction(TransactionType.DEFERRED) { assertEquals(true, runner.inTransaction()); insert(it) }
        // The EXCLUSIVE block inserts and then throws. The exception must reach the caller and the
        // insert must be rolled back, so the final count is 2 rows: one from DEFERRED and one from
        // IMMEDIATE.
        assertThrows(IOException::class.java) { runBlocking { runner.runInTransaction(TransactionType.EXCLUSIVE) { insert(it); throw IOException() } } }
        runner.runInTransaction(TransactionType.IMMEDIATE, insert)
        var session: SQLiteStatement? = null
        assertEquals(2L, runner.useDatabase("SELECT count(*) FROM t") { session = it; it.simpleQueryForLong() })
        // The statement handed to the block is closed once useDatabase returns, so using it
        // afterwards throws.
        assertThrows(IllegalStateException::class.java) { session!!.simpleQueryForLong() }
        assertFalse(db.inTransaction())
    }

    @Test
    fun combineFlows() = runBlocking<Unit> {
        fun flow(vararg keys: String): Source = object : Source {
            // Emits Item(key, null) for each key, in order.
            override suspend fun collect(collector: FlowCollector<Any?>) = keys.forEach { collector.emit(Item(it, null)) }
        }
        val out = object : FlowCollector<Any?> { override suspend fun emit(value: Any?) { got.add(value) } }
        val keys = object : Transform {
            // Emits the keys of the latest item from every flow as one list.
            override suspend fun apply(collector: FlowCollector<Any?>, values: Array<Item?>) = collector.emit(values.map { it!!.key })
        }
        val flows = arrayOf(flow("a1", "a2"), flow("b1"))
        coroutineScope { awaitAllFlows(this, flows, ArrayFactory(flows), keys, out) }
        coroutineScope { awaitAllFlows(this, arrayOf(), ArrayFactory(arrayOf()), keys, out) }
        // A combined value is emitted only once every flow has one. a1 alone gives nothing, b1
        // then gives [a1, b1], and a2 gives [a2, b1]. The empty array of flows emits nothing at
        // all.
        assertEquals(listOf(listOf("a1", "b1"), listOf("a2", "b1")), got)
        val channel = Channels.create(1, null, 6)
        FlowEmitter(channel, 3).emit("v")
        // The emitter wraps the value with its index 3. Only one item is sent, so the second
        // tryReceive returns a FailedResult.
        assertEquals(3 to "v", (channel.tryReceive() as IndexedItem).let { it.index to it.value })
        assertTrue(channel.tryReceive() is FailedResult)
    }

    @Test
    fun work() {
        // The executor runs each task inline, so enqueued work completes before the call returns,
        // and record gets the work lists that are run.
        val runtime = WorkRuntime(ctx, WorkDatabase(ctx, "work.db"), { it.run() }, listOf(record))
        val old = WorkContinuation(runtime, "sync", "W", listOf("old"), listOf())
        ContinuationUtils.enqueue(old)
        // Task 5 enqueues a continuation with the same name "sync" and work "w1", and record must
        // receive just ["w1"].
        PayloadTask(5, WorkContinuation(runtime, "sync", "W", listOf("w1"), listOf())).run()
        assertEquals(listOf(listOf("w1")), got)
        assertThrows(IllegalStateException::class.java) {
            // A continuation with work "old" whose parent is the enqueued old continuation must be
            // rejected with IllegalStateException.
            PayloadTask(5, WorkContinuation(runtime, null, "W", listOf("old"), listOf(old))).run()
        }
        val jobs = ctx.getSystemService(JobScheduler::class.java)!!
        jobs.schedule(JobInfo.Builder(1, ComponentName(ctx, "unnamed.Job")).setOverrideDeadline(1).build())
        // Task 6 must cancel the pending job and report ["w1"] to record a second time.
        PayloadTask(6, runtime).run()
        assertTrue(jobs.allPendingJobs.isEmpty())
        assertEquals(listOf(listOf("w1"), listOf("w1")), got)
        // Task 7 runs the worker and returns what doWork produced.
        assertEquals("done", PayloadTask(7, object : Worker(ctx) { override fun doWork() = "done" }).run())
    }

    @Test
    fun networkCallbacks() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val request = NetworkRequest.Builder().build()
        val leave = SharedNetworkCallbackRegistry.register(cm, request, record)
        // Both registrations share one system callback. Running the second one's returned Runnable
        // removes only that listener.
        SharedNetworkCallbackRegistry.register(cm, request, object : CallbackKey { override fun invoke(p1: Any?) = null }).run()
        assertEquals(setOf(SharedNetworkCallbackRegistry.sharedCallback), shadowOf(cm).networkCallbacks)
        leave.run()
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
        // Removing the last listener unregisters the shared callback and clears registered.
        assertFalse(SharedNetworkCallbackRegistry.registered)
        val set = CallbackSet()
        set.post(1)
        // add delivers the latest posted value 1 to the new callback, post(2) reaches it, and
        // after the returned Runnable removes it, post(3) is not delivered: got becomes [1, 2].
        set.add(record).also { set.post(2) }.run()
        set.post(3)
        assertEquals(listOf(1, 2), got)
        NetworkListener(record).register(cm).run()
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    @Test
    fun futuresAndFactories() {
        val input = SettableFuture.create<Any?>()
        // The function runs when the input completes. broken returns null in place of a future,
        // which surfaces as an ExecutionException caused by NullPointerException.
        val chained = AsyncTransformFuture(input, AsyncFunction { Futures.immediateFuture("$it!") })
        val broken = AsyncTransformFuture(input, AsyncFunction { null })
        input.set("a")
        assertEquals("a!", chained.get())
        assertTrue(assertThrows(ExecutionException::class.java) { broken.get() }.cause is NullPointerException)
        // Kinds 0 to 2 plus the default factory. Kinds 1 and 2 must build ProcessThread and
        // WorkerThread, and the names of kind 0 and the default are compared as given.
        val threads = (0..2).map { ThreadFactoryByKind(it).newThread {} } + ThreadFactoryByKind.DEFAULT_FACTORY.newThread {}
        assertEquals("glide-active-resources ProcessStablePhenotypeFlag", "${threads[0].name} ${threads[3].name}")
        assertTrue(threads[1] is ProcessThread && threads[2] is WorkerThread)
        // For key "x" the factory returns the container's value count, 0 here. Any other key
        // throws IOException, which must arrive wrapped in a CreationException that names "db".
        val creator = object : InstanceCreator(Container("db") { key, c -> if (key.name == "x") c.values.size else throw IOException() }) {
            override fun create(request: InstanceRequest) = construct(request)
        }
        fun ask(key: String) = creator.create(InstanceRequest(RequestMetadata("t"), InstanceKey(key), null))
        assertEquals(0, ask("x"))
        val e = assertThrows(CreationException::class.java) { ask("y") }
        assertTrue(e.message == "Could not create instance for 'db'" && e.cause is IOException)
    }

    @Test
    fun smallTasks() {
        // Task 1 returns the ConnectivityManager from the context.
        assertTrue(PayloadTask(1, ContextHolder(ctx)).run() is ConnectivityManager)
        val pipe = ParcelFileDescriptor.createPipe()
        PayloadTask(4, PipeHolder(pipe[0])).run()
        PayloadTask(11, PipeSession(pipe[1])).run()
        // Tasks 4 and 11 close both ends of the pipe, and a closed ParcelFileDescriptor throws
        // IllegalStateException from getFd.
        pipe.forEach { assertThrows(IllegalStateException::class.java) { it.fd } }
        PayloadTask(99, PendingAction { got.add("performed") }).run()
        HookMethods.resetMethod = Thread::class.java.getMethod("interrupted") // clears the flag set here
        // The thread is interrupted first so the reset effect has a flag to clear, which the final
        // assertion checks.
        Thread.currentThread().interrupt()
        MainEffects.shared.effects.observe { got.add(it) }
        ActionTask(99, Holder(HookConfig(true)), Finisher { got.add("finished") }).run()
        // The PendingAction runs first, then HookConfig(true) publishes the reset effect before
        // the Finisher runs.
        assertEquals(listOf("performed", EffectActions.reset, "finished"), got)
        assertFalse(Thread.currentThread().isInterrupted)
    }
}
