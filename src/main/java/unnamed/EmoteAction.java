package unnamed;

/** One of the four emotes: shown on the own avatar and sent to the others. */
final class EmoteAction implements Command2 {
    private final int emote;

    EmoteAction(int emote) {
        this.emote = emote;
    }

    public final void execute() {
        SocialScreen.applyMode((byte) emote);
    }
}
