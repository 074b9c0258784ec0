/*
 * Message record holding a name, a label, start and end times, a value and a ratio, with a
 * bitField that records which fields were explicitly set. Static setters and clearers change one
 * field and its bit on a given instance, and EventBuilder drives them through builder().
 * dynamicMethod answers the base class's requests for a new instance, a builder, a schema or the
 * default. The default instance is built and registered with BaseRecord in the static initializer,
 * which getDefaultInstance and builder rely on.
 */
package app.measurement;

import common.ConstructorMarker;
import java.util.Objects;

public final class ProtoRecord extends BaseRecord implements MessageProvider {
    private static final ProtoRecord DEFAULT_INSTANCE;
    /**
     * Presence bits: 1 startTime, 2 name, 4 label, 8 endTime, 32 value; the has-methods test them
     * and the clear-methods drop them.
     */
    private int bitField;
    private long endTime;
    private String label;
    private String name;
    private float ratio;
    private long startTime;
    private double value;

    /**
     * Strings start empty rather than null; the numeric fields keep Java's zero defaults.
     */
    private ProtoRecord() {
        this.name = "";
        this.label = "";
    }

    public static void setName(ProtoRecord options, String str) {
        // A null string throws NullPointerException before the bit or field changes, leaving the
        // record as it was.
        Objects.requireNonNull(str);
        options.bitField |= 2;
        options.name = str;
    }

    public static void setLabel(ProtoRecord options, String str) {
        Objects.requireNonNull(str);
        options.bitField |= 4;
        options.label = str;
    }

    public static EventBuilder builder() {
        return (EventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void clearLabel(ProtoRecord options) {
        // -5 is ~4 in two's complement, so only the label bit goes; bitField 7 becomes 3. The
        // label returns to the default's, which the constructor sets empty.
        options.bitField &= -5;
        options.label = DEFAULT_INSTANCE.label;
    }

    public static void setEndTime(ProtoRecord options, long j) {
        options.bitField |= 8;
        options.endTime = j;
    }

    public static void clearEndTime(ProtoRecord options) {
        // -9 is ~8, so only the endTime bit is cleared; bitField 9 becomes 1.
        options.bitField &= -9;
        options.endTime = 0L;
    }

    public static void setValue(ProtoRecord options, double d) {
        options.bitField |= 32;
        options.value = d;
    }

    public static void clearValue(ProtoRecord options) {
        // -33 is ~32, so only the value bit is cleared; bitField 33 becomes 1.
        options.bitField &= -33;
        options.value = 0.0;
    }

    public static ProtoRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setStartTime(ProtoRecord options, long j) {
        options.bitField |= 1;
        options.startTime = j;
    }

    // Returns the object the base class requests for the given code.
    @Override
    public final Object dynamicMethod(int code, Object first, Object second) {
        // Codes are shifted down by one: code 4 gives i 3 and a fresh ProtoRecord, code 5 a new
        // EventBuilder, code 6 the default instance, and codes other than 1 and 3 through 6 return
        // null.
        int i = code - 1;
        if (i == 0) {
            return (byte) 1;
        }
        if (i == 2) {
            return new RecordSchema(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
        }
        if (i == 3) {
            return new ProtoRecord();
        }
        if (i != 4) {
            return i != 5 ? null : DEFAULT_INSTANCE;
        }
        return new EventBuilder((ConstructorMarker) null);
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getName() {
        return this.name;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final double getValue() {
        return this.value;
    }

    /**
     * Needed to tell an explicit 0 from unset, since getEndTime returns 0 in both cases.
     */
    public final boolean hasEndTime() {
        return (this.bitField & 8) != 0;
    }

    public final boolean hasLabel() {
        return (this.bitField & 4) != 0;
    }

    public final boolean hasStartTime() {
        return (this.bitField & 1) != 0;
    }

    public final boolean hasValue() {
        return (this.bitField & 32) != 0;
    }

    static {
        // Created before registration so BaseRecord receives a constructed default with empty
        // strings and no bits set.
        DEFAULT_INSTANCE = new ProtoRecord();
        BaseRecord.registerDefaultInstance(ProtoRecord.class, DEFAULT_INSTANCE);
    }
}
