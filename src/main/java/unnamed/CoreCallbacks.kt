/*
 * CoreCallbacks routes many unrelated callback interfaces through one class, and the integer kind
 * picks the branch in each method that has several behaviours. supply reads feature and
 * measurement flags, build picks a stream loader, and the two media setters choose between a
 * byte-buffer and a file-descriptor source. The libv2ray handler methods protect sockets and stop
 * the VPN through the service and state shared on XrayVpnController. Only supply, build and the
 * media setters look at kind. The companion holds prebuilt instances plus static helpers for
 * copy-on-write proto lists and maps, TLS version parsing and main-thread checks.
 */
package unnamed

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.tasks.Task as PendingTask
import com.google.android.gms.tasks.Tasks
import com.alrevex.service.XrayVpnService
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import kotlin.reflect.KClass
import libv2ray.CoreCallbackHandler

/** One class for several small callbacks; [kind] selects which behaviour applies. */
class CoreCallbacks(@JvmField val kind: Int) : LoaderFactory, Clock, ValueLookup, AnalyticsEventReceiver,
    CoreCallbackHandler, MediaSourceSetter, ModelFactory, ResultContinuation, ValueSupplier, ValueSource {
    /**
     * The list argument is ignored and kind is fixed at 8.
     */
    constructor(list: ArrayList<*>) : this(8)

    /**
     * Always returns null, whatever module name or version is given.
     */
    override fun lookup(loadedModuleName: String?, version: String?): String? = null

    override fun create(modelClass: Class<*>): ScreenModel = ModelInstantiator.newInstance(modelClass)
    override fun createForType(modelType: KClass<*>, extras: ModelExtras): ScreenModel =
        createWithExtras(modelType.java, extras)
    /**
     * Extras are dropped, so both createForType and this method end in create(modelClass).
     */
    override fun createWithExtras(modelClass: Class<*>, extras: ModelExtras): ScreenModel = create(modelClass)
    /**
     * Only writes a debug line, and only when the Crashlytics tag is loggable at DEBUG; the bundle
     * is never read.
     */
    override fun onAnalyticsEvent(bundle: Bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun elapsedMillis(): Long = SystemClock.elapsedRealtime()

    /**
     * Each branch first touches its provider or default objects and then reads the flag. Kinds 22
     * to 24 give a Boolean, 26 and 27 a String, and 25, 28 and the else branch read the
     * measurement flag store; kind 29 and any unmatched kind fall into the else branch.
     */
    override fun supply(): Any = when (kind) {
        22 -> {
            // Reading the provider's value loads it before the static flag is read.
            FeatureFlags22Provider.instance.supplier.value
            FeatureFlags22.enabled.get() as Boolean
        }
        23 -> {
            FeatureFlags23Provider.instance.supplier.value
            FeatureFlags23.enabled.get() as Boolean
        }
        24 -> {
            FeatureFlags24Provider.instance.supplier.value
            FeatureFlags24.enabled.get() as Boolean
        }
        25 -> {
            MeasurementDefaults.list
            MeasurementConfigHolder.config.get()
            // The stored value is cast to String, so a flag holding another type would throw
            // ClassCastException here.
            MeasurementFlagStore.instance.stringFlag(
                4,
                "measurement.gbraid_campaign.campaign_params_triggering_info_update",
                "gclid,gbraid,gad_campaignid"
            ).get() as String
        }
        26 -> {
            MeasurementDefaults.list
            TextFlagsProvider.instance.supplier.value
            TextFlags.primaryValue.get() as String
        }
        27 -> {
            MeasurementDefaults.list
            TextFlagsProvider.instance.supplier.value
            TextFlags.secondaryValue.get() as String
        }
        // The Long flag is narrowed with toInt, which keeps only its low 32 bits.
        28 -> {
            MeasurementDefaults.list
            MeasurementConfigHolder.config.get()
            (MeasurementFlagStore.instance.longFlag(50000L, "measurement.upload.max_public_events_per_day", 72)
                .get() as Long).toInt()
        }
        else -> {
            MeasurementDefaults.list
            MeasurementConfigHolder.config.get()
            (MeasurementFlagStore.instance.longFlag(10L, "measurement.upload.max_realtime_events_per_day", 74)
                .get() as Long).toInt()
        }
    }

    override fun build(registry: LoaderRegistry): Loader = when (kind) {
        // Kind 0 wraps a Uri-to-InputStream loader, and every other kind wraps an ImageUrl loader
        // taken from the same registry.
        0 -> UriStreamLoader(registry.build(Uri::class.java, InputStream::class.java), 0)
        else -> UrlStreamLoader(registry.build(ImageUrl::class.java, InputStream::class.java))
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, data: Any) = when (kind) {
        9 -> extractor.setDataSource(ByteBufferDataSource(data as ByteBuffer))
        else -> extractor.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Uses the same kind-to-source mapping as setExtractorSource, applied to the metadata
     * retriever.
     */
    override fun setRetrieverSource(retriever: MediaMetadataRetriever, data: Any) = when (kind) {
        9 -> retriever.setDataSource(ByteBufferDataSource(data as ByteBuffer))
        else -> retriever.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * A null bundle and a bundle carrying the "google.messenger" key both complete with null; any
     * other bundle passes through unchanged as the task result.
     */
    override fun then(task: Any?): PendingTask<Any?> {
        val bundle: Bundle? = task as Bundle?
        MessengerRpc.counter
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return Tasks.forResult(null)
        }
        return Tasks.forResult(bundle)
    }

    /**
     * Status reports from the core are ignored and acknowledged with 0.
     */
    override fun onEmitStatus(code: Long, status: String?): Long {
        return 0L
    }

    override fun protect(fd: Long): Boolean {
        // With no running service the socket counts as protected without calling protect.
        // Otherwise VpnService.protect keeps the descriptor, narrowed to Int, outside the tunnel.
        val service: VpnService = XrayVpnController.vpnService ?: return true
        return service.protect(fd.toInt())
    }

    /**
     * Returns -1 when no service exists. While restarting, only tunnel resources are released;
     * otherwise the VPN stops. On any exception the stop-failure text is shown and -1 returned,
     * but if that text does not resolve to a String the method returns 0 and shows nothing.
     */
    override fun shutdown(): Long {
        val service: XrayVpnService = XrayVpnController.vpnService ?: return -1L
        return runCatching {
            val state = XrayVpnController.state
            // isRestarting is read while holding the state object's monitor.
            val restarting = synchronized(state) {
                state.isRestarting
            }
            (if (restarting) service::releaseTunnelResources else service::stopVpn).invoke()
            0L
        }.getOrElse { error ->
            val message = Texts.format(TextKeys.stopFailed, error.message).extractByType<String>() ?: return 0L
            service.showMessage(message)
            -1L
        }
    }

    /**
     * Startup does nothing and always reports 0.
     */
    override fun startup(): Long {
        return 0L
    }

    companion object {
        @JvmField
        var instance: CoreCallbacks? = null

        /**
         * These are shared instances with fixed kinds. For example, twentyNine.supply() matches no
         * explicit branch and returns the realtime-events limit from the else branch.
         */
        @JvmField
        val seventeen: CoreCallbacks = CoreCallbacks(17)

        @JvmField
        val twentyOne: CoreCallbacks = CoreCallbacks(21)

        @JvmField
        val twentyTwo: CoreCallbacks = CoreCallbacks(22)

        @JvmField
        val twentyThree: CoreCallbacks = CoreCallbacks(23)

        @JvmField
        val twentyFour: CoreCallbacks = CoreCallbacks(24)

        @JvmField
        val twentyFive: CoreCallbacks = CoreCallbacks(25)

        @JvmField
        val twentySix: CoreCallbacks = CoreCallbacks(26)

        @JvmField
        val twentySeven: CoreCallbacks = CoreCallbacks(27)

        @JvmField
        val twentyEight: CoreCallbacks = CoreCallbacks(28)

        @JvmField
        val twentyNine: CoreCallbacks = CoreCallbacks(29)

        /** Returns the list stored at [offset] in [target], replacing it with a mutable copy first if needed. */
        @JvmStatic
        fun ensureMutableList(offset: Long, target: Any): ProtoList {
            // The field is read and written by raw offset. An immutable list is replaced by a copy
            // with doubled capacity, for example size 4 gives capacity 8, or 10 when the list is
            // empty. The copy is stored back so later calls get the mutable list.
            var list: ProtoList = UnsafeAccess.getObject(offset, target) as ProtoList
            if (!(list as AbstractProtoList).isMutable) {
                val size: Int = list.size
                list = list.mutableCopyWithCapacity(if (size == 0) 10 else size + size)
                UnsafeAccess.putObject(offset, target, list)
            }

            return list
        }

        /**
         * Threads without a looper get null from myLooper, so they count as not main.
         */
        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun parseTlsVersion(version: String): TlsProtocolVersion? {
            // Matching is exact and case-sensitive on the standard protocol names.
            when (version) {
                "TLSv1.1" -> return TlsProtocolVersion.TLS_1_1
                "TLSv1.2" -> return TlsProtocolVersion.TLS_1_2
                "TLSv1.3" -> return TlsProtocolVersion.TLS_1_3
                "SSLv3" -> return TlsProtocolVersion.SSL_3_0
                "TLSv1" -> return TlsProtocolVersion.TLS_1_0
            }

            // Any other string is reported, and null is returned if reporting does not throw.
            Failures.unexpected("Unexpected TLS version: $version")
            return null
        }

        @JvmStatic
        fun mergeMapInto(target: Any, source: Any): ProtoMap {
            var map: ProtoMap = target as ProtoMap
            val other: ProtoMap = source as ProtoMap
            if (!other.isEmpty()) {
                if (!map.isMutable) {
                    map = map.mutableCopy()
                }

                map.ensureMutable()
                if (!other.isEmpty()) {
                    map.putAll(other)
                }
            }

            return map
        }
    }
}
