/*
 * Command2 implementation whose execute does nothing.
 */
package unnamed;

final class NoOpCommand
    implements Command2
{
    public final void execute()
    {
    }

    NoOpCommand()
    {
    }
}
