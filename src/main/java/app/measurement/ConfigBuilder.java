/*
 * Builder for ConfigRecord messages; both constructors start from ConfigRecord's shared default
 * instance, and it defines no setters of its own.
 */
package app.measurement;

import common.ConstructorMarker;

public final class ConfigBuilder extends RecordBuilder {
  private ConfigBuilder() {
    super(ConfigRecord.getDefaultInstance());
  }

  public ConfigBuilder(ConstructorMarker marker) {
    super(ConfigRecord.getDefaultInstance());
  }
}
