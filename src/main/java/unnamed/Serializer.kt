package unnamed

import java.io.InputStream
import java.io.OutputStream

/** Turns a stored file into a value and back; [defaultValue] is the value of a file that does not exist. */
interface Serializer {
    /**
     * Must read back the value that writeTo wrote, for every value it accepts.
     */
    fun readFrom(input: InputStream): Any?

    val defaultValue: Any?

    fun writeTo(value: Any?, output: OutputStream)
}
