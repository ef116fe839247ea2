/*
 * Shows a fixed message box on the canvas.
 */
package unnamed;

final class ShowMessageAction implements Command2 {
   public final void execute() {
      main.GameCanvas.showMessage("Message");
   }
}
