package unnamed

/** Base of the screen models a [ModelFactory] creates. */
abstract class ScreenModel
