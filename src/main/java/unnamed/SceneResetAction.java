package unnamed;

/** OK on "the spot cannot be taken" (code 86): the avatar goes on walking in the park. */
final class SceneResetAction implements Command2 {
    private final Scene scene;

    SceneResetAction(Scene scene) {
        this.scene = scene;
    }

    public final void execute() {
        scene.close();
    }
}
