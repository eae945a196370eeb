// Stand-in, under the name this copy calls, for firebase-encoders-proto's ProtoEnum (library internals copy; see README).
package app.protobuf;

public interface ProtoEnum {
    int getNumber();
}
