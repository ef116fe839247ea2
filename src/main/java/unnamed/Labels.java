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
    /** Supplies from id 101 (plots 101-103, animals 104-106), then the food of kind 50 + i at id 107 + i. */
    public static final String[] plantNames = {
        "Fertilizer", "Worm killer", "Weed killer", "Supplements", "Diarrhea medicine", "Flu medicine",
        "Hen feed", "Cow feed", "Pig feed", "Fish feed"};
    /** Troughs 1-3 (Farm.feedAnimal), kinds 51-53. */
    public static final String[] foodMessages = {
        "The cows are eating", "The pigs are eating", "The fish are eating"};
    public static final String[] emoteNames = {"Happy", "Sad", "Angry", "Love"};
    public static final String[] areaLabels = {"Area 1", "Area 2"};

    private Labels() {
    }
}
