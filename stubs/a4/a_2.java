// Stand-in for the root message type the app's ProtobufEncoder copy is made for (a Firebase message class not identified; its fields come from the encoder registered for it). Library internals copy; see README.
package a4;

public final class a_2 {
}
