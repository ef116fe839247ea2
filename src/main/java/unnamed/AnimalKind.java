package unnamed;

/** An animal kind (50 to 53) as the farm shop sells it, from packet 56. */
public final class AnimalKind {
	public int kind;
	public String name;
	public String text;
	/** Price: [0] in xu, [1] in luong. */
	public int[] costs = new int[2];
	/** Sale value of one unit of its produce. */
	public int value;
	/** Hours to grow up; an animal shows three sizes over this time. */
	public int durationHours;
}
