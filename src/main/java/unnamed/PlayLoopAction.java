package unnamed;

/** "Always play": plays the track and from now on plays tracks without asking. */
final class PlayLoopAction implements Command2 {
    private final Command2 play;

    PlayLoopAction(Command2 play) {
        this.play = play;
    }

    public final void execute() {
        MidiPlayer.instance.state = 1;
        play.execute();
    }
}
