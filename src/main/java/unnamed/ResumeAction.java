/*
 * Resumes the game state singleton.
 */
package unnamed;

final class ResumeAction implements Command2 {
   public final void execute() {
      GameState.getInstance().resume();
   }
}
