/*
 * Appends one element, through transform when one is given, else directly as text.
 */
package app.regex

fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
  when {
    transform != null -> append(transform(element))
    // A null element also takes this branch.
    element is CharSequence? -> append(element)
    element is Char -> append(element)
    else -> append(element.toString())
  }
}
