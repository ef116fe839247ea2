package unnamed;

/**
 * Fixed text tables.
 */
public final class Labels {
    /** Resource folder per art scale (BaseScreen.scale - 1). */
    public static final String[] imageFolders = {"/x1", "/x2"};
    /** Long and short caption of the register entry. */
    public static final String[] registerLabels = {"Register", "Reg."};
    public static final String[] submitLabels = {"Login form"};
    public static final String[] confirmLabels = {"Register"};
    /** Long and short caption of the login softkey. */
    public static final String[] menuLabels = {"Login", "Login"};
    public static final String[] registerErrors = {
        "Please enter a nick name", "Please enter a password", "Please repeat the password",
        "The passwords do not match"};
    public static final String[] storeLoginErrors = {"Please enter the account", "Please enter the password"};
    /** Music question: never, once, always; then the fish level caption. */
    public static final String[] texts = {"Never", "Play once", "Always play", "Level: "};
    /** Caption before an NPC's name. */
    public static final String[] labels = {"Name: "};
    /** Names of the price entries of the item screen. */
    public static final String[] names = {"Xu pack", "Luong pack", "Gift pack"};
    /** Seeds from id 101, then animal foods from id 107. */
    public static final String[] plantNames = {
        "Corn", "Carrot", "Tomato", "Cabbage", "Rice", "Strawberry",
        "Fish food", "Chicken feed", "Pig feed", "Cow grass"};
    public static final String[] foodMessages = {
        "The chickens are eating", "The pigs are eating", "The cows are eating"};
    public static final String[] emoteNames = {"Happy", "Sad", "Angry", "Love"};
    public static final String[] areaLabels = {"Area 1", "Area 2"};

    private Labels() {
    }
}
