package unnamed

/** Maps a server config to the state the screen shows for it: its name. */
object ConfigMapper {
    /**
     * Only the name is shown, so configs with equal names look the same.
     */
    fun toState(config: ConfigSource.Entry): String = config.name
}
