/*
 * Singleton that turns game actions into outgoing packets: each method calls begin with a message
 * code, writes its fields in a fixed order and then calls send, and a few also show a notice.
 * Fields go either through the inherited write helpers or straight to the packet stream, whose
 * write errors are swallowed so send still runs with whatever was written.
 */
package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

public final class GameRequests extends PacketBuilder {

	// Khai báo thuộc tính của Đối tượng
	private static GameRequests instance;

	public static GameRequests getInstance() {
		if (instance == null)
			instance = new GameRequests();
		return instance;
	}

	public final void requestUpgrade(short id) {
		begin((byte) -14);
		writeShort(id);
		send();
                GameCanvas.showNotice("Updating date");
	}

	public final void requestRefresh(int id) {
		this.begin((byte) -15);
		this.writeInt(id);
		this.send();
                GameCanvas.showNotice("Updating date");
	}

	public final void requestClaim() {
		begin((byte) -16);
		send();
		GameCanvas.showNotice("Updating date");
	}

	public final void requestCollect() {
		begin((byte) -37);
		send();
                GameCanvas.showNotice("Updating date");
	}

	public final void requestCancel() {
		this.begin((byte) -40);
		this.send();
	}

	public final void requestClose() {
		this.begin((byte) -41);
		this.send();
	}

	/**
	 * Sent only while the game state is 9 or 11; in any other state the call does nothing.
	 */
	public final void requestSelect(int targetId) {
		if (GameMidlet.gameState != 9
                   && GameMidlet.gameState != 11)
			return;
		this.begin((byte) 57);
		this.writeInt(targetId);
		this.send();
	}

	public final void requestMove(int ptX, int ptY) {
		this.begin((byte) -24);
		try {
			// x goes out as a two-byte short but y as a single byte, so a y above 255 keeps only
			// its low 8 bits.
			this.packet.stream.writeShort(ptX);
			this.packet.stream.writeByte(ptY);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void requestBatch(short[] items, int x) {
		this.begin((byte) -46);
		try {
			// Layout: x as a short, the item count as a short, each item as one byte holding the
			// low 8 bits of the short, then a trailing zero short.
			this.packet.stream.writeShort(x);
			// Ghi số lượng mục trong batch
			this.packet.stream.writeShort(items.length);
			// Ghi từng item
			for (int i = 0; i < items.length; i++) {
				this.packet.stream.writeByte(items[i]);
			}
			this.packet.stream.writeShort(0);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void requestPlace(Entity entity) {
		this.begin((byte) -74);
		try {
			this.packet.stream.writeShort(entity.id);
			// Pixel positions are sent in 24-pixel tile units, e.g. x 100 becomes 4.
			this.packet.stream.writeByte(entity.x / 24);
			this.packet.stream.writeByte(entity.y / 24);
			this.packet.stream.writeByte(entity.extra);

		} catch (IOException ex) {
		}
		this.send();
	}

	public final void requestSell(int id) {
		GameCanvas.showPromo();
		begin((byte) -65);
		writeInt(id);
		send();
	}

	public final void requestStore(Entity entity) {
		this.begin((byte) -66);
		try {
			// Same field layout as requestPlace, under a different message code.
			this.packet.stream.writeShort(entity.id);
			this.packet.stream.writeByte(entity.x / 24);
			this.packet.stream.writeByte(entity.y / 24);
			this.packet.stream.writeByte(entity.extra);
		} catch (Exception e) {
		}
		this.send();
	}

	public final void requestBuy(int id) {
		begin((byte) -67);
		writeInt(id);
		send();
	}

	public final void requestAccept(int id) {
		begin((byte) -69);
		writeInt(id);
		send();
	}

	public final void requestReject(int id) {
		begin((byte) -70);
		writeInt(id);
		send();
	}

	public final void requestSetFlags(int itemType, int floor, int x, int y, int flags, int value) {
		this.begin((byte) -71);
		try {
			this.packet.stream.writeShort(itemType);
			this.packet.stream.writeByte(floor);
			this.packet.stream.writeByte(x);
			this.packet.stream.writeByte(y);
			this.packet.stream.writeByte(flags);
			this.packet.stream.writeByte(value);
		} catch (IOException e) {
		}
		this.send();
	}

	public final void requestMessage(String message, int mode, int value) {
		begin(ConnectionHandler.NEWS);
		try {
			// value is written first and decides the layout: only value 1 appends mode as an int
			// after the text.
			this.packet.stream.writeByte(value);
			this.packet.stream.writeUTF(message);
			if (value == 1)
				this.packet.stream.writeInt(mode);
		} catch (IOException ex) {
		}
		send();
	}

	public final void requestDelete(short id) {
		begin((byte) -80);
		writeShort(id);
		send();
	}

	public final void requestEffect(short effectId) {
		System.out.println(new StringBuffer().append("doRequestEffectData: ").append(effectId).toString());
		begin(PacketHandler2.TRACK);
		// The short effect id is widened and written as a four-byte int.
		this.writeInt(effectId);
		this.send();
	}
}
