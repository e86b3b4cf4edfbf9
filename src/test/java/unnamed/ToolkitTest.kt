/*
 * Robolectric tests for UI and framework helpers. They cover the action bar animation end
 * listener, light system bar flags on a real Activity window, style resolution with a theme
 * overlay, item ordering and array-backed builders, CoreCallbacks (whose integer kind picks the
 * behavior), and the equality, hashing and filtering of value types. SampleModel and ListHolder
 * are fixtures for model creation and for the field-offset list test. Each test builds and checks
 * its own objects.
 */
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.media.*
import android.net.Uri
import android.os.*
import android.view.View
import java.io.*
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import sun.misc.Unsafe

class SampleModel : ScreenModel()
/**
 * items starts as an immutable list holding "a", so ensureMutableList has to put a mutable copy in
 * the field.
 */
class ListHolder { @JvmField var items = ProtoList().apply { add("a"); makeImmutable() } }

@RunWith(RobolectricTestRunner::class)
class ToolkitTest {
    @Test
    fun actionBarAnimationEnd() {
        val ctx = RuntimeEnvironment.getApplication()
        val box = DecorActionBar.Container(ctx).apply { translationY = 7f; setTransitioning(true) }
        val bar = DecorActionBar(box)
        bar.mAnimateContent = true
        bar.mContentView = View(ctx).apply { translationY = 5f }
        var ended = 0
        bar.mActionModeCallback = ActionModeCallback { ended++ }
        // Kind 0 is run twice. It must reset both translations to 0, hide the container and end
        // its transition, and call the action mode callback once, so ended is 1.
        repeat(2) { ActionBarAnimationListener(bar, 0).onAnimationEnd(ValueAnimator()) }
        assertEquals(listOf(0f, 0f, View.GONE, false, 1),
            listOf(bar.mContentView.translationY, box.translationY, box.visibility, box.isTransitioning, ended))
        // Laying out first clears any pending layout request, so the flag after kind 1 proves that
        // kind 1 requested layout. Kind 1 must also drop the animator.
        box.layout(0, 0, 1, 1)
        bar.mAnimator = ValueAnimator()
        ActionBarAnimationListener(bar, 1).onAnimationEnd(bar.mAnimator)
        assertTrue(bar.mAnimator == null && box.isLayoutRequested)
    }

    @Test
    fun lightSystemBars() {
        val window = Robolectric.setupActivity(Activity::class.java).window
        val (decor, bars) = window.decorView to WindowSystemBarsController(window)
        // Starts from flag 1. Light status (8192) and light navigation (16) give 8209, and
        // clearing light status leaves 17.
        decor.systemUiVisibility = 1
        bars.setLightStatusBars(true)
        bars.setLightNavigationBars(true)
        val both = decor.systemUiVisibility
        bars.setLightStatusBars(false)
        assertEquals(listOf(8209, 17), listOf(both, decor.systemUiVisibility))
        decor.systemUiVisibility = 0
        // With the window field set to null, the insets controller read here holds the appearance
        // instead. Mask 24 covers light status (8) and light navigation (16), so both set gives 24
        // and clearing status leaves 16.
        bars.javaClass.getField("window").apply { isAccessible = true }.set(bars, null)
        val insets = bars.insetsController
        bars.setLightNavigationBars(true)
        bars.setLightStatusBars(true)
        val set = insets.systemBarsAppearance and 24
        bars.setLightStatusBars(false)
        assertEquals(listOf(24, 16), listOf(set, insets.systemBarsAppearance and 24))
    }

