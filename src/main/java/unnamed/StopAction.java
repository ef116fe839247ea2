package unnamed;

/** "Never": stops the music and from now on plays no track, the offered one included. */
final class StopAction implements Command2 {
    StopAction(Command2 offered) {
    }

    public final void execute() {
        MidiPlayer.instance.state = 0;
        MidiPlayer.instance.stop();
    }
}
