/*
 * Refreshes the scene this command was built with.
 */
package unnamed;

final class SceneRefreshAction implements Command2 {
   private Scene scene;

   SceneRefreshAction(Scene scene) {
      this.scene = scene;
   }

   public final void execute() {
      this.scene.refresh();
   }
}
