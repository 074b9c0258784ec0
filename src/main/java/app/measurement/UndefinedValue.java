/*
 * Script value for undefined: it reports the type name "undefined", converts to NaN and false, has
 * no keys, rejects every function call with IllegalStateException, and resolves to the shared
 * ScriptValue.UNDEFINED constant.
 */
package app.measurement;

import java.util.Iterator;
import java.util.List;
import script.CallContext;

public final class UndefinedValue implements ScriptValue {

  @Override
  public final String typeName() {
    return "undefined";
  }
  @Override
  public final Double toNumber() {
    return Double.NaN;
  }
  @Override
  public final Boolean toBoolean() {
    return Boolean.FALSE;
  }
  @Override
  public final Iterator keys() {
    // Callers get null, not an empty iterator, so they must check before iterating.
    return null;
  }

  @Override
  public final ScriptValue callFunction(String name, CallContext context, List list) {
    throw new IllegalStateException(String.format("Undefined has no function %s", name));
  }

  @Override
  public final ScriptValue resolve() {
    return ScriptValue.UNDEFINED;
  }
  @Override
  public final boolean equals(Object that) {
    // Any two UndefinedValue instances compare equal, so separate instances act as one value.
    if (that == this) {
      return true;
    }
    return that instanceof UndefinedValue;
  }
}
