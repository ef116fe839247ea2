/*
 * Sends command byte 6 with an empty string over the connection.
 */
package unnamed;

final class SendEmptyAction implements Command2 {
    public final void execute() {
        ConnectionHandler.getInstance().sendCommand((byte) 6, "");
    }
}
