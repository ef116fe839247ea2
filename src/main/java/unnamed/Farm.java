/*
 * Runs the farm map screen: it lays out the farm's plots on the tile map in blocks of six by two
 * tiles, finds the plot in front of the player, and offers menus to dig, water, plant, apply
 * supplies, feed animals, buy, sell or steal. Player requests go to FarmServer, and the server's
 * replies come back through the static apply, harvest, add, remove and store methods. Those
 * methods update the plots, the animals and the seed, supply, stored, harvest and shop lists, all
 * held in static Vectors. Each frame, tick runs a small state machine: beginAction sets actionType
 * and actionTile, tick animates the player once it stands still, and after about twenty ticks
 * finishAction applies any local dig or water change. enterFarm sets plots and, on first entry,
 * selectedTile and plotPositions, which tick and the tap handlers read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * A single instance is reached through getInstance. Most farm state is static, so the static reply
 * handlers update it without holding the instance.
 */
public final class Farm extends MapScreen {
	/**
	 * Created on the first getInstance call.
	 */
	private static Farm instance;

	/**
	 * Id of the farm being viewed. Compared with the player's id to choose between owner and
	 * visitor behaviour, such as the theft paths, who may dig and who may open the warehouse.
	 */
	public static int currentFarmId;
	private String farmName;
	/**
	 * Plot objects in layout order. Index i lives in block i / 12 at cell i % 12, the mapping used
	 * by both findPlotIndex and enterFarm.
	 */
	public static Vector plots;
	private static Vector seeds = new Vector(); // Danh sách Slot cho hạt giống
	private static Vector supplies; // Danh sách Slot cho vật phẩm hỗ trợ
	private static Vector storedGoods = new Vector(); // Danh sách Slot cho hàng hóa đã lưu trữ
	/**
	 * Listed after the harvest slots in the sell list. onSold removes a sold item from here when
	 * it is not in harvest.
	 */
	private static Vector shopGoods = new Vector();

	/**
	 * loadInventories treats ids below 50 as crops and ids from 50 to 99 as animal produce.
	 */
	public static Vector harvest; // Danh sách Slot cho sản phẩm thu hoạch
	public static Vector livestock = new Vector();
	/**
	 * Food pellets that have been thrown but not yet consumed. feedAnimal and showFeedMenu
	 * subtract its size from the feed quantity, so pellets still in the air are not counted twice.
	 * Cleared when entering another player's farm.
	 */
	public static Vector pendingFood = new Vector();
	public static Image[] plotImages;
	public static Image[] cropImages;
	public static Image buyLandImage;
	public static Image coinImage;
	public static SpriteSheet vpIcon;
	public static SpriteSheet igsIcon;
	public static SpriteSheet wgIcon;
	public static SpriteSheet milkIcon;
	public static SpriteSheet tcIcon;
	public static SpriteSheet tsIcon;
	public static SpriteSheet cutIcon;
	public static SpriteSheet itemIcon;
	/**
	 * Top-left tile of each six-by-two plot block. enterFarm creates four entries.
	 */
	public Point[] plotPositions;
	/**
	 * Theft commands held back while FarmFish.theftCount is above zero. onExit runs them in order.
	 */
	private Vector pendingActions;
	/**
	 * Roles by use: [0] stops the plot layout in enterFarm, [1] is set by dig and makes a tap open
	 * the seed menu, [2] marks a plot with no crop, [3] a watered crop, [4] an unwatered crop.
	 */
	private byte[] tileCodes = { 33, 34, 35, 36, 37 };
	/**
	 * Tile in front of the player while it is a plot-block tile (type 51), otherwise (-1, -1).
	 * tick recomputes it every frame.
	 */
	public static Point selectedTile;
	public static Point houseTile;
	/**
	 * -1 when idle. Otherwise it picks a row of tileFrames (0 to 4). finishAction applies local
	 * tile changes only for 0 and 1, and beginAction aims action 4 at the targeted actor instead
	 * of selectedTile.
	 */
	public static byte actionType = -1;
	public static byte animFrame;
	private Point actionTile;
	/**
	 * Cycles from 0 to 9 as the column into tileFrames.
	 */
	private int animTick;
	/**
	 * With blockWidth 6, each block has two rows of six cells.
	 */
	private static int plotsPerBlock = 12;
	private static int blockWidth = 6;
	/**
	 * Parameter passed to beginAction, usually an item or product id. finishAction applies its
	 * local dig or water change only when this is -1.
	 */
	public static int pendingActionIndex = -1;
	/**
	 * Counts ticks while an action runs. At 21 the action finishes.
	 */
	private int frameCounter;
	/**
	 * tick sends a refresh when more than 300 seconds have passed since this time.
	 */
	public long lastActionTime;
	/**
	 * Every 251 ticks on level 24, one random animal shows a status bubble.
	 */
	private static int hungryTick = 0;
	/**
	 * Each row holds two frame numbers, each repeated five times, so indexing by animTick shows
	 * each frame for five ticks.
	 */
	private static final byte[][] tileFrames;
	private static MenuItem emptyCommand;
	private static MenuItem menuCommand;
	private static MenuItem actionCommand;
	/**
	 * Indexed by animal kind minus 50, then by growth level. loadAnimalIcons fills it lazily.
	 */
	public static SpriteSheet[][] cropIcons;
	/**
	 * Row kind * 3 + level holds the unscaled width and height of that icon.
	 */
	private static byte[][] cropSizes;
	/**
	 * Time in tenths of a second when the running action's animation started, or -1 when none has
	 * started.
	 */
	private long actionTimer = -1L;
	private boolean dragging;
	/**
	 * Cycles from 0 to 7. paintFarm offsets the marker by blinkFrame / 2, so it bobs by 0 to 3
	 * pixels.
	 */
	private int blinkFrame = 0; // Dùng để xử lý nhấp nháy tile

