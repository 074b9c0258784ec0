package app.measurement;

public interface MessageProvider {
 ProtoMessage getDefault();
}
