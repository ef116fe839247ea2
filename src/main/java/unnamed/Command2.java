package unnamed;

/**
 * The action run by a menu item, a softkey or a dialog button.
 */
public interface Command2 {
    void execute();
}
