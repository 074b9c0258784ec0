/*
 * Fluent builder for ProtoRecord: each setter first copies the wrapped instance when needsCopy is
 * set, then writes one field and its presence bit through ProtoRecord's static setters, and
 * returns this for chaining.
 */
package app.measurement;

import common.ConstructorMarker;

public final class EventBuilder extends RecordBuilder {
    private EventBuilder() {
        super(ProtoRecord.getDefaultInstance());
    }

    /**
     * The marker argument is ignored; ProtoRecord.dynamicMethod calls this constructor with null.
     */
    public EventBuilder(ConstructorMarker marker) {
        super(ProtoRecord.getDefaultInstance());
    }

    public final EventBuilder setEndTime(long value) {
        // Clearing needsCopy makes copyOnWrite run once, so later setters keep writing into that
        // same copy.
        if (needsCopy) {
            copyOnWrite();
            needsCopy = false;
        }
        ProtoRecord.setEndTime((ProtoRecord) instance, value);
        return this;
    }

    public final EventBuilder setName(String value) {
        if (needsCopy) {
            copyOnWrite();
            needsCopy = false;
        }
        ProtoRecord.setName((ProtoRecord) instance, value);
        return this;
    }

    public final EventBuilder setStartTime(long value) {
        if (needsCopy) {
            copyOnWrite();
            needsCopy = false;
        }
        ProtoRecord.setStartTime((ProtoRecord) instance, value);
        return this;
    }
}
