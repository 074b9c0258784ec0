package app.intents

/** An intent extra of a type that an Intent cannot hold. */
class IntentArgumentException(message: String) : RuntimeException(message)
