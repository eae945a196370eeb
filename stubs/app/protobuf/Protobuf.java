// Stand-in, under the name this copy calls, for firebase-encoders-proto's @Protobuf (library internals copy; see README): the key of a field's protobuf property.
package app.protobuf;

public interface Protobuf {
}
