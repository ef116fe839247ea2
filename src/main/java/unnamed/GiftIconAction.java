package unnamed;

/** One of the poses of the "Hanh dong" menu: taken by the own avatar and sent to the others. */
final class GiftIconAction implements Command2 {
    private final byte[] poses;
    private final int index;

    GiftIconAction(byte[] poses, int index) {
        this.poses = poses;
        this.index = index;
    }

    public final void execute() {
        SocialScreen.applyStyle(poses[index]);
    }
}
