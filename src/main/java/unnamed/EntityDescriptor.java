package unnamed;

/** A kind of home furniture that can be bought and placed: name, item type id and icon. */
public class EntityDescriptor {
    public String name;
    public int typeId;
    public int iconId;
}
