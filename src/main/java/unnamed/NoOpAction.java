/*
 * Command whose execute does nothing.
 */
package unnamed;

final class NoOpAction implements Command2 {

    public final void execute() {
    }
}
