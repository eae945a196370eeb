// Stand-in for the root message type the app's ProtobufEncoder copy is made for (a Firebase message class
// not identified; its fields come from the encoder registered for it).
package a4;

public final class a_2 {
}
