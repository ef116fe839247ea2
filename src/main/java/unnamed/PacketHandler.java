package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameApp;
import main.GameMidlet;

/**
 * Decodes server packets by type. Each case reads p.in in the exact field order the server writes,
 * so a skipped or extra read shifts every later field.
 */
public final class PacketHandler implements PacketListener
{
    public final void handlePacket(final Packet p)
    {
        // Any exception, such as a short packet or a bad index, ends handling of that packet.
        // Fields already applied stay applied.
        try
        {
            int count;
            switch(p.type)
            {
            case 63: // '?'
                // Java evaluates arguments left to right, so these read an int, an int, then a
                // short, in that order.
                Farm.getInstance().onSold(p.in.readInt(), p.in.readInt(), p.in.readShort());
                return;

            case 54: // '6'
                final short index1 = p.in.readShort();
                final short index2 = p.in.readShort();
                // The length is unsigned, from 0 to 65535; zero gives an empty array.
                final int bytes = p.in.readUnsignedShort();
                final byte data[] = new byte[bytes];
                for(int i1 = 0; i1 < bytes; i1++)
                    data[i1] = p.in.readByte();

                Inventory.applyBytes(index1, index2, data);
                return;

            case 70: // 'F'
                Farm.getInstance().applyStockUpdate(p.in.readInt(), p.in.readInt(), p.in.readByte());
                return;

            case 74: // 'J'
                Farm.getInstance().applyStockUpdate(p.in.readByte(), p.in.readShort());
                return;

            case 66: // 'B'
                Farm.getInstance().harvestPlot(p.in.readByte(), p.in.readShort());
                return;

            case 65: // 'A'
                System.out.println("USING_ITEM");
                byte level = -1;
                final byte zoneId = p.in.readByte();
                final byte itemId = p.in.readByte();
                // Only items 101 and 104 carry a level byte; for all others level stays -1.
                if(itemId == 101 || itemId == 104)
                    level = p.in.readByte();
                // Items 104 to 110 go to animals and everything else to plots, so 104 is an animal
                // that has a level.
                if(itemId > 103 && itemId <= 110)
                    Farm.getInstance().applyAnimalUpdate(zoneId, itemId, level);
                else
                    Farm.getInstance().applyPlotUpdate(zoneId, itemId, level);
                return;

            case 75: // 'K'
                final int goldAdded = p.in.readInt();
                final int stat = p.in.readInt();
                // Gold is added to the current total, while stats[1] is replaced outright.
                GameMidlet.player.addGold(goldAdded);
                GameMidlet.player.stats[1] = stat;
                GameApp.showMessage("Successful transfer");
                return;

            case 64: // '@'
                // This int is not used, but it must be read to reach the plot index.
                p.in.readInt();
                final byte idx = p.in.readByte();
                final byte seedId = p.in.readByte();
                Farm.getInstance().plantSeed(idx, seedId);
                return;

            case 69: // 'E'
                Farm.getInstance().showFarmMenu(p.in.readUTF());
                return;

            case 62: // '>'
                final Slot output1 = new Slot();
                output1.type = p.in.readByte();
                output1.amount = p.in.readByte();
                int zoneId3 = p.in.readInt();
                final byte amount = p.in.readByte();
                // The getInstance result is discarded; storeItem is called statically.
                Farm.getInstance();
                Farm.storeItem(output1, zoneId3, amount);
                return;

            case 71: // 'G'
                // Same layout as the '>' case but without the amount byte, so amount keeps its
                // Slot default.
                final Slot output2 = new Slot();
                output2.type = p.in.readByte();
                zoneId3 = p.in.readInt();
                final byte amount2 = p.in.readByte();
                Farm.getInstance();
                Farm.storeItem(output2, zoneId3, amount2);
                return;

            case 72: // 'H'
                byte msgType = p.in.readByte();
                String msgText = p.in.readUTF();
                Farm.getInstance();
                Farm.showMessage(msgType, msgText);
                return;

            case 73: // 'I'
                // The leading int is read only to skip it.
                p.in.readInt();
                msgType = p.in.readByte();
                final int animalsLeft = p.in.readInt();
                Farm.getInstance();
                Farm.removeAnimal(msgType, animalsLeft);
                return;

            case 60: // '<'
                // Counts here are signed bytes, so a negative count reads no entries.
                count = p.in.readByte();
                final Vector slots1 = new Vector();
                final Vector storage = new Vector();
                Slot s;
                for(int i2 = 0; i2 < count; i2++)
                {
                    s = new Slot();
                    s.type = p.in.readByte();
                    s.amount = p.in.readShort();
                    // Types above 100 are storage items; 100 and below go to slots1.
                    if(s.type > 100)
                        storage.addElement(s);
                    else
                        slots1.addElement(s);
                }

                final int itemCount = p.in.readByte();
                final Vector seeds = new Vector();
                Slot itemSlot;
                for(int i3 = 0; i3 < itemCount; i3++)
                {
                    itemSlot = new Slot();
                    itemSlot.type = p.in.readByte();
                    itemSlot.amount = p.in.readShort();
                    seeds.addElement(itemSlot);
                }

                // The order stats[1], energy, mood, then the count byte is fixed by the packet
                // layout.
                GameMidlet.player.stats[1] = p.in.readInt();
                GameMidlet.player.energy = p.in.readByte();
                GameMidlet.player.mood = p.in.readByte();
                // Despite its name, this byte is the count of the short pairs that follow.
                final byte energy = p.in.readByte();
                final Vector packets = new Vector();
                for(int j2 = 0; j2 < energy; j2++)
                {
                    final Slot packet = new Slot();
                    packet.type = p.in.readShort();
                    packet.amount = p.in.readShort();
                    packets.addElement(packet);
                }

                final byte livestockCount = p.in.readByte();
                final Vector livestock = new Vector();
                for(int k2 = 0; k2 < livestockCount; k2++)
                {
                    final Slot slot = new Slot();
                    slot.type = p.in.readShort();
                    slot.amount = p.in.readShort();
                    livestock.addElement(slot);
                }

                Farm.getInstance();
                Farm.loadInventories(slots1, seeds, storage, packets, livestock);
                // Assets load only from inventory state 0 and outside levels 24 and 25.
                if(Inventory.state == 0 && Level.currentLevel != 24 && Level.currentLevel != 25)
                {
                    Messenger.getInstance().send(25, 0);
                    Farm.loadAssets();
                }
                return;

            case 61: // '='
                final int farmId = p.in.readInt();
                final Vector plots = new Vector();
                final Vector actors = new Vector();
                // A farm id of -1 carries no plot or actor data, so enterFarm gets empty vectors.
                if(farmId != -1)
                {
                    int plotCount = p.in.readByte();
                    Player plot;
                    for(int l2 = 0; l2 < plotCount; l2++)
                    {
                        plot = new Player();
                        plot.state = p.in.readByte();
                        // Plots with state -1 have no further fields in the packet.
                        if(plot.state == -1)
                            plots.addElement(plot);
                        else
                        {
                            readSlotState(plot, p);
                            plots.addElement(plot);
                        }
                    }

                    int actorCount = p.in.readByte();
                    int startIdx = 0;
                    // Outside level 24 the actor counters are zeroed and livestock is emptied
                    // before the new set is built.
                    if(Level.currentLevel != 24)
                    {
                        DoorSprite.count2 = 0;
                        DoorSprite.count3 = 0;
                        DoorSprite.count = 0;
                        Effect.counter = 0;
                        Attack.charges = 0;
                        Attack.power = 0;
                        Farm.livestock.removeAllElements();
                    }
                    Actor actor;
                    for(int m2 = 0; m2 < actorCount; m2++)
                    {
                        final byte actorType = p.in.readByte();
                        final int existingCount = Farm.livestock.size();
                        // reuse the actors already on the farm when the server resends the same set
                        if(Level.currentLevel == 24 && existingCount != 0 && existingCount == actorCount)
                            actor = (Actor)Farm.livestock.elementAt(m2);
                        else
                            switch(actorType)
                            {
                            case 50: // '2'
                                // lastIndex ends up as the index of the last type 50 actor in the
                                // packet.
                                Attack.lastIndex = m2;
                                actor = new Attack(m2);
                                break;

                            case 51: // '3'
                                actor = new DoorSprite(m2, (byte)51);
                                break;

                            case 52: // '4'
                                actor = new DoorSprite(m2, (byte)52);
                                break;

                            case 53: // '5'
                                actor = new Effect(m2);
                                break;

                            default:
                                actor = new Actor();
                                break;
                            }

                        // Entries of type -1 have no state and are dropped, but they still use up
                        // an index, so later actors keep their packet position.
                        if(actorType != -1)
                        {
                            actor.kind = actorType;
                            readActorState(actor, p);
                            actors.addElement(actor);
                        }
                    }

                }
                // enterFarm runs for every farm id, including -1.
                Farm.getInstance().enterFarm(farmId, plots, actors);
                return;

            case 77: // 'M'
                Trade.readResponse(p);
                return;

            default:
                return;

            case 79: // 'O'
                // Ignored outside level 24, and nothing more is read.
                if(Level.currentLevel != 24)
                    return;
                final byte animalIdx = p.in.readByte();
                final byte animalState = p.in.readByte();
                // State -1 removes the animal by id. Any other state indexes livestock directly,
                // and a bad index throws into the outer catch.
                if(animalState == -1)
                {
                    final Actor animal = Actor.findById(Farm.livestock, animalIdx);
                    if(animal != null)
                    {
                        // The target is cleared on every removal, not only when it was this
                        // animal.
                        Level.targetActor = null;
                        Farm.livestock.removeElement(animal);
                        Level.actorList.removeElement(animal);
                    }
                } else
                {
                    final Actor animal = (Actor)Farm.livestock.elementAt(animalIdx);
                    animal.kind = animalState;
                    readActorState(animal, p);
                    Farm.getInstance().loadAnimalIcons();
                }
                return;

            case 78: // 'N'
                if(Level.currentLevel != 24)
                    return;
                final byte slotIdx = p.in.readByte();
                // The plot index is used as sent; an out-of-range value throws into the outer
                // catch.
                final Player plot2 = (Player)Farm.plots.elementAt(slotIdx);
                plot2.state = p.in.readByte();
                readSlotState(plot2, p);
                Farm.getInstance().updatePlotState(slotIdx);
                return;

            case 76: // 'L'
                Trade.readOffer(p);
                return;

            case 67: // 'C'
                final Farm farm = Farm.getInstance();
                p.in.readInt();
                farm.onArrested();
                return;

            case 56: // '8'
                final short zoneCount = p.in.readShort();
                // Layout: zone records, slot records, then the second coordinate of every zone,
                // then the second value of every slot. These passes must stay in this order.
                Zone zones1[] = new Zone[zoneCount];
                for(int i3 = 0; i3 < zoneCount; i3++)
                {
                    final Zone zone = zones1[i3] = new Zone();
                    zone.kind = p.in.readByte();
                    zone.name = p.in.readUTF();
                    // A lowercase copy of the name is stored once per zone.
                    zone.lowerName = zone.name.toLowerCase();
                    zone.flags = new byte[2];
                    zone.flags[0] = p.in.readByte();
                    zone.flags[1] = p.in.readByte();
                    zone.x = p.in.readShort();
                    zone.y = p.in.readShort();
                    zone.coords[0] = p.in.readShort();
                    zone.w = p.in.readShort();
                    zone.h = p.in.readShort();
                    // Each zone takes exactly eight trailing shorts.
                    zone.extra = new short[8];
                    for(int i1 = 0; i1 < zone.extra.length; i1++)
                        zone.extra[i1] = p.in.readShort();

                }

                count = p.in.readShort();
                Slot slots2[] = new Slot[count];
                for(int i4 = 0; i4 < count; i4++)
                {
                    final Slot slot = slots2[i4] = new Slot();
                    slot.type = p.in.readByte();
                    slot.values[0] = p.in.readShort();
                }

                // This second pass over the zones comes only after every slot's first value.
                for(int i4 = 0; i4 < zoneCount; i4++)
                    zones1[i4].coords[1] = p.in.readShort();

                for(int i4 = 0; i4 < count; i4++)
                    slots2[i4].values[1] = p.in.readShort();

                count = p.in.readShort();
                final Vector quests = new Vector();
                for(int i4 = 0; i4 < count; i4++)
                {
                    final Quest q = new Quest();
                    q.kind = p.in.readByte();
                    q.title = p.in.readUTF();
                    q.text = p.in.readUTF();
                    q.values[0] = p.in.readInt();
                    q.values[1] = p.in.readShort();
                    q.reward = p.in.readShort();
                    q.status = p.in.readShort();
                    quests.addElement(q);
                }

                final Vector portals = new Vector();
                count = p.in.readByte();
                Portal portal;
                for(int i5 = 0; i5 < count; i5++)
                {
                    portal = new Portal();
                    // Visible portals carry dir and kind; the hidden ones below do not.
                    portal.visible = true;
                    portal.x = p.in.readShort();
                    portal.y = p.in.readShort();
                    portal.dir = p.in.readByte();
                    portal.kind = p.in.readByte();
                    portal.name = p.in.readUTF();
                    portal.w = p.in.readShort();
                    portal.h = p.in.readShort();
                    portals.addElement(portal);
                }

                count = p.in.readByte();
                for(int i5 = 0; i5 < count; i5++)
                {
                    portal = new Portal();
                    portal.visible = false;
                    portal.x = p.in.readShort();
                    portal.y = p.in.readShort();
                    portal.name = p.in.readUTF();
                    portal.w = p.in.readShort();
                    portal.h = p.in.readShort();
                    portals.addElement(portal);
                }

                Inventory.loadLevelData(zoneCount, zones1, slots2, quests, portals);
                return;

            case 55: // '7'
                int tileCount = p.in.readShort();
                final Vector v = new Vector();
                int maxId = 0;
                for(int i6 = 0; i6 < tileCount; i6++)
                {
                    final Tile tile = new Tile();
                    tile.id = p.in.readShort();
                    if(tile.id > maxId)
                        maxId = tile.id;
                    tile.x = p.in.readShort();
                    tile.y = p.in.readByte();
                    tile.w = p.in.readByte();
                    tile.h = p.in.readByte();
                    tile.flags = p.in.readByte();
                    v.addElement(tile);
                }

                // Tiles are indexed by id, so the array is maxId + 1 long and any gaps stay null.
                // For example, ids 3 and 7 give length 8, and no tiles gives length 1. A negative
                // id throws.
                final Tile tiles[] = new Tile[maxId + 1];
                for(int i7 = 0; i7 < tileCount; i7++)
                {
                    final Tile tile2 = (Tile)v.elementAt(i7);
                    tiles[tile2.id] = tile2;
                }

                Inventory.setTiles(tiles);
                return;

            case 51: // '3'
                count = p.in.readByte();
                final short itemIds[] = new short[count];
                final short amounts[] = new short[count];
                for(int k3 = 0; k3 < count; k3++)
                {
                    itemIds[k3] = p.in.readShort();
                    amounts[k3] = p.in.readShort();
                }

                final int barnIdx = p.in.readInt();
                final int barnAmount = p.in.readInt();
                // count is narrowed back to byte, the width it was read with.
                Inventory.applyChanges((byte)count, amounts, barnIdx, barnAmount);
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a plot's timer, mode, level and three flags in packet order.
     */
    private static void readSlotState(final Player plot, final Packet p)
        throws IOException
    {
        Object previous = null;
        final short minutes = p.in.readShort();
        // Each delta is shown against the old value before that value is overwritten.
        Farm.showGainDelta(plot.minutes, minutes, plot);
        plot.minutes = minutes;
        // Minutes are converted to seconds: 5 gives 300.
        plot.seconds = plot.minutes * 60;
        Object previousMode = null;
        final byte mode = p.in.readByte();
        Farm.showGainDelta(plot.mode, mode, plot);
        plot.mode = mode;
        plot.level = p.in.readByte();
        plot.busy = p.in.readBoolean();
        plot.locked = p.in.readBoolean();
        plot.hidden = p.in.readBoolean();
    }

    /**
     * Reads an actor's timer, progress, state and flags in packet order.
     */
    private static void readActorState(final Actor actor, final Packet p)
        throws IOException
    {
        actor.timeLeft = p.in.readInt();
        actor.progress = p.in.readByte();
        // One byte between progress and state is read and discarded.
        p.in.readByte();
        actor.state = p.in.readByte();
        actor.done = p.in.readBoolean();
        actor.arrowFlags[0] = p.in.readBoolean();
        actor.arrowFlags[1] = p.in.readBoolean();
    }

    static PacketHandler instance;
}
