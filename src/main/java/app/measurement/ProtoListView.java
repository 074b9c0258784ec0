/*
 * Sub-interface of ProtoList that adds no methods of its own.
 */
package app.measurement;

public interface ProtoListView extends ProtoList {
}
