package unnamed

import java.io.InputStream
import java.io.OutputStream

/** Turns a stored file into a value and back; [empty] is the value of a file that does not exist. */
interface Decoder {
    fun decode(input: InputStream): Any?

    fun empty(): Any?

    fun writeTo(value: Any?, output: OutputStream)
}

typealias DataSerializer = Decoder
