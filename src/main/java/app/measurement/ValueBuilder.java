/*
 * Builder for ValueRecord messages; both constructors start from ValueRecord's shared default
 * instance, and no setters are defined here.
 */
package app.measurement;

import common.ConstructorMarker;

public final class ValueBuilder extends RecordBuilder {
  private ValueBuilder() {
    super(ValueRecord.getDefaultInstance());
  }

  public ValueBuilder(ConstructorMarker marker) {
    super(ValueRecord.getDefaultInstance());
  }
}