    @Test
    fun styleOverlay() {
        val values = mutableMapOf<Any?, Any?>("color" to "red", "size" to 1)
        val resolver = DelegatingResolver(object : BaseResolver() {
            override fun resolveStyle(c: StyleContext) = ResolvedStyle(StyleContext(values))
            override fun visit(n: StyleNode, v: StyleVisitor) = v.visit(n)
        })
        val context = StyleContext(mapOf<Any?, Any?>(StyleKeys.OVERLAY to ThemeOverlay(mapOf("color" to "blue"))))
        // The overlay's "color" replaces the base "red", while "size" is kept from the base
        // values.
        assertEquals(mapOf("color" to "blue", "size" to 1), resolver.resolveStyle(context).values.entries)
        values[StyleKeys.DEFAULT] = true
        // Once the base values hold StyleKeys.DEFAULT as true, the overlay is not applied and
        // "red" stays.
        assertEquals("red", resolver.resolveStyle(context).values.get("color"))
        var seen = ""
        resolver.visit(StyleNode("root")) { seen = it.name }
        assertEquals("root", seen)
    }

    @Test
    fun orderingAndBuilding() {
        val (a, b, none) = listOf(Item("a", AttributeValue(2)), Item("b", AttributeValue(5)), NullItem.INSTANCE)
        // With no custom function, items sort by ascending attribute value and NullItem goes last.
        assertEquals(listOf(a, b, none), listOf(none, b, a).sortedWith(ItemComparator(null, null)))
        // The function returns the second value minus the first, which reverses the order while
        // NullItem stays last.
        val descending = ItemComparator({ _, i -> Item(null, AttributeValue(i[1].value.value as Int - i[0].value.value as Int)) }, null)
        assertEquals(listOf(b, a, none), listOf(a, none, b).sortedWith(descending))

        // From capacity 10, needing 11 grows to 16, needing 40 grows to 64, and needing 5 keeps
        // 10.
        assertEquals(listOf(16, 64, 10), listOf(11, 40, 5).map { ArrayBasedBuilder.expandCapacity(10, it) })
        val builder = object : ArrayBasedBuilder(4) {}
        builder.add("x")
        val shared = builder.contents
        builder.forceCopy = true
        builder.add("y")
        // forceCopy makes the next add copy the array, so the array taken earlier still reads "x",
        // null while the new one reads "x", "y".
        assertEquals(listOf("x", null, "x", "y"), shared.take(2) + builder.contents.take(2))
        // A negative initial capacity is rejected.
        assertThrows(IllegalArgumentException::class.java) { object : ArrayBasedBuilder(-1) {} }
    }

