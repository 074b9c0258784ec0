package app.convert

/**
 * A named subclass keeps List<String> in its supertype signature, where reflection can read it
 * despite erasure.
 */
internal class StringListType : f9.a_2<List<String>>()
