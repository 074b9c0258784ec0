/*
 * Flag whose raw string value is turned into a Long, a Boolean or a Double according to its type
 * code, with parse failures logged and mapped to null. The general constructor takes the name,
 * default and type; the second fixes a double flag's name.
 */
package app.measurement;

import android.util.Log;

public final class TypedFlag extends BaseFlag {

  // 0 parses longs, 1 booleans, 2 doubles; any other type keeps the raw value.
  public final int type;

  public TypedFlag(FlagFactory factory, String name, Object defaultValue, int type) {
    super(factory, name, defaultValue);
    this.type = type;
  }

  /**
   * Type 2 makes this a double flag, so a raw "1.5" parses to 1.5.
   */
  public TypedFlag(FlagFactory factory, Double defaultValue) {
    super(factory, "measurement.test.double_flag", defaultValue);
    type = 2;
  }

  @Override
  public final Object parseValue(Object obj) {
    switch (type) {
      case 0:
        try {
          // parseLong accepts no decimals or spaces: "12" gives 12, but "12.0" is logged and
          // yields null.
          return (Long) Long.parseLong((String) obj);
        } catch (NumberFormatException e) {
          String name = getName();
          String value = (String) obj;
          // The capacity adds 25 for the fixed text "Invalid long value for " plus ": ";
          // String.valueOf prints a null name as "null".
          Log.e("PhenotypeFlag", new StringBuilder(value.length() + (String.valueOf(name).length() + 25)).append("Invalid long value for ").append(name).append(": ").append(value).toString());
          return null;
        }
      case 1:
        // The whole value must match TRUE_PATTERN or FALSE_PATTERN; a non-string input makes the
        // cast throw ClassCastException.
        if (FlagPatterns.TRUE_PATTERN.matcher((CharSequence) obj).matches()) {
          return (Boolean) true;
        } else if (FlagPatterns.FALSE_PATTERN.matcher((CharSequence) obj).matches()) {
          return (Boolean) false;
        } else {
          String name = getName();
          String value = (String) obj;
          Log.e("PhenotypeFlag", new StringBuilder(value.length() + (String.valueOf(name).length() + 28)).append("Invalid boolean value for ").append(name).append(": ").append(value).toString());
          return null;
        }
      case 2:
        try {
          // parseDouble trims surrounding whitespace and accepts exponents, so " 2.5 " gives 2.5
          // and "1e3" gives 1000.0.
          return Double.parseDouble((String) obj);
        } catch (NumberFormatException e) {
          String name = getName();
          String value = (String) obj;
          Log.e("PhenotypeFlag",
                  new StringBuilder(value.length() + (String.valueOf(name).length() + 27)).append("Invalid double value for ").append(name).append(": ").append(value).toString());
          return null;
        }
    default:
      // Types other than 0, 1 and 2 return the input unchanged, with no parsing or logging.
      return obj;
    }
  }

}