    @Test
    fun coreCallbackKinds() {
        // Kinds 22 to 29 each supply the fixed value at the same position in the expected list.
        assertEquals(listOf(false, false, false, "gclid,gbraid,gad_campaignid", "", "", 50000, 10),
            (22..29).map { CoreCallbacks(it).supply() })
        val loaders = LoaderRegistry()
        loaders.register(Uri::class.java, InputStream::class.java) { "uri:$it" }
        loaders.register(ImageUrl::class.java, InputStream::class.java) { "img:" + (it as ImageUrl).url }
        // Kind 0 builds a loader from the Uri registration. Kind 1 wraps the string in an ImageUrl
        // and uses that registration.
        assertEquals("uri:a:b", CoreCallbacks(0).build(loaders).load("a:b"))
        assertEquals("img:http://h/x", CoreCallbacks(1).build(loaders).load("http://h/x"))

        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("MediaDataSource"), 7, "buf")
        val meta = MediaMetadataRetriever()
        // Kind 9 sets the retriever source from the buffer, and kind 3 sets the extractor source
        // from the descriptor. The shadows answer "buf" and one track.
        CoreCallbacks(9).setRetrieverSource(meta, ByteBuffer.wrap(byteArrayOf(1, 2)))
        val pfd = ParcelFileDescriptor.open(File.createTempFile("media", ""), ParcelFileDescriptor.MODE_READ_ONLY)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(pfd.fileDescriptor), MediaFormat(), ByteArray(4))
        val media = MediaExtractor()
        CoreCallbacks(3).setExtractorSource(media, pfd)
        pfd.close()
        assertEquals(listOf("buf", 1), listOf(meta.extractMetadata(7), media.trackCount))

        val plain = Bundle()
        val rpc = Bundle().apply { putString("google.messenger", "m") }
        // A bundle without "google.messenger" comes back unchanged. One that has it gives a null
        // result.
        assertEquals(listOf(plain, null), listOf(plain, rpc).map { CoreCallbacks(0).then(it).result })

        assertEquals(listOf(TlsProtocolVersion.TLS_1_2, null), listOf("TLSv1.2", "TLSv2").map { CoreCallbacks.parseTlsVersion(it) })
        // An unknown version gives null and is logged.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Unexpected TLS version: TLSv2" })

        // theUnsafe is read by reflection so the field offset of items can be handed to
        // ensureMutableList, which replaces the list in holder.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        val holder = ListHolder()
        CoreCallbacks.ensureMutableList(unsafe.objectFieldOffset(ListHolder::class.java.getField("items")), holder).add("b")
        assertEquals(listOf("a", "b"), holder.items)

        val target = ProtoMap().apply { put("a", 1); makeImmutable() }
        val merged = CoreCallbacks.mergeMapInto(target, ProtoMap().apply { put("b", 2) })
        // The immutable target is not changed; the merge returns a new map holding both entries.
        assertEquals(listOf(mapOf("a" to 1, "b" to 2), mapOf("a" to 1)), listOf(merged, target))

        var other: Boolean? = null
        thread { other = CoreCallbacks.isMainThread() }.join()
        // The test thread counts as the main thread; a newly started thread does not.
        assertEquals(listOf(true, false), listOf(CoreCallbacks.isMainThread(), other))
        assertTrue(CoreCallbacks(0).createForType(SampleModel::class, ModelExtras()) is SampleModel)
    }

    @Test
    fun valueTypes() {
        val state = AdsCountdownState(30, "0:30", 50)
        // The constructor arguments are duration, timerText and progress, so swapping 30 and 50
        // makes the values unequal.
        assertTrue(state == AdsCountdownState(30, "0:30", 50) && state != AdsCountdownState(50, "0:30", 30))
        // The hash folds duration, then progress, then the text: (30*31 + 50)*31 = 30380, plus the
        // hash of "0:30".
        assertEquals((30 * 31 + 50) * 31 + "0:30".hashCode(), state.hashCode())
        assertEquals("AdsCountdownState(duration=30, progress=50, timerText=0:30)", state.toString())

        val (strict, twin) = List(2) { StrictEqualityWrapper().apply { value = "v" } }
        val plain = object : BaseEquality() {}.apply { value = "v" }
        // Equality is one-sided: the plain base accepts the strict wrapper, but the strict wrapper
        // accepts only its own type.
        assertEquals(listOf(true, false, true), listOf(plain.equals(strict), strict.equals(plain), strict.equals(twin)))

        val names = listOf("aqs.1", ".ae2", "event3", "event4_")
        // Kinds 0 to 3 each accept the names shown in the matching position of the expected list.
        assertEquals(listOf(listOf("aqs.1"), listOf(".ae2"), listOf("event3", "event4_"), listOf("event3")),
            (0..3).map { kind -> names.filter { ReportFileFilter(kind).accept(null, it) } })

        val result = TimestampedSource(42L, ResultSource("data".toByteArray()))
        // The source reports timestamp 42 and no metadata, and it streams the wrapped bytes.
        assertEquals(listOf(42L, null, "data"),
            listOf(result.timestamp(), result.metadata(), String(result.stream().open().readBytes())))

        val retry = RetryPolicy()
        // Default retry settings: 10 attempts, a 300 ms delay, backoff factor 2, and the default
        // callback as the fallback.
        assertEquals(listOf(10, 300L, 2, RetrySleep.DEFAULT_CALLBACK),
            listOf(retry.maxAttempts, retry.delayMs, retry.backoffFactor, retry.fallback))
    }
}
