package unnamed

/** The body of a server thread: kind 13 (the one used) runs a [LogSocketServer]. */
class ServerTask(val kind: Int, val server: LogSocketServer) : Runnable {
    /**
     * Runs on the server thread until serve returns; kind is not read here.
     */
    override fun run() = server.serve()
}
