/*
 * Turns each incoming server packet into state changes on the farm, the inventory, trades and the
 * player. The packet's code picks a case in handle, which reads the payload from p.input and hands
 * the decoded values to Farm, Inventory, Trade or player fields. Unknown codes are ignored. Any
 * exception from reading or handling is caught and printed, so a packet that fails partway keeps
 * whatever effects happened before the failure. readSlotState and readActorState hold the plot and
 * animal layouts that the full farm refresh (REFRESH) shares with the single-plot (78) and
 * single-animal (79) updates.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Decodes server packets by type. Each case reads p.input in the exact field order the server writes,
 * so a skipped or extra read shifts every later field.
 */
public final class PacketHandler implements PacketListener
{
    public final void handle(final Packet p)
    {
        try
        {
            // Declared once for the whole switch because cases 60, 56 and 51 all reuse it as a
            // list length.
            int count;
            switch(p.code)
            {
            case FarmServer.SELL_PRODUCE:
                // Java evaluates arguments left to right, so the two ints and the short are read
                // in the order the server wrote them; the same holds for the other one-line cases.
                Farm.getInstance().onSold(p.input.readInt(), p.input.readInt(), p.input.readShort());
                return;

            case 54: // '6'
                final short index1 = p.input.readShort();
                final short index2 = p.input.readShort();
                // The length is read unsigned, so it ranges from 0 to 65535 and is never negative;
                // 0 yields an empty array.
                final int bytes = p.input.readUnsignedShort();
                final byte data[] = new byte[bytes];
                for(int i1 = 0; i1 < bytes; i1++)
                    data[i1] = p.input.readByte();

                Inventory.applyBytes(index1, index2, data);
                return;

            case FarmServer.BUY_LAND:
                Farm.getInstance().showPlotCost(p.input.readInt(), p.input.readInt(), p.input.readByte());
                return;

            case FarmServer.COLLECT:
                Farm.getInstance().addProduce(p.input.readByte(), p.input.readShort());
                return;

            case FarmServer.HARVEST:
                Farm.getInstance().harvestPlot(p.input.readByte(), p.input.readShort());
                return;

            case FarmServer.USE_ITEM:
                System.out.println("USING_ITEM");
                // Stays -1 unless the item id is 101 or 104, the only ids followed by an extra
                // level byte.
                byte level = -1;
                final byte zoneId = p.input.readByte();
                final byte itemId = p.input.readByte();
                if(itemId == 101 || itemId == 104)
                    level = p.input.readByte();
                // Ids 104 to 110 go to animals and all others to plots; for example, 101 reads a
                // level and applies to a plot, while 104 reads a level and applies to an animal.
                if(itemId > 103 && itemId <= 110)
                    Farm.getInstance().applyAnimalItem(zoneId, itemId, level);
                else
                    Farm.getInstance().applyPlotItem(zoneId, itemId, level);
                return;

            case FarmServer.TRANSFER:
                final int goldAdded = p.input.readInt();
                final int stat = p.input.readInt();
                // Gold is added through addGold, while money[1] is overwritten with the received
                // value rather than adjusted.
                GameMidlet.player.addGold(goldAdded);
                GameMidlet.player.money[1] = stat;
                GameCanvas.showMessage("Successful transfer");
                return;

            case FarmServer.PLANT:
                // The leading int is read only to keep the following fields aligned.
                p.input.readInt();
                final byte idx = p.input.readByte();
                final byte seedId = p.input.readByte();
                Farm.getInstance().plantSeed(idx, seedId);
                return;

            case 69: // 'E'
                Farm.getInstance().showFarmMenu(p.input.readUTF());
                return;

            case FarmServer.BUY_ITEM:
                final Slot output1 = new Slot();
                output1.id = p.input.readByte();
                output1.quantity = p.input.readByte();
                // Declared in this case but still in scope in the BUY_ANIMAL case, which assigns
                // it before use.
                int zoneId3 = p.input.readInt();
                final byte amount = p.input.readByte();
                Farm.getInstance();
                Farm.storeItem(output1, zoneId3, amount);
                return;

            case FarmServer.BUY_ANIMAL:
                // The animal layout has no quantity byte, so output2.quantity keeps the value a
                // new Slot starts with.
                final Slot output2 = new Slot();
                output2.id = p.input.readByte();
                zoneId3 = p.input.readInt();
                final byte amount2 = p.input.readByte();
                Farm.getInstance();
                Farm.storeItem(output2, zoneId3, amount2);
                return;

            case FarmServer.ANSWER:
                // msgType is reused in the SELL_ANIMAL case for the byte that follows its
                // discarded int.
                byte msgType = p.input.readByte();
                String msgText = p.input.readUTF();
                Farm.getInstance();
                Farm.showMessage(msgType, msgText);
                return;

            case FarmServer.SELL_ANIMAL:
                p.input.readInt();
                msgType = p.input.readByte();
                final int animalsLeft = p.input.readInt();
                Farm.getInstance();
                Farm.removeAnimal(msgType, animalsLeft);
                return;

            case 60: // '<'
                // Case 60 carries the full inventory: every id above 100 goes to storage and every
                // other id to slots1, so id 101 lands in storage and id 100 in slots1.
                count = p.input.readByte();
                final Vector slots1 = new Vector();
                final Vector storage = new Vector();
                Slot s;
                for(int i2 = 0; i2 < count; i2++)
                {
                    s = new Slot();
                    s.id = p.input.readByte();
                    s.quantity = p.input.readShort();
                    if(s.id > 100)
                        storage.addElement(s);
                    else
                        slots1.addElement(s);
                }

                // The second list is not split; every entry goes to seeds.
                final int itemCount = p.input.readByte();
                final Vector seeds = new Vector();
                Slot itemSlot;
                for(int i3 = 0; i3 < itemCount; i3++)
                {
                    itemSlot = new Slot();
                    itemSlot.id = p.input.readByte();
                    itemSlot.quantity = p.input.readShort();
                    seeds.addElement(itemSlot);
                }

                // Player money, energy and mood are set directly between the lists, so their
                // position in the stream is fixed.
                GameMidlet.player.money[1] = p.input.readInt();
                GameMidlet.player.energy = p.input.readByte();
                GameMidlet.player.mood = p.input.readByte();
                // This byte is used only as the entry count for the loop that follows.
                final byte energy = p.input.readByte();
                final Vector packets = new Vector();
                for(int j2 = 0; j2 < energy; j2++)
                {
                    final Slot packet = new Slot();
                    // The two lists from here on use short ids, unlike the byte ids in the lists
                    // above.
                    packet.id = p.input.readShort();
                    packet.quantity = p.input.readShort();
                    packets.addElement(packet);
                }

                final byte livestockCount = p.input.readByte();
                final Vector livestock = new Vector();
                for(int k2 = 0; k2 < livestockCount; k2++)
                {
                    final Slot slot = new Slot();
                    slot.id = p.input.readShort();
                    slot.quantity = p.input.readShort();
                    livestock.addElement(slot);
                }

                Farm.getInstance();
                Farm.loadInventories(slots1, seeds, storage, packets, livestock);
                // Sends message 25 and loads farm assets only when Inventory.state is 0 and the
                // current level is neither 24 nor 25.
                if(Inventory.state == 0 && Level.currentLevel != 24 && Level.currentLevel != 25)
                {
                    Messenger.getInstance().send(25, 0);
                    Farm.loadAssets();
                }
                return;

            case FarmServer.REFRESH:
                // A farm id of -1 means no plot or actor data follows, and enterFarm then receives
                // two empty vectors.
                final int farmId = p.input.readInt();
                final Vector plots = new Vector();
                final Vector actors = new Vector();
                if(farmId != -1)
                {
                    int plotCount = p.input.readByte();
                    Plot plot;
                    for(int l2 = 0; l2 < plotCount; l2++)
                    {
                        plot = new Plot();
                        plot.cropId = p.input.readByte();
                        // A plot with crop id -1 has no further bytes; any other crop id is
                        // followed by the full slot state.
                        if(plot.cropId == -1)
                            plots.addElement(plot);
                        else
                        {
                            readSlotState(plot, p);
                            plots.addElement(plot);
                        }
                    }

                    int actorCount = p.input.readByte();
                    int startIdx = 0;
                    // Outside level 24 every counter is reset and the farm's livestock list is
                    // emptied, so every actor below is newly built.
                    if(Level.currentLevel != 24)
                    {
                        Livestock.count51 = 0;
                        Livestock.count52 = 0;
                        Livestock.count = 0;
                        FarmFish.count = 0;
                        Hen.count = 0;
                        Hen.pending = 0;
                        Farm.livestock.removeAllElements();
                    }
                    Animal actor;
                    for(int m2 = 0; m2 < actorCount; m2++)
                    {
                        final byte actorType = p.input.readByte();
                        // Reuse needs level 24, a non-empty list and a size equal to the new
                        // count; actor m2 is then taken by position, so the server's order must
                        // match the stored order.
                        final int existingCount = Farm.livestock.size();
                        // reuse the actors already on the farm when the server resends the same set
                        if(Level.currentLevel == 24 && existingCount != 0 && existingCount == actorCount)
                            actor = (Animal)Farm.livestock.elementAt(m2);
                        else
                            switch(actorType)
                            {
                            case 50: // '2'
                                // Records the loop index of the most recently built hen.
                                Hen.lastIndex = m2;
                                actor = new Hen(m2);
                                break;

                            case 51: // '3'
                                actor = new Livestock(m2, (byte)51);
                                break;

                            case 52: // '4'
                                actor = new Livestock(m2, (byte)52);
                                break;

                            case 53: // '5'
                                actor = new FarmFish(m2);
                                break;

                            // Unlisted types, including -1, get a plain Animal.
                            default:
                                actor = new Animal();
                                break;
                            }

                        // Type -1 carries no state bytes and is not added to actors, so the next
                        // byte read is the following actor's type.
                        if(actorType != -1)
                        {
                            actor.kind = actorType;
                            readActorState(actor, p);
                            actors.addElement(actor);
                        }
                    }

                }
                // enterFarm receives plots and actors in the order the server sent them.
                Farm.getInstance().enterFarm(farmId, plots, actors);
                return;

            case 77: // 'M'
                Trade.readResponse(p);
                return;

            // Unknown codes return without reading any payload.
            default:
                return;

            case 79: // 'O'
                // Single-animal updates apply only on level 24; elsewhere the packet is ignored.
                if(Level.currentLevel != 24)
                    return;
                final byte animalIdx = p.input.readByte();
                final byte animalState = p.input.readByte();
                // State -1 removes the animal matched by findById from both Farm.livestock and
                // Level.actorList and clears Level.targetActor. Any other state uses animalIdx as
                // a position in Farm.livestock.
                if(animalState == -1)
                {
                    final Animal animal = Animal.findById(Farm.livestock, animalIdx);
                    if(animal != null)
                    {
                        Level.targetActor = null;
                        Farm.livestock.removeElement(animal);
                        Level.actorList.removeElement(animal);
                    }
                } else
                {
                    // An index outside the list throws, and the exception is caught and printed
                    // below.
                    final Animal animal = (Animal)Farm.livestock.elementAt(animalIdx);
                    animal.kind = animalState;
                    readActorState(animal, p);
                    Farm.getInstance().loadAnimalIcons();
                }
                return;

            case 78: // 'N'
                // Single-plot updates apply only on level 24. Unlike REFRESH, the slot state is
                // read here even when the new crop id is -1.
                if(Level.currentLevel != 24)
                    return;
                final byte slotIdx = p.input.readByte();
                final Plot plot2 = (Plot)Farm.plots.elementAt(slotIdx);
                plot2.cropId = p.input.readByte();
                readSlotState(plot2, p);
                Farm.getInstance().updatePlotState(slotIdx);
                return;

            case 76: // 'L'
                Trade.readOffer(p);
                return;

            case 67: // 'C'
                final Farm farm = Farm.getInstance();
                // The int is read and dropped before onArrested runs.
                p.input.readInt();
                farm.onArrested();
                return;

            case 56: // '8'
                // Case 56 carries the catalogue in several passes. First come the item records,
                // then the slot records. After them come one extra price for each item and one
                // extra value for each slot, in the same order. The trailing loops depend on
                // zoneCount and the slot count read earlier.
                final short zoneCount = p.input.readShort();
                ItemDef zones1[] = new ItemDef[zoneCount];
                for(int i3 = 0; i3 < zoneCount; i3++)
                {
                    final ItemDef zone = zones1[i3] = new ItemDef();
                    zone.id = p.input.readByte();
                    zone.name = p.input.readUTF();
                    // The lower-case name is computed once here so it is not recomputed later.
                    zone.lowerName = zone.name.toLowerCase();
                    zone.growDays = p.input.readByte();
                    zone.lifeDays = p.input.readByte();
                    zone.value = p.input.readShort();
                    // The shorts read into no field are not used by the client.
                    p.input.readShort();
                    zone.prices[0] = p.input.readShort();
                    p.input.readShort();
                    p.input.readShort();
                    // Each item carries exactly eight tile indexes.
                    zone.tileIndexes = new short[8];
                    for(int i1 = 0; i1 < zone.tileIndexes.length; i1++)
                        zone.tileIndexes[i1] = p.input.readShort();

                }

                // count now holds the slot total and is reused by the two trailing loops.
                count = p.input.readShort();
                Slot slots2[] = new Slot[count];
                for(int i4 = 0; i4 < count; i4++)
                {
                    final Slot slot = slots2[i4] = new Slot();
                    slot.id = p.input.readByte();
                    slot.values[0] = p.input.readShort();
                }

                // prices[1] for each item arrives only after the whole slot list, in item order.
                for(int i4 = 0; i4 < zoneCount; i4++)
                    zones1[i4].prices[1] = p.input.readShort();

                for(int i4 = 0; i4 < count; i4++)
                    slots2[i4].values[1] = p.input.readShort();

                // count is replaced here, which is safe because both trailing loops above have
                // already finished.
                count = p.input.readShort();
                final Vector animals = new Vector();
                for(int i4 = 0; i4 < count; i4++)
                {
                    final AnimalKind q = new AnimalKind();
                    q.kind = p.input.readByte();
                    q.name = p.input.readUTF();
                    q.text = p.input.readUTF();
                    q.costs[0] = p.input.readInt();
                    q.costs[1] = p.input.readShort();
                    q.value = p.input.readShort();
                    q.durationHours = p.input.readShort();
                    animals.addElement(q);
                }

                final Vector portals = new Vector();
                // The first product group is marked available and carries category and kind bytes.
                count = p.input.readByte();
                ProductInfo portal;
                for(int i5 = 0; i5 < count; i5++)
                {
                    portal = new ProductInfo();
                    // Products sold in the shop carry category and kind; the others below do not.
                    portal.available = true;
                    portal.id = p.input.readShort();
                    portal.buyPrice = p.input.readShort();
                    portal.category = p.input.readByte();
                    portal.kind = p.input.readByte();
                    portal.name = p.input.readUTF();
                    portal.sellPrice = p.input.readShort();
                    portal.value = p.input.readShort();
                    portals.addElement(portal);
                }

                // The second group is marked unavailable, and its category and kind keep the
                // values a new ProductInfo starts with.
                count = p.input.readByte();
                for(int i5 = 0; i5 < count; i5++)
                {
                    portal = new ProductInfo();
                    portal.available = false;
                    portal.id = p.input.readShort();
                    portal.buyPrice = p.input.readShort();
                    portal.name = p.input.readUTF();
                    portal.sellPrice = p.input.readShort();
                    portal.value = p.input.readShort();
                    portals.addElement(portal);
                }

                Inventory.loadLevelData(zoneCount, zones1, slots2, animals, portals);
                return;

            case 55: // '7'
                // Tiles are gathered first, then placed in an array indexed by id, sized to the
                // largest id plus one. With ids 2 and 5, the array has length 6 and slots 0, 1, 3
                // and 4 stay null. With no tiles it has length 1.
                int tileCount = p.input.readShort();
                final Vector v = new Vector();
                int maxId = 0;
                for(int i6 = 0; i6 < tileCount; i6++)
                {
                    final Tile tile = new Tile();
                    tile.id = p.input.readShort();
                    // maxId starts at 0, so the array always has at least one slot.
                    if(tile.id > maxId)
                        maxId = tile.id;
                    tile.sx = p.input.readShort();
                    tile.sy = p.input.readByte();
                    tile.w = p.input.readByte();
                    tile.h = p.input.readByte();
                    tile.sheetId = p.input.readByte();
                    v.addElement(tile);
                }

                final Tile tiles[] = new Tile[maxId + 1];
                for(int i7 = 0; i7 < tileCount; i7++)
                {
                    final Tile tile2 = (Tile)v.elementAt(i7);
                    tiles[tile2.id] = tile2;
                }

                Inventory.setTiles(tiles);
                return;

            case 51: // '3'
                // Case 51 sends parallel lists of item ids and amounts, followed by a barn index
                // and a barn amount.
                count = p.input.readByte();
                final short itemIds[] = new short[count];
                final short amounts[] = new short[count];
                for(int k3 = 0; k3 < count; k3++)
                {
                    itemIds[k3] = p.input.readShort();
                    amounts[k3] = p.input.readShort();
                }

                final int barnIdx = p.input.readInt();
                final int barnAmount = p.input.readInt();
                // count came from a byte, so casting it back to a byte loses nothing.
                Inventory.applyChanges((byte)count, itemIds, amounts, barnIdx, barnAmount);
                return;
            }
        }
        catch(Exception e)
        {
            // Errors are only printed, and no partial change is undone.
            e.printStackTrace();
        }
    }

