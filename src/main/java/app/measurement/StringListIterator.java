/*
 * Read-only ListIterator over a ReadOnlyStringList's delegate, starting at a given index:
 * navigation calls pass straight to the underlying iterator and cast elements to String, while
 * remove, add and set always throw UnsupportedOperationException.
 */
package app.measurement;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
  public final ListIterator iterator;

  public StringListIterator(ReadOnlyStringList list, int index) {
    // The index follows List.listIterator rules: it must lie between 0 and the size, or
    // IndexOutOfBoundsException is thrown, and it is the position the first next() returns.
    iterator = list.delegate.listIterator(index);
  }

  @Override
  public final Object next() {
    // A non-String element in the delegate makes this cast throw ClassCastException.
    return (String) iterator.next();
  }

  @Override
  public final boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public final int nextIndex() {
    return iterator.nextIndex();
  }

  @Override
  public final Object previous() {
    return (String) iterator.previous();
  }

  @Override
  public final boolean hasPrevious() {
    return iterator.hasPrevious();
  }

  @Override
  public final int previousIndex() {
    return iterator.previousIndex();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void add(Object obj) {
    // The cast runs before the throw, so a non-String argument raises ClassCastException instead
    // of UnsupportedOperationException.
    String value = (String) obj;
    throw new UnsupportedOperationException();
  }

  @Override
  public final void set(Object obj) {
    String value = (String) obj;
    throw new UnsupportedOperationException();
  }
}