	static {
		tileFrames = new byte[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 },
				{ 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 }, { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 }, { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 } };
		cropSizes = new byte[][] { { 13, 13 }, { 15, 14 }, { 19, 18 }, { 29, 22 }, { 32, 25 }, { 37, 28 }, { 22, 15 },
				{ 24, 18 }, { 29, 23 }, { 28, 23 } };
	}

	/**
	 * The first call runs the constructor, which opens the farm archive and loads its images.
	 */
	public static Farm getInstance() {
		if (instance == null) {
			instance = new Farm();
		}
		return instance;
	}

	public final void enter() {
		super.enter();
	}

	/**
	 * cutIcon acts as the loaded flag, and clearAssets nulls it so the next call loads again. Each
	 * ArchiveLoader.open is closed before the next archive is opened.
	 */
	public static void loadAssets() {
		if (cutIcon != null) {
			return;
		}
		// Replacing the array drops any icons cached by loadAnimalIcons. Four slots fit animal
		// kinds 50 to 53.
		cropIcons = new SpriteSheet[4][];
		ArchiveLoader.open("/home.av");
		buyLandImage = ArchiveLoader.loadImage("buyLand");
		ArchiveLoader.close();
		ArchiveLoader.open("/farm.av");
		cutIcon = SpriteSheet.load("cut", 48 * BaseScreen.scale, 48 * BaseScreen.scale);
		vpIcon = SpriteSheet.load("vp", 16 * BaseScreen.scale, 16 * BaseScreen.scale);
		plotImages = new Image[2];
		plotImages[0] = ArchiveLoader.loadImage("w");
		plotImages[1] = ArchiveLoader.loadImage("g");
		wgIcon = SpriteSheet.load("wg", 13 * BaseScreen.scale, 9 * BaseScreen.scale);
		igsIcon = SpriteSheet.load("igs", 16 * BaseScreen.scale, 16 * BaseScreen.scale);
		ArchiveLoader.close();
	}

	/**
	 * Loads the images that addProduce floats (cropImages[1] for kind 50, tsIcon for kind 51), the
	 * coin image and the item icons, then builds the three soft-key commands. The left key starts
	 * on the menu.
	 */
	public Farm() {
		ArchiveLoader.open("/farm.av");
		cropImages = new Image[2];
		cropImages[0] = ArchiveLoader.loadImage("oga");
		cropImages[1] = ArchiveLoader.loadImage("tg");
		tsIcon = SpriteSheet.load("ts", 11 * BaseScreen.scale, 14 * BaseScreen.scale);
		ArchiveLoader.close();
		emptyCommand = new MenuItem("", new ToggleAction(this));
		menuCommand = new MenuItem("Menu", new MenuOpenAction(this));
		actionCommand = new MenuItem("", new ActionTileAction(this));
		leftCommand = menuCommand;
		ArchiveLoader.open("/farm.av");
		coinImage = ArchiveLoader.loadImage("coin");
		itemIcon = SpriteSheet.load("iB", 9 * BaseScreen.scale, 13 * BaseScreen.scale);
		ArchiveLoader.close();
	}

	/**
	 * The event command is always listed. Cancel is left out only when a theft is flagged while on
	 * level 24.
	 */
	public final void showCancelMenu() {
		Vector menu;
		(menu = new Vector()).addElement(SocialScreen.getInstance().eventCommand);
		MenuItem cancelCommand = new MenuItem("Cancel", new NoOpAction());
		if (!FarmFish.theft || Level.currentLevel != 24) {
			menu.addElement(cancelCommand);
		}

		GameCanvas.menuOverlay.show(menu, 0);
	}

	protected static void exitToMap() {
		GameCanvas.showPromo();
		ConnectionHandler.getInstance().requestService(8);
	}

	/**
	 * A tap on an empty plot opens the plot menu, or the seed menu when the tile shows
	 * tileCodes[1]. Outside level 25, the cell just past the last plot buys land. A plot at stage
	 * 5 is harvested or stolen, and any other plot opens the plot menu.
	 */
	protected final void onTileTapped() {
		int plotIndex;
		Plot plot;
		if ((plotIndex = this.findPlotIndex(selectedTile.x, selectedTile.y)) < plots.size()) {
			plot = (Plot) plots.elementAt(plotIndex);
			if (plot.cropId == -1 && plot.tileImage != this.tileCodes[1]) {
				this.showPlotMenu(plot);
				return;
			}

			if (plot.cropId == -1 && plot.tileImage == this.tileCodes[1]) {
				this.showSeedMenu();
				return;
			}
		}

		if (Level.currentLevel != 25) {
			plotIndex = this.findPlotIndex(selectedTile.x, selectedTile.y);
			int plotCount = plots.size();
			// The buy-land cell is the index equal to plots.size(), the same cell where enterFarm
			// places the buy-land sprite. For example, with 14 plots, index 14 buys land.
			if (plotIndex - plotCount == 0) {
				GameCanvas.showMessage("Getting a plot of land cost");
				FarmServer.getInstance().sendBuyLand(currentFarmId);
			}

			if (plotIndex < plotCount) {
				if ((plot = (Plot) plots.elementAt(plotIndex)).cropId == -1) {
					this.showSeedMenu();
					return;
				}
				// Stage 5 is the top growth stage set by updatePlotState. Tapping it sends
				// sendSteal, which the owner's own harvest also uses.
				if (plot.stage == 5) {
					plotIndex = this.findPlotIndex(selectedTile.x, selectedTile.y);
					plot = (Plot) plots.elementAt(plotIndex);
					// Visitor path: a plot already stolen from (stolen of 20 or more) refuses a
					// second theft. Otherwise it is marked 20, and while theftCount is above zero
					// the request is queued as a PendingTheft for onExit instead of being sent
					// now.
					if (GameMidlet.player.id != currentFarmId) {
						FarmFish.theft = true;
						if (plot.stolen >= 20) {
							GameCanvas.showMessage("You so greedy!!!");
							return;
						}

						plot.stolen = 20;
						GameCanvas.addFloatingString("THEFT!!!", plot.tileX * Level.cellSize + 11,
								plot.tileY * Level.cellSize, 1, -1);
						if (FarmFish.theftCount > 0) {
							if (this.pendingActions == null) {
								this.pendingActions = new Vector();
							}

							this.pendingActions.addElement(new PendingTheft(plotIndex));
							return;
						}
					}

					FarmServer.getInstance().sendSteal(currentFarmId, plotIndex);
				} else {
					this.showPlotMenu(plot);
				}
			}
		}
	}

	/**
	 * Builds one entry per seed slot, labelled name(quantity). Each SeedPlantAction keeps the
	 * slot's index, which plantFromSeed later reads back from seeds.
	 */
	private void showSeedMenu() {
		if (seeds.size() == 0) {
			GameCanvas.showMessage("Empty seeds");
		} else {
			Vector menu = new Vector();

			int size = seeds.size();
			for (int i = 0; i < size; i++) {
				int seedIndex = i;
				Slot seed = (Slot) seeds.elementAt(seedIndex);
				SeedEntry entry = new SeedEntry(seed.name + "(" + seed.quantity + ")",
						new SeedPlantAction(this, seedIndex), seed);
				menu.addElement(entry);
			}

			// The menu is centred horizontally, one scaled cell plus 10 pixels above the bottom of
			// the screen.
			GameCanvas.menuOverlay.showAt(menu, GameCanvas.centerX,
					GameCanvas.screenHeight - Level.cellSize * BaseScreen.scale - 10, Level.cellSize * BaseScreen.scale,
					Level.cellSize * BaseScreen.scale);
		}
	}

	public final void showFarmMenu(String title) {
		Vector options;
		(options = new Vector()).addElement(new MenuItem("xu", new FarmAction((byte) 0)));
		options.addElement(new MenuItem("l??ng", new FarmAction((byte) 1)));
		options.addElement(GameCanvas.noOption);
		GameCanvas.showOptions(title, options);
	}

	/**
	 * Dig is offered to the owner, or to anyone on an empty or dead plot (stage 6 or more).
	 * Watering is always offered. A living crop also lists the held supplies 101 to 103 and stored
	 * products of kind 0.
	 */
	private void showPlotMenu(Plot plot) {
		Vector menu = new Vector();
		WateringEntry wateringEntry = new WateringEntry("Watering", new WateringAction(this));
		if (currentFarmId == GameMidlet.player.id || plot.cropId == -1 || plot.stage >= 6) {
			menu.addElement(new DigEntry("Dig", new DigAction(this, plot)));
		}

		menu.addElement(wateringEntry);
		if (plot.cropId != -1 && plot.stage < 6) {
			for (int i = 0; i < 3; i++) {
				int itemIndex = i;
				Slot supply;
				if ((supply = Slot.findById(supplies, i + 101)) != null) {
					String label = supply.name + "(" + supply.quantity + ")";
					menu.addElement(new PlotItemEntry(label, new PlotItemAction(this, supply, itemIndex), itemIndex));
				}
			}

			for (int i = 0; i < storedGoods.size(); i++) {
				Slot stored = (Slot) storedGoods.elementAt(i);
				ProductInfo product;
				// Only stored products of kind 0 appear here. Kind 1 products appear in
				// showFeedMenu.
				if ((product = findProduct(stored.id)).kind == 0) {
					String label = product.name + "(" + stored.quantity + ")";
					menu.addElement(new PlotProductEntry(label, new PlotProductAction(this, stored), product));
				}
			}
		}

		GameCanvas.menuOverlay.showAt(menu, GameCanvas.centerX,
				GameCanvas.screenHeight - Level.cellSize * BaseScreen.scale - 10, Level.cellSize * BaseScreen.scale,
				Level.cellSize * BaseScreen.scale);
	}

	/**
	 * Applies an item to the targeted animal. Item 104 is refused at full progress (100), items
	 * 105 and 106 are refused unless the matching disease flag is set, and any other item whose
	 * product category is 4 starts action 4 with its id. The request is then sent to the server,
	 * and one supply is used up locally.
	 */
	protected final void useItem(Slot item) {
		if (Level.targetActor != null) {
			Animal animal = Animal.findById(livestock, ((Actor) Level.targetActor).id);
			ProductInfo product;
			switch (item.id) {
			case 104:
				if (animal.progress == 100) {
					GameCanvas.showMessage("Do not need supplements");
					return;
				}
				break;
			case 105:
			case 106:
				// Item 105 checks flag 0 and item 106 checks flag 1. tick reports these flags as
				// diarrhea and flu.
				if (!animal.arrowFlags[item.id - 105]) {
					GameCanvas.showMessage("No disease");
					return;
				}

				animal.resetMove();
				this.beginAction((byte) 4, -1);
				break;
			default:
				if ((product = findProduct(item.id)).category == 4) {
					this.beginAction((byte) 4, item.id);
				}
			}

			FarmServer.getInstance().sendItemAction(currentFarmId, ((Actor) Level.targetActor).id, item.id);
			if (item.id > 110) return; // stored goods: counted down on the 65 reply (applyPlotItem)
			item.quantity--;
			if (item.quantity <= 0) {
				supplies.removeElement(item);
			}
		}
	}

	/**
	 * With a null item, itemId names a supply: 102 needs worms, 103 needs grass, and 101 needs
	 * distribution below 100. Each starts an action, and one supply is used up at once. A non-null
	 * item is a stored product; its category becomes the action type, and it is counted down only
	 * when the server replies in applyPlotItem.
	 */
	protected final void useItemOnPlot(int itemId, Slot item) {
		int idx;
		if ((idx = this.findPlotIndex(selectedTile.x, selectedTile.y)) < plots.size()
				&& (supplies.size() != 0 || storedGoods.size() != 0)) {
			if (item == null) {
				Slot plant;
				if ((plant = Slot.findById(supplies, itemId)).quantity <= 0) {
					return;
				}

				Plot plot = (Plot) plots.elementAt(idx);
				if (plant.id == 102) {
					if (!plot.hasWorms) {
						GameCanvas.showMessage("No worms");
						return;
					}
					this.beginAction((byte) 3, -1);
				}
				if (plant.id == 103) {
					if (!plot.hasGrass) {
						GameCanvas.showMessage("No grass");
						return;
					}
					this.beginAction((byte) 3, -1);
				}
				if (plant.id == 101) {
					if (plot.distribution >= 100) {
						GameCanvas.showMessage("Enough distribution tree");
						return;
					}
					// Resetting this pushes tick's next periodic refresh back by 300 seconds.
					lastActionTime = System.currentTimeMillis();
					this.beginAction((byte) 2, -1);
				}
				FarmServer.getInstance().sendItemAction(currentFarmId, idx, plant.id);
				plant.quantity--;
				if (plant.quantity <= 0) {
					supplies.removeElement(plant);
				}

			} else {
				ProductInfo product = findProduct(item.id);
				this.beginAction(product.category, product.id);
				FarmServer.getInstance().sendItemAction(currentFarmId, idx, product.id);
			}
		}
	}

	/**
	 * Floats the difference above the plot, with a "+" for gains; a loss keeps its own minus sign.
	 * For example, 60 then 80 shows "+20", and 80 then 60 shows "-20". Equal values show nothing.
	 */
	public static void showValueChange(int oldValue, int newValue, Plot plot) {
		if (oldValue != newValue) {
			String text = "";
			if (newValue - oldValue > 0) {
				text = text + "+";
			}
			GameCanvas.addFloatingString(text + (newValue - oldValue),
					plot.tileX * Level.cellSize + Level.cellSize / 2, plot.tileY * Level.cellSize - Level.cellSize / 2,
					0, -1);
		}
	}

	/**
	 * Server reply for an item used on a plot. Item 101 sets distribution to the returned value,
	 * 102 and 103 clear worms and grass, and any id above 110 uses up one stored good.
	 */
	public static void applyPlotItem(int plotIndex, int itemId, byte value) {
		Plot plot = (Plot) plots.elementAt(plotIndex);
		switch (itemId) {
		case 101:
			showValueChange(plot.distribution, value, plot);
			plot.distribution = value;
			break;
		case 102:
			plot.hasWorms = false;
			break;
		case 103:
			plot.hasGrass = false;
			break;
		default:
			break;
		}
		if (itemId > 110) {
			Slot stored = Slot.findById(storedGoods, itemId);
			stored.quantity--;
			if (stored.quantity <= 0) {
				storedGoods.removeElement(stored);
			}
		}
	}

	/**
	 * Server reply for an item used on an animal. An unknown animal id is ignored. Item 104 floats
	 * the progress change and stores the new value, and items 105 and 106 clear the matching
	 * disease flag.
	 */
	public static void applyAnimalItem(int animalId, int itemId, byte value) {
		Animal animal;
		if ((animal = Animal.findById(livestock, animalId)) == null) {
			return;
		}
		switch (itemId) {
		case 104:
			if (animal.progress != value) {
				String text = "";
				if (value - animal.progress > 0) {
					text = text + "+";
				}
				GameCanvas.addFloatingString(text + (value - animal.progress), animal.x, animal.y - 30, 0, -1);
			}
			animal.progress = value;
			return;
		case 105:
		case 106:
			animal.arrowFlags[itemId - 105] = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Scans each block's twelve cells. For example, with block 1 at (10, 4), tile (13, 5) is cell
	 * 3 + 1 * 6 = 9, so the result is 12 + 9 = 21. Returns -1 when the tile lies in no block. A
	 * result can be plots.size() or more for cells with no plot yet.
	 */
	private int findPlotIndex(int x, int y) {
		for (int layerIndex = 0; layerIndex < this.plotPositions.length; layerIndex++) {
			for (int cell = 0; cell < plotsPerBlock; cell++) {
				int cellX = this.plotPositions[layerIndex].x + cell % blockWidth;
				int cellY = this.plotPositions[layerIndex].y + cell / blockWidth;
				if (x == cellX && y == cellY) {
					return layerIndex * plotsPerBlock + cell;
				}
			}
		}

		return -1;
	}

	/**
	 * Clears the player's path, then picks actionTile: the targeted actor's tile for action 4,
	 * otherwise selectedTile. The player's start point is set to the tile's vertical middle, at
	 * its right edge when facing left and its left edge otherwise. tick waits for the player to
	 * stand before animating.
	 */
	private void beginAction(byte action, int param) {
		pendingActionIndex = param;
		actionType = action;
		GameMidlet.player.pathState = -1;
		GameMidlet.player.targetTileX = -1;
		GameMidlet.player.targetTileY = -1;
		if (actionType == 4) {
			actionTile = new Point(Level.targetActor.x / Level.cellSize,
					Level.targetActor.y / Level.cellSize);
		} else {
			actionTile = new Point(selectedTile.x, selectedTile.y);
		}

		GameMidlet.player.startY = actionTile.y * Level.cellSize + Level.cellSize / 2;
		if (GameMidlet.player.facing == Avatar.FACING_LEFT) {
			GameMidlet.player.startX = actionTile.x * Level.cellSize + Level.cellSize;
		} else {
			GameMidlet.player.startX = actionTile.x * Level.cellSize;
		}

	}

	public final void tick() {
		// Wraps at 10 so it can always index a tileFrames row.
		++this.animTick;
		if (this.animTick >= 10) {
			this.animTick = 0;
		}

		// The counter only grows while an action runs. It ends the action on the 21st tick,
		// whether or not the animation started.
		if (actionType != -1) {
			animFrame = tileFrames[actionType][this.animTick];
			++this.frameCounter;
			if (this.frameCounter > 20) {
				this.frameCounter = 0;
				this.finishAction();
			}
		}

		if (Level.currentLevel == 24) {
			long elapsed;
			if ((elapsed = (System.currentTimeMillis() - this.lastActionTime) / 1000L) > 300L) {
				this.lastActionTime = System.currentTimeMillis();
				FarmServer.getInstance().sendRefresh(currentFarmId);
			}
		}
		GameCanvas.mapData.update();
		// The tile checked is 23 pixels ahead of the player in the direction it faces, in the
		// player's own row.
		if (Level.currentLevel != 25) {
			int tileX;
			if (GameMidlet.player.facing == Avatar.FACING_LEFT) {
				tileX = (GameMidlet.player.x - 23) / Level.cellSize;
			} else {
				tileX = (GameMidlet.player.x + 23) / Level.cellSize;
			}

			int tileY = GameMidlet.player.y / Level.cellSize;
			byte tileType = Level.tileTypes[tileY * Level.mapWidth + tileX];
			int plotIndex = this.findPlotIndex(tileX, tileY);
			// Accepts any index up to plots.size(), so the buy-land cell can be selected too.
			if (tileType == 51 && plotIndex <= plots.size()) {
				selectedTile.x = tileX;
				selectedTile.y = tileY;
				// While action 0 or 1 runs there is no centre command, so a tap cannot start a
				// second one.
				if (actionType == 0 || actionType == 1) {
					this.centerCommand = null;
				} else {
					this.centerCommand = emptyCommand;
				}
			} else {
				if (this.centerCommand == emptyCommand) {
					this.centerCommand = null;
				}

				selectedTile.x = -1;
				selectedTile.y = -1;
			}

			// A targeted actor takes the centre key when no tile command holds it, and fills an
			// empty right key with Level.nextButton. Both keys are cleared when the target is
			// lost.
			if (Level.targetActor != null && this.centerCommand == null) {
				if (this.rightCommand == null) {
					this.rightCommand = Level.nextButton;
				}

				this.centerCommand = actionCommand;
			}

			if (Level.targetActor == null && this.centerCommand == actionCommand) {
				this.centerCommand = null;
				this.rightCommand = null;
			}
		}

		// Runs once per action, after the player stops walking. It records the start time and
		// turns the player toward actionTile. Then it either ends the action at once, when
		// actionTile is in no block, or adds the cut sprite (tag -2) beside the player. Action 4
		// forces index 0, so animal actions always show the sprite.
		if (actionType != -1 && actionTimer == -1L && GameMidlet.player.mode == Actor.MODE_STAND) {
			actionTimer = System.currentTimeMillis() / 100L;
			int plotIndex = -1;
			if (actionTile != null) {
				plotIndex = findPlotIndex(actionTile.x, actionTile.y);
			}

			if (actionType == 4) {
				plotIndex = 0;
			}

			if (actionTile.x * Level.cellSize < GameMidlet.player.x) {
				GameMidlet.player.facing = Avatar.FACING_LEFT;
			} else {
				GameMidlet.player.facing = 0;
			}

			GameMidlet.player.direction = GameMidlet.player.facing;
			if (plotIndex == -1) {
				this.finishAction();
			} else {
				TextEntity cutSprite = new MapSprite(-2, GameMidlet.player.x,
						GameMidlet.player.y - 5, cutIcon.image);
				Level.spriteList.addElement(cutSprite);
				int offset = 0;
				// Action 0 places the sprite 3 pixels higher and 5 pixels farther out.
				if (actionType == 0) {
					offset = 5;
					cutSprite.y = GameMidlet.player.y - 8;
				}

				if (GameMidlet.player.facing == 0) {
					cutSprite.x = GameMidlet.player.x + 10 + offset;
				} else {
					cutSprite.x = GameMidlet.player.x - 10 - offset;
				}
			}
		}

		// For actions 0 to 2, the player switches between work and stand poses once more than two
		// tenths of a second have passed since the last switch.
		if (actionTimer != -1L
				&& (actionType == 1 || actionType == 0 || actionType == 2)
				&& (System.currentTimeMillis() / 100L - actionTimer) > 2) {
			actionTimer = System.currentTimeMillis() / 100L;
			if (GameMidlet.player.mode == Actor.MODE_WORK) {
				GameMidlet.player.setMode((byte) Actor.MODE_STAND);
			} else {
				GameMidlet.player.setMode((byte) Actor.MODE_WORK);
			}
		}

		// Builds a comma-separated list from the disease flags, the done flag and progress below
		// 20. An animal with none of these gets no bubble.
		if (Level.currentLevel == 24 && livestock.size() > 0) {
			++hungryTick;
			if (hungryTick > 250) {
				hungryTick = 0;
				int animalIndex = MathUtil.random(livestock.size());
				Animal animal;
				animal = (Animal) livestock.elementAt(animalIndex);
				String status = "";
				if (animal.arrowFlags[0]) {
					status = status + "diarrhea";
				}

				if (animal.arrowFlags[1]) {
					if (!status.equals("")) {
						status = status + ", ";
					}

					status = status + "flu ";
				}

				if (animal.done) {
					if (!status.equals("")) {
						status = status + ", ";
					}

					status = status + "Hungry ";
				}

				if (animal.progress < 20) {
					if (!status.equals("")) {
						status = status + ", ";
					}

					status = status + "So Tired";
				}

				if (!status.equals("")) {
					animal.bubble = new ChatBubble(25, status);
					animal.bubble.setPos(animal.x, animal.y - 45);
				}
			}
		}
		// Input is read after all state updates of the frame.
		this.handleInput();
	}

	/**
	 * Removes the cut sprites, then looks up the plot whose stored tile coordinates equal
	 * actionTile. With no match, only actionType and the player are reset, and pendingActionIndex
	 * and actionTile keep their values until the next beginAction overwrites them.
	 */
	private void finishAction() {
		for (int idx = 0; idx < Level.spriteList.size(); idx++) {
			MapSprite sprite = (MapSprite) Level.spriteList.elementAt(idx);
			if (sprite.tag == -2) {
				Level.spriteList.removeElementAt(idx);
				if (idx > 0) {
					idx--;
				}
			}
		}

		actionTimer = -1L;
		int matchIndex = -1;
		if (this.actionTile != null) {
			int targetX = this.actionTile.x;
			int targetY = this.actionTile.y;
			int size = plots.size();

			for (int searchIdx = 0; searchIdx < size; searchIdx++) {
				Plot candidate = (Plot) plots.elementAt(searchIdx);
				if (candidate.tileX == targetX && candidate.tileY == targetY) {
					matchIndex = searchIdx;
					break;
				}
			}
		}

		if (matchIndex == -1) {
			actionType = -1;
			GameMidlet.player.mode = Actor.MODE_STAND;
			GameMidlet.player.pathState = 0;
		} else {
			// Dig (0) resets the plot to tileCodes[1] and stage 0, and tells the server with -1
			// only when a crop was there. Water (1) shows tileCodes[4], clears watered and sends
			// item 100.
			if (pendingActionIndex == -1) {
				Plot targetPlot = (Plot) plots.elementAt(matchIndex);
				switch (actionType) {
				case 0:
					targetPlot.tileImage = this.tileCodes[1];
					targetPlot.stage = 0;
					Level.tileIds[targetPlot.tileY * Level.mapWidth + targetPlot.tileX] = targetPlot.tileImage;
					if (targetPlot.cropId != -1) {
						FarmServer.getInstance().sendAction(currentFarmId, matchIndex, -1);
					}

					targetPlot.cropId = -1;
					break;
				case 1:
					targetPlot.tileImage = this.tileCodes[4];
					targetPlot.watered = false;
					Level.tileIds[targetPlot.tileY * Level.mapWidth + targetPlot.tileX] = targetPlot.tileImage;
					FarmServer.getInstance().sendItemAction(currentFarmId, matchIndex, 100);
					break;
				}
			}

			pendingActionIndex = -1;
			this.actionTile = null;
			actionType = -1;
			GameMidlet.player.pathState = 0;
			GameMidlet.player.mode = Actor.MODE_STAND;
		}
	}

	/**
	 * On touch devices, dragging ends once the player reaches its start point. A tap on the
	 * selected tile runs the centre command, and a tap on another type-51 tile shifts the pointer
	 * one cell left and marks dragging. Key 5 on level 24 runs the left command when no centre
	 * command is set.
	 */
	public final void handleInput() {
		if (GameCanvas.instance.hasPointerEvents()) {
			if (this.dragging && GameMidlet.player.pathState == 0
					&& GameMidlet.player.x == GameMidlet.player.startX
					&& GameMidlet.player.y == GameMidlet.player.startY) {
				this.dragging = false;
				GameMidlet.player.facing = 0;
			}

			if (GameCanvas.pointerUp) {
				// Adding the camera offset turns screen pixels into map pixels before dividing by
				// the scaled cell size.
				int pointerX = GameCanvas.pointerX + CameraView.x;
				int pointerY = GameCanvas.pointerY + CameraView.y;
				int cellSize = Level.cellSize * BaseScreen.scale;
				if (this.centerCommand != null && selectedTile != null && pointerX / cellSize == selectedTile.x
						&& pointerY / cellSize == selectedTile.y) {
					this.centerCommand.action.execute();
				} else if (Level.tileTypes[pointerY / cellSize * Level.mapWidth + pointerX / cellSize] == 51) {
					GameCanvas.pressX = GameCanvas.pointerX -= Level.cellSize;
					this.dragging = true;
				}
			}
		}

		if (GameCanvas.keyDownFlags[5] && Level.currentLevel == 24 && leftCommand != null
				&& this.centerCommand == null) {
			leftCommand.action.execute();
		}

		super.handleInput();
		GameCanvas.mapData.handleTouch();
		// Without a running action, the player is stopped each frame after input has been handled.
		if (actionType == -1) {
			GameMidlet.player.stop();
		}

	}

	/**
	 * The base screen paints after the farm, so its layers cover the farm.
	 */
	public final void paint(Graphics g) {
		this.paintFarm(g);
		super.paint(g);
	}

	public final void paintFarm(Graphics g) {
		GameCanvas.mapData.renderBackground(g);
		GameCanvas.mapData.renderSprites(g);

		// The selection marker is drawn only on level 24, centred over the selected tile.
		if (selectedTile != null && selectedTile.x != -1 && Level.currentLevel == 24) {
			if (blinkFrame >= 8) {
				blinkFrame = 0;
			}
			g.drawImage(SocialScreen.iconImage,
					(selectedTile.x * Level.cellSize + Level.cellSize / 2) * BaseScreen.scale,
					(selectedTile.y * Level.cellSize - 4 + blinkFrame / 2) * BaseScreen.scale, 3);
			blinkFrame += 1;
		}

		if (Level.currentLevel == 24) {
			// The farm name is drawn relative to houseTile, with a vertical shift that grows by 7
			// for each step of scale above 1.
			GameCanvas.fontLarge.drawString(g, this.farmName, (houseTile.x + 26) * BaseScreen.scale,
					(houseTile.y - 14) * BaseScreen.scale + (BaseScreen.scale - 1) * 7, 2);
		}

		GameCanvas.resetGraphics(g);
		Level.renderEffects(g);
	}

	/**
	 * Replaces the five lists with the server's lists and fills in names. Seeds take their names
	 * from Inventory items. Harvest ids below 50 take a crop value and name, ids 50 to 99 take an
	 * animal value, and ids 50 and 51 get fixed names. Supplies are named from
	 * Labels.plantNames[id - 101] when in range.
	 */
	public static void loadInventories(Vector seedList, Vector harvestList, Vector supplyList,
                                       Vector storedList, Vector shopList) {
		seeds = seedList;
		int size = seeds.size();

		for (int i = 0; i < size; i++) {
			Slot slot;
			ItemDef item;
			if ((item = Inventory.findItem((slot = (Slot) seeds.elementAt(i)).id)) != null) {
				slot.name = item.name;
			}
		}

		harvest = harvestList;
		size = harvestList.size();

		for (int i = 0; i < size; i++) {
			Slot harvestSlot = (Slot) harvest.elementAt(i);
			if (harvestSlot.id < 50) {
				harvestSlot.values[0] = Inventory.findItem(harvestSlot.id).value;
				harvestSlot.name = Inventory.findItem(harvestSlot.id).name;
			} else {
				if (harvestSlot.id < 100) {
					harvestSlot.values[0] = Inventory.findAnimal(harvestSlot.id).value;
					if (harvestSlot.id == 51) {
						harvestSlot.name = "Cow's milk";
					} else if (harvestSlot.id == 50) {
						harvestSlot.name = "Eggs";
					}
				}
			}
		}

		supplies = supplyList;
		size = supplyList.size();

		for (int i = 0; i < size; i++) {
			Slot supplySlot;
			if ((supplySlot = (Slot) supplies.elementAt(i)).id - 101 < Labels.plantNames.length) {
				supplySlot.name = Labels.plantNames[supplySlot.id - 101];
			}
		}

		storedGoods = storedList;
		shopGoods = shopList;
	}

	/**
	 * Linear search by id. Returns null when no product matches.
	 */
	public static ProductInfo findProduct(int id) {
		for (int i = 0; i < Inventory.productList.size(); i++) {
			ProductInfo product;
			if ((product = (ProductInfo) Inventory.productList.elementAt(i)).id == id) {
				return product;
			}
		}

		return null;
	}

	/**
	 * Stores quantity as the balance in money[index] first; a slot with zero or fewer items then
	 * changes nothing else. The slot is merged by id range: 111 and above into storedGoods, 101 to
	 * 110 into supplies, below 50 into seeds, and 50 to 100 nowhere. A matching slot gains the
	 * quantity; otherwise the given slot object itself is appended. For example, id 103 with 2
	 * items onto a held 103 with 5 gives 7.
	 */
	public static void storeItem(Slot slot, int quantity, byte index) {
		GameMidlet.player.money[index] = quantity;
		if (slot.quantity <= 0) {
			return;
		}

		Slot slot2;
		if (slot.id >= 111) {
			if ((slot2 = Slot.findById(storedGoods, slot.id)) != null) {
				slot2.quantity += slot.quantity;
				return;
			}

			slot.name = findProduct(slot.id).name;
			storedGoods.addElement(slot);
		} else if (slot.id > 100) {
			if ((slot2 = Slot.findById(supplies, slot.id)) != null) {
				slot2.quantity += slot.quantity;
				return;
			}

			if (slot.id - 101 < Labels.plantNames.length) {
				slot.name = Labels.plantNames[slot.id - 101];
			}

			supplies.addElement(slot);
		} else if (slot.id < 50) {
			if ((slot2 = Slot.findById(seeds, slot.id)) != null) {
				slot2.quantity += slot.quantity;
			} else {
				seeds.addElement(slot);
				slot.name = Inventory.findItem(slot.id).name;
			}

			if (seeds.size() == 0) {
				seeds.addElement(slot);
			}
		}

	}

	/**
	 * Farm id -1 only shows a message. A visitor needs the owner in the friend list, and the
	 * owner's name stands in for a missing farm name. Outside level 24, livestock is taken from
	 * animalList only when empty, and the selection, plotPositions and level 25 are set up before
	 * the plots are laid out.
	 */
	public final void enterFarm(int farmId, Vector plotList, Vector animalList) {
		if (farmId == -1) {
			GameCanvas.showMessage("Farm has theft");
		} else {
			Player2 owner;
			currentFarmId = farmId;
			FarmFish.inFarm = false;
			if (farmId != GameMidlet.player.id) {
				if ((owner = FriendList.findFriend(farmId)) == null) {
					GameCanvas.showMessage("Can not on the farm");
					return;
				}

				if (owner.farmName == null) {
					owner.farmName = owner.name;
				}

				this.farmName = owner.farmName;
				pendingFood.removeAllElements();
			} else {
				this.farmName = GameMidlet.player.farmName;
			}

			plots = plotList;
			if (Level.currentLevel != 24 && livestock.size() == 0) {
				livestock = animalList;
			}

			this.loadAnimalIcons();
			if (Level.currentLevel != 24) {
				selectedTile = new Point();
				actionType = -1;
				this.frameCounter = 0;
				this.plotPositions = new Point[4];
				GameCanvas.mapData.loadLevel(25);
				int i = 0;

				Animal animal;
				for (int count = livestock.size(); i < count; i++) {
					animal = (Animal) livestock.elementAt(i);
					Level.actorList.addElement(animal);
				}

				GameCanvas.closeDialog();
			}

			// Removes the previous layout's plot sprites, buy-land sprite and sprites tagged 100
			// or above. The index steps back after each removal so no sprite is skipped.
			for (int i = 0; i < Level.spriteList.size(); i++) {
				MapSprite sprite;
				if ((sprite = (MapSprite) Level.spriteList.elementAt(i)).tag >= 100 || sprite.tag == -3
						|| sprite instanceof Plot) {
					Level.spriteList.removeElement(sprite);
					i--;
				}
			}

			int blockIndex = 0;

			// Marks every block cell as tile type 51 and places each plot on its cell. The first
			// cell past the last plot gets the buy-land sprite (tag -3), and later cells get tile
			// id 4 until one already shows tileCodes[0], which ends the layout. For example, 14
			// plots fill block 0 and cells 0 and 1 of block 1, and cell 2 shows buy-land.
			placing:
			while (true) {
				if (blockIndex >= this.plotPositions.length) {
					// Sorting by y sets the draw order. Any exception from the sort is ignored.
					try {
						Level.sortByY(Level.spriteList);
					} catch (Exception e) {

					}
					break;
				}

				for (int cell = 0; cell < plotsPerBlock; cell++) {
					int cellX = this.plotPositions[blockIndex].x + cell % blockWidth;
					int cellY = this.plotPositions[blockIndex].y + cell / blockWidth;
					Level.setTileAt(cellX, cellY, (byte) 51);
					if (blockIndex * plotsPerBlock + cell < plots.size()) {
						Plot plot;
						(plot = (Plot) plots.elementAt(blockIndex * plotsPerBlock + cell)).tileX = cellX;
						plot.tileY = cellY;
						plot.x = cellX * Level.cellSize + Level.cellSize / 2;
						plot.y = cellY * Level.cellSize + 18;
						this.updatePlotState(blockIndex * plotsPerBlock + cell);
						Level.spriteList.addElement(plot);
					} else {
						if (blockIndex * plotsPerBlock + cell == plots.size()) {
							Level.spriteList.addElement(new MapSprite(-3, cellX * Level.cellSize + 20,
									cellY * Level.cellSize + 20, buyLandImage.getWidth()));
						}

						if (Level.tileIds[cellY * Level.mapWidth + cellX] == this.tileCodes[0]) {
							Level.sortByY(Level.spriteList);
							break placing;
						}

						Level.tileIds[cellY * Level.mapWidth + cellX] = 4;
					}
				}

				++blockIndex;
			}

			// Restarts the 300-second refresh timer in tick.
			this.lastActionTime = System.currentTimeMillis();
			if (GameCanvas.currentScreen != this) {
				super.enter();
			}

		}
	}

	/**
	 * Sets each animal's icon level to timeLeft divided by durationHours * 20, capped at 2. It is
	 * 0 when timeLeft is -1 and for kind 53. For example, a 6-hour kind gives a step of 120, so a
	 * timeLeft of 250 gives level 2. Ready animals set Hen.pending or Livestock.count, which
	 * collectProducts checks, and missing icons are loaded from the farm archive.
	 */
	public final void loadAnimalIcons() {
		int index = 0;

		for (int count = livestock.size(); index < count; index++) {
			Animal animal;
			AnimalKind animalKind = Inventory.findAnimal((animal = (Animal) livestock.elementAt(index)).kind);
			int stepTime;
			if ((stepTime = animalKind.durationHours * 60 / 3) > 0) {
				animal.level = animal.timeLeft / stepTime;
			}

			if (animal.level > 2) {
				animal.level = 2;
			}
			if (animal.timeLeft == -1 || animal.kind == 53) {
				animal.level = 0;
			}

			if (animal.state > 0) {
				if (animal instanceof Hen) {
					Hen.pending = 1;
				} else if (animal instanceof Livestock && animal.kind == 51) {
					Livestock.count = 1;
				}
			}
			// Kinds 50 to 53 map to slots 0 to 3 of cropIcons. Slot 3 holds a single level, which
			// matches kind 53 always being level 0.
			int iconKind = animal.kind - 50;
			int iconLevel = animal.level;
			ArchiveLoader.open("/farm.av");
			switch (iconKind) {
			case 1:
			case 2:
				if (milkIcon == null) {
					milkIcon = SpriteSheet.load("m", 27 * BaseScreen.scale, 17 * BaseScreen.scale);
				}
				break;
			case 3:
				if (tcIcon == null) {
					tcIcon = SpriteSheet.load("tc", 13 * BaseScreen.scale, 13 * BaseScreen.scale);
				}
			}

			if (cropIcons[iconKind] == null) {
				if (iconKind == 3) {
					cropIcons[iconKind] = new SpriteSheet[1];
				} else {
					cropIcons[iconKind] = new SpriteSheet[3];
				}
			}

			if (cropIcons[iconKind][iconLevel] == null) {
				// For example, kind 51 at level 1 uses row 4, an icon of 32 by 25 before scaling.
				cropIcons[iconKind][iconLevel] = SpriteSheet.load(iconKind + "" + iconLevel,
						cropSizes[iconKind * 3 + iconLevel][0] * BaseScreen.scale,
						cropSizes[iconKind * 3 + iconLevel][1] * BaseScreen.scale);
			}

			ArchiveLoader.close();
		}
	}

	/**
	 * Local planting on level 24 only. It resets the plot's growth, pests and theft fields to a
	 * fresh crop and uses up one seed, removing the slot at zero.
	 */
	public final void plantSeed(int index, int itemId) {
		if (Level.currentLevel == 24) {
			Slot seed;
			if ((seed = Slot.findById(seeds, itemId)) != null) {
				Plot plot;
				(plot = (Plot) plots.elementAt(index)).cropId = itemId;
				plot.tileImage = this.tileCodes[4];
				Level.tileIds[plot.tileY * Level.mapWidth + plot.tileX] = plot.tileImage;
				plot.stage = 0;
				plot.hasGrass = false;
				plot.hasWorms = false;
				plot.growth = 0;
				plot.wateredTime = 0L;
				plot.distribution = 100;
				plot.stolen = 0;
				--seed.quantity;
				if (seed.quantity <= 0) {
					seeds.removeElement(seed);
				}
			}

		}
	}

	/**
	 * Stage is growth divided by growDays * 12, capped at 5. For example, growDays 2 gives 24, so
	 * growth 60 is stage 2. Stage 6 marks a plot whose growth is negative, has run more than
	 * lifeDays * 60 past growDays * 60, or has stolen at 100. The tile then shows no crop, watered
	 * or unwatered.
	 */
	public final void updatePlotState(int plotIndex) {
		Plot plot;
		ItemDef itemDef;
		if ((plot = (Plot) plots.elementAt(plotIndex)).cropId == -1) {
			plot.tileImage = this.tileCodes[2];
		} else {
			int growthTime = (itemDef = Inventory.findItem(plot.cropId)).growDays * 60 / 5;
			plot.stage = plot.growth / growthTime;
			if (plot.stage >= 5) {
				plot.stage = 5;
			}

			if (plot.growth < 0 || plot.growth - itemDef.growDays * 60 > itemDef.lifeDays * 60 || plot.stolen == 100
					|| plot.stage < 0) {
				plot.stage = 6;
			}

			if (plot.watered) {
				plot.tileImage = this.tileCodes[3];
			} else {
				plot.tileImage = this.tileCodes[4];
			}
		}

		Level.tileIds[plot.tileY * Level.mapWidth + plot.tileX] = plot.tileImage;
	}

	/**
	 * When the owner harvests, the plot is marked dead with stolen at 100, the same values
	 * updatePlotState treats as stage 6. A positive count floats the crop's sixth tile image. The
	 * count is then added to the matching harvest slot, or a new slot is created with its id and
	 * count cast to byte.
	 */
	public static void harvestPlot(int plotIndex, int count) {
		Plot plot = (Plot) plots.elementAt(plotIndex);
		if (currentFarmId == GameMidlet.player.id) {
			plot.stage = 6;
			plot.stolen = 100;
			plot.hasGrass = false;
			plot.hasWorms = false;
		}

		Slot slot;
		if (count > 0) {
			ItemDef itemDef = Inventory.findItem(plot.cropId);
			Tile tile = Inventory.tiles[itemDef.tileIndexes[5]];
			Image sprite = MathUtil.subImage(tile.sx * BaseScreen.scale, tile.sy * BaseScreen.scale,
					tile.w * BaseScreen.scale, tile.h * BaseScreen.scale, Inventory.images[tile.sheetId]);
			GameCanvas.addFloatingImage(count, plot.tileX * Level.cellSize + 11, plot.tileY * Level.cellSize, sprite,
					-1);
		}

		if ((slot = Slot.findById(harvest, plot.cropId)) != null) {
			slot.quantity += count;
		} else {
			slot = new Slot();
			slot.id = (byte) plot.cropId;
			slot.quantity = (byte) count;
			slot.values[0] = Inventory.findItem(plot.cropId).value;
			slot.name = Inventory.findItem(plot.cropId).name;
			harvest.addElement(slot);
		}

	}

	/**
	 * A positive count adds produce to the harvest slot whose id is the animal's kind, creating
	 * the slot if needed. It then floats an egg image for kind 50 or the tsIcon image for kind 51.
	 */
	public static void addProduce(int animalId, int count) {
		if (count > 0) {
			Animal animal = Animal.findById(livestock, animalId);
			AnimalKind animalKind = Inventory.findAnimal(animal.kind);
			Slot produce;
			if ((produce = Slot.findById(harvest, animal.kind)) != null) {
				produce.quantity += count;
			} else {
				(produce = new Slot()).id = animal.kind;
				produce.quantity = count;
				produce.name = animalKind.name;
				produce.values[0] = animalKind.value;
				harvest.addElement(produce);
			}

			if (animal.kind == 50) {
				GameCanvas.addFloatingImage(count, Hen.target.x, Hen.target.y - 25, cropImages[1], -1);
			} else if (animal.kind == 51) {
				GameCanvas.addFloatingImage(count, Livestock.anchor.x, Livestock.anchor.y - 25, tsIcon.image, -1);
			}

		}
	}

	/**
	 * cost is the new balance. For example, a balance of 500 with cost 300 reports 200 and then
	 * stores 300. Replies for another farm are ignored.
	 */
	public static void showPlotCost(int farmId, int cost, byte statIndex) {
		if (farmId != currentFarmId) return;

		String message = "You have to buy a new plot with " + (GameMidlet.player.money[statIndex] - cost);
		GameMidlet.player.money[statIndex] = cost;
		GameCanvas.showMessage(message);
	}

	public static void sendFarmRequest(int farmId) {
		FarmServer.getInstance().sendRefresh(farmId);
	}

	/**
	 * costs[0] and costs[1] are shown as the two purchase prices.
	 */
	protected static void showInfo(AnimalKind animalKind) {
		GameCanvas.showPurchaseOptions(animalKind.costs[0], animalKind.costs[1], new ConfirmBuyAction(animalKind),
				new ConfirmDenyAction(animalKind), null);
	}

	/**
	 * Three tabs: Seeds lists every crop and animal kind, Item lists supplies and priced products,
	 * and Warehouse lists the sell list.
	 */
	public final void showBuyMenu() {
		Vector seedChoices = new Vector();

		for (int i = 0; i < Inventory.crops.length; i++) {
			seedChoices.addElement(new SeedChoice("Choice", new SeedChoiceAction(this, i), i));
		}
		for (int i = 0, size = Inventory.animals.size(); i < size; i++) {
			AnimalKind animalKind = (AnimalKind) Inventory.animals.elementAt(i);
			AnimalChoice animalChoice = new AnimalChoice("Choice", new AnimalChoiceAction(this, animalKind), i, animalKind);
			seedChoices.addElement(animalChoice);
		}

		GameState2.getInstance().clear();
		GameState2.getInstance().show(new String[] { "Seeds", "Item", "Warehouse" },
				new Vector[] { seedChoices, buildItemList(), buildSellList() }, null);
	}

	/**
	 * One supply per plant name, with id index + 101, followed by every available product that has
	 * a sell or buy price.
	 */
	private Vector buildItemList() {
		Vector itemList = new Vector();

		for (int index = 0; index < Labels.plantNames.length; index++) {
			int idx = index;
			Slot itemSlot = Inventory.createSlot(index + 101);
			SupplyChoice choice = new SupplyChoice("Choice", new SupplyChoiceAction(this, idx), idx, itemSlot);
			itemList.addElement(choice);
		}

		for (int index = 0; index < Inventory.productList.size(); index++) {
			ProductInfo product = (ProductInfo) Inventory.productList.elementAt(index);
			if (product.available) {
				if (product.sellPrice > 0 || product.buyPrice > 0) {
					ProductChoice productChoice = new ProductChoice("", new ProductChoiceAction(this, product), product,
							index);
					itemList.addElement(productChoice);
				}
			}
		}

		return itemList;
	}

	/**
	 * Harvest slots first, then shop goods. Each entry keeps its own Slot, which onSold later
	 * removes by id.
	 */
	private Vector buildSellList() {
		Vector sellList = new Vector();
		int idx = 0;
		for (int size = harvest.size(); idx < size; idx++) {
			int index = idx;
			Slot harvestItem = (Slot) harvest.elementAt(idx);
			ItemMenuEntry sellEntry = new ItemMenuEntry("Sell", new SellItemAction(this, harvestItem), harvestItem,
					index);
			sellList.addElement(sellEntry);
		}

		for (int index = 0; index < shopGoods.size(); index++) {
			int shopIndex = index;
			Slot shopItem = (Slot) shopGoods.elementAt(index);
			ProductInfo product = findProduct(shopItem.id);
			SellProductEntry productEntry = new SellProductEntry("", new SellProductAction(this, product), product,
					shopIndex, shopItem);
			sellList.addElement(productEntry);
		}

		return sellList;
	}

	/**
	 * Owner only. The second tab lists seeds, supplies and stored goods by index, and its entries
	 * do nothing when chosen.
	 */
	public final void showWarehouse() {
		if (GameMidlet.player.id != currentFarmId) {
			GameCanvas.showMessage("Can not access");
		} else {
			Vector storage = new Vector();

			for (int i = 0, size = seeds.size(); i < size; i++) {
				storage.addElement(new WarehouseSeedEntry("", new NoOpAction(), i));
			}

			for (int i = 0, size = supplies.size(); i < size; i++) {
				storage.addElement(new WarehouseItemEntry("", new NoOpAction(), i));
			}

			for (int i = 0; i < storedGoods.size(); i++) {
				storage.addElement(new StorageEntry("", new NoOpAction(), i));
			}

			GameState2.getInstance().clear();
			GameState2.getInstance().show(new String[] { "Warehouse", "Seed storage" },
					new Vector[] { buildSellList(), storage }, null);
		}
	}

	public final void onArrested() {
		GameCanvas.showOkWithAction("You have been arrested", new StartGameAction());
	}

	/**
	 * Food ids start at 107. An empty slot sends nothing, and otherwise one unit is used up before
	 * the server is told.
	 */
	public static void consumeFood(int index, int slot) {
		Slot food = Slot.findById(supplies, index + 107);
		if (food.quantity <= 0) {
			return;
		}

		food.quantity--;

		FarmServer.getInstance().sendItemAction(currentFarmId, slot, index + 107);
	}

	/**
	 * Index 0 throws up to three pellets, limited by the feed left after pellets already in
	 * flight. For example, 5 feed with 3 pending throws 2. Indexes 1 to 3 ask for confirmation
	 * with Labels.foodMessages[index - 1].
	 */
	public static void feedAnimal(int index) {
		Slot food;
		if ((food = Slot.findById(supplies, index + 107)) == null) {
			GameCanvas.showMessage("you do not buy food for " + Labels.plantNames[index + 6]);
		} else {
			String message = "";
			int direction;
			switch (index) {
			case 0:
				direction = GameMidlet.player.facing == 0 ? 1 : -1;
				int pending;
				if (food.quantity - (pending = pendingFood.size()) <= 0) {
					GameCanvas.showMessage("Empty food.");
					return;
				}

				// Each pellet flies up and outward in the facing direction, lands at a random
				// height just below the player's head, and is tracked in both pendingFood and the
				// scene.
				for (int i = 0; i < 3 && i < food.quantity - pending; i++) {
					FoodItem pellet;
					(pellet = new FoodItem(GameMidlet.player.x,
							GameMidlet.player.y - 40)).frameW = 2;
					pellet.frameH = 2;
					pellet.velY = -(4 + MathUtil.random(3));
					pellet.velX = direction * (2 + MathUtil.random(3));
					pellet.groundY = GameMidlet.player.y - 20 + MathUtil.random(4) * 5;
					pellet.motion = new FoodMotion(pellet);
					pendingFood.addElement(pellet);
					Level.sceneObjects.addElement(pellet);
				}
				break;
			case 1:
			case 2:
			case 3:
				message = Labels.foodMessages[index - 1];
			}

			if (index != 0) {
				GameCanvas.showYesNo(message, new MenuResultAction(index));
			}

		}
	}

	/**
	 * A visitor flags theft. The loop sends sendRemove for each ready animal of the chosen kind
	 * when the owner collects, but a visitor stops after the first one. While theftCount is above
	 * zero, that first request is queued for onExit instead of being sent.
	 */
	public final void collectProducts(int milk) {
		// milk 0 collects from kind 50 and milk 1 from kind 51. Each returns early when its ready
		// counter (Hen.pending or Livestock.count) is zero.
		if (milk != 0 || Hen.pending != 0) {
			if (milk != 1 || Livestock.count != 0) {
				int count;
				Animal animal;
				if (GameMidlet.player.id != currentFarmId) {
					FarmFish.theft = true;
				}

				if (FarmFish.theft && this.pendingActions == null) {
					this.pendingActions = new Vector();
				}

				int i = 0;

				for (count = livestock.size(); i < count; i++) {
					if ((animal = (Animal) livestock.elementAt(i)).state > 0) {
						if (milk == 0 && animal.kind == 50) {
							Hen.pending = 0;
							if (FarmFish.theft && currentFarmId != GameMidlet.player.id) {
								GameCanvas.addFloatingString("THEFT!!!", Hen.target.x, Hen.target.y - 25, 1, -1);
								if (FarmFish.theftCount > 0) {
									Command2 theft = new ProduceTheft(animal);
									this.pendingActions.addElement(theft);
									return;
								}
								FarmServer.getInstance().sendRemove(currentFarmId, animal.id);
								return;
							}
							FarmServer.getInstance().sendRemove(currentFarmId, animal.id);
						}

						if (milk == 1 && animal.kind == 51) {
							Livestock.count = 0;
							if (FarmFish.theft && currentFarmId != GameMidlet.player.id) {
								GameCanvas.addFloatingString("THEFT!!!", Livestock.anchor.x, Livestock.anchor.y - 25, 1, -1);
								if (FarmFish.theftCount > 0) {
									Command2 theft = new ProduceTheft(animal);
									this.pendingActions.addElement(theft);
									return;
								}
								FarmServer.getInstance().sendRemove(currentFarmId, animal.id);
								return;
							}
							FarmServer.getInstance().sendRemove(currentFarmId, animal.id);
						}
					}
				}

			}
		}
	}

	/**
	 * Stores the new balance in money[1] and removes the whole sold slot from harvest, or from
	 * shopGoods when it is not in harvest. If the shop screen is open, it is closed and rebuilt:
	 * level 25 reopens the buy menu on its Warehouse tab (index 2), and other levels reopen the
	 * warehouse.
	 */
	public final void onSold(int quantity, int money, short itemId) {
		GameMidlet.player.money[1] = money;
		String message = "the sale of of agricultural products: " + quantity + "$";
		GameCanvas.closeDialog();
		Slot harvestSlot;
		if ((harvestSlot = Slot.findById(harvest, itemId)) == null) {
			Slot shopSlot = Slot.findById(shopGoods, itemId);
			shopGoods.removeElement(shopSlot);
		} else {
			harvest.removeElement(harvestSlot);
		}

		if (GameCanvas.currentScreen == GameState2.getInstance()) {
			GameState2.getInstance().rightCommand.action.execute();
			if (Level.currentLevel == 25) {
				this.showBuyMenu();
				GameState2.getInstance().switchTab(2);
			} else {
				this.showWarehouse();
			}
		}

		// Shown last: a closeDialog here closed the message before the player saw it.
		GameCanvas.showMessage(message);
	}

	/**
	 * Floats the money gained, which is the new balance minus the old one, over the animal. It
	 * then drops the target and removes the animal from both lists, and stores the new balance
	 * even when the id is unknown.
	 */
	public static void removeAnimal(int animalId, int money) {
		Animal animal;
		if ((animal = Animal.findById(livestock, animalId)) != null) {
			GameCanvas.addFloatingText(money - GameMidlet.player.money[1], animal.x, animal.y - 30);
			Level.targetActor = null;
			livestock.removeElement(animal);
			Level.actorList.removeElement(animal);
		}

		GameMidlet.player.money[1] = money;
	}

	public static void showMessage(byte type, String text) {
		GameCanvas.showYesNo(text, new MessageAction(type));
	}

	/**
	 * Runs the deferred theft commands in the order they were queued, then clears the screen state
	 * and plots and sends message 25 with 0.
	 */
	public final void onExit() {
		if (this.pendingActions != null) {
			for (int i = 0; i < this.pendingActions.size(); i++) {
				((Command2) this.pendingActions.elementAt(i)).execute();
			}
		}

		// Resets all four Animal.unlocked entries when leaving the farm.
		for (int i = 0; i < 4; i++) {
			Animal.unlocked[i] = false;
		}

		this.pendingActions = null;
		this.rightCommand = null;
		plots.removeAllElements();
		Messenger.getInstance().send(25, 0);
	}

	/**
	 * Nulling cutIcon lets the next loadAssets call reload everything. Images loaded by the
	 * constructor, milkIcon and tcIcon are kept.
	 */
	public static void clearAssets() {
		cropIcons = null;
		cutIcon = null;
		buyLandImage = null;
		vpIcon = null;
		plotImages = null;
		wgIcon = null;
		igsIcon = null;
	}

	/**
	 * pendingActions is cleared before onExit, so the deferred thefts are dropped instead of run.
	 */
	public final void reset() {
		this.pendingActions = null;
		this.onExit();
	}

	/**
	 * Feeding (supply 107) is offered for kind 50, with the count reduced by pellets in flight.
	 * The menu also lists the held supplies 104 to 106, a Sell entry, and stored products of kind
	 * 1 by name.
	 */
	static void showFeedMenu(Farm farm) {
		Vector menu = new Vector();
		Animal animal = Animal.findById(livestock, ((Actor) Level.targetActor).id);
		Slot feed;
		if (animal.kind == 50 && (feed = Slot.findById(supplies, 107)) != null) {
			FeedEntry feedEntry = new FeedEntry(
					"Feeding (" + (feed.quantity - Farm.pendingFood.size()) + ")",
					new FeedAction(farm));
			menu.addElement(feedEntry);
		}

		for (int i = 0; i < 3; i++) {
			int idx = i;
			Slot foodItem = Slot.findById(supplies, i + 104);
			if (foodItem != null) {
				FoodEntry foodEntry = new FoodEntry(foodItem.name + "(" + foodItem.quantity + ")",
						new FoodAction(farm, foodItem), idx);
				menu.addElement(foodEntry);
			}
		}

		SellEntry sellEntry = new SellEntry("Sell", new SellAction());
		menu.addElement(sellEntry);

		for (int i = 0; i < storedGoods.size(); i++) {
			Slot storedSlot = (Slot) storedGoods.elementAt(i);
			ProductInfo product = findProduct(storedSlot.id);
			if (product.kind == 1) {
				StoredSellEntry storedSellEntry = new StoredSellEntry(product.name,
						new FoodAction(farm, storedSlot), product);
				menu.addElement(storedSellEntry);
			}
		}

		GameCanvas.menuOverlay.showAt(menu, GameCanvas.centerX,
				GameCanvas.screenHeight - Level.cellSize * BaseScreen.scale - 10, Level.cellSize * BaseScreen.scale,
				Level.cellSize * BaseScreen.scale);
	}

	/**
	 * Only sends the plant request. The local plot change is made by plantSeed.
	 */
	static void plantFromSeed(Farm farm, int index) {
		int plotIndex;
		if ((plotIndex = farm.findPlotIndex(selectedTile.x, selectedTile.y)) < plots.size()) {
			Slot seed = (Slot) seeds.elementAt(index);
			FarmServer.getInstance().sendAction(currentFarmId, plotIndex, seed.id);
		}

	}

	static void startActionAt(Farm farm, byte action, int index) {
		farm.beginAction(action, index);
	}

	/**
	 * Asks for confirmation only when a living crop would be lost; otherwise cultivation runs at
	 * once.
	 */
	static void confirmCultivate(Farm farm, Plot plot) {
		Command2 action = new CultivateAction(farm);
		if (plot.cropId != -1 && plot.stage < 6) {
			GameCanvas.showYesNo("Do you want the cultivation?", action);
		} else {
			action.execute();
		}
	}

	/**
	 * Category 3 skips the money check. Items take their prices from the item definition (0), the
	 * supply slot (2) or the product (4); other categories show 0. For products, buyPrice fills
	 * the first price slot and sellPrice the second.
	 */
	static void showPurchaseDialog(Farm farm, int itemId, int category) {
		if (category != 3) {
			if (!GameState2.hasMoney()) {
				GameState2.showNoMoney();
				return;
			}
		}

		int money = GameState2.getMoney();
		int sellPrice = 0;
		int buyPrice = 0;
		if (category == 0) {
			ItemDef itemDef = Inventory.findItem(itemId);
			sellPrice = itemDef.prices[0];
			buyPrice = itemDef.prices[1];
		} else if (category == 2) {
			sellPrice = Inventory.createSlot(itemId).values[0];
			buyPrice = Inventory.createSlot(itemId).values[1];
		} else if (category == 4) {
			ProductInfo product = findProduct(itemId);
			if (product != null) {
				sellPrice = product.buyPrice;
				buyPrice = product.sellPrice;
			}
		}

		GameCanvas.showPurchaseOptions(sellPrice, buyPrice, new ItemPurchaseAction(itemId, money, sellPrice, 0),
				new ItemPurchaseAction(itemId, money, buyPrice, 1), null);
	}

	/**
	 * Asks for confirmation only when there is something to sell in harvest or shop goods.
	 */
	static void showSellDialog(short itemId) {
		if (harvest.size() + shopGoods.size() == 0) {
			GameCanvas.showMessage("kh\u00f4ng c\u00f3 n\u00f4ng s?n.");
		} else {
			GameCanvas.showYesNo("Do you want to sell agricultural products?", new SellAgriAction(itemId));
		}
	}

	/**
	 * These accessors give helper classes the current lists, which loadInventories may replace.
	 */
	static Vector getSeeds() {
		return seeds;
	}

	static Vector getSupplies() {
		return supplies;
	}

	static Vector getStoredGoods() {
		return storedGoods;
	}
}
