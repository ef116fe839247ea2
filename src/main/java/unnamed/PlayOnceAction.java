package unnamed;

/** "Play once": plays the track this time and asks again next time. */
final class PlayOnceAction implements Command2 {
    private final Command2 play;

    PlayOnceAction(Command2 play) {
        this.play = play;
    }

    public final void execute() {
        play.execute();
    }
}