    /**
     * Reads a plot's state in this fixed order: growth minutes as a short, a distribution byte, a
     * stolen byte, then the watered, grass and worms booleans. showValueChange receives each old
     * value before the field is overwritten, so it can compare old with new. wateredTime is growth
     * times 60, so 5 minutes gives 300.
     */
    private static void readSlotState(final Plot plot, final Packet p)
        throws IOException
    {
        Object previous = null;
        final short minutes = p.input.readShort();
        Farm.showValueChange(plot.growth, minutes, plot);
        plot.growth = minutes;
        plot.wateredTime = plot.growth * 60;
        Object previousMode = null;
        final byte mode = p.input.readByte();
        Farm.showValueChange(plot.distribution, mode, plot);
        plot.distribution = mode;
        plot.stolen = p.input.readByte();
        plot.watered = p.input.readBoolean();
        plot.hasGrass = p.input.readBoolean();
        plot.hasWorms = p.input.readBoolean();
    }

    /**
     * Reads an animal's state in this fixed order: an int timeLeft, a progress byte, one skipped
     * byte, a state byte, then the done flag and two arrow flags. REFRESH and case 79 both use
     * this layout.
     */
    private static void readActorState(final Animal actor, final Packet p)
        throws IOException
    {
        actor.timeLeft = p.input.readInt();
        actor.progress = p.input.readByte();
        // The second byte is read only to keep the following fields aligned.
        p.input.readByte();
        actor.state = p.input.readByte();
        actor.done = p.input.readBoolean();
        actor.arrowFlags[0] = p.input.readBoolean();
        actor.arrowFlags[1] = p.input.readBoolean();
    }

    /**
     * Nothing in this class assigns this field.
     */
    static PacketHandler instance;
}
