/*
 * Asks the level to select its next target.
 */
package unnamed;

final class SelectNextTargetAction implements Command2 {
   public final void execute() {
      Level.selectNextTarget();
   }
}
