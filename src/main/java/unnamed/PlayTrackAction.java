package unnamed;

/** Plays a background track: the stored one, or asks the server for its data. */
final class PlayTrackAction implements Command2 {
    private final MidiPlayer player;
    private final byte trackId;

    PlayTrackAction(MidiPlayer player, byte trackId) {
        this.player = player;
        this.trackId = trackId;
    }

    public final void execute() {
        int index = player.indexOfName(String.valueOf(trackId));
        if (index >= 0) {
            player.playMidi((byte[]) MidiPlayer.getTracks(player).elementAt(index));
        } else {
            // The reply brings the data, which MidiPlayer.addTrack stores and plays.
            GameRequests.getInstance().requestEffect(trackId);
        }
    }
}
