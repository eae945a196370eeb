// Stand-in, under the name this copy calls, for firebase-encoders-proto's AtProtobuf.ProtobufImpl (library internals copy; see README): the @Protobuf property of a field, holding its tag.
package app.protobuf;

public final class ProtobufConfig implements Protobuf {
    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }
}
