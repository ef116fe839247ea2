/*
 * Reads framed messages from the connection on its own thread until the connection closes or a
 * read fails. Each frame is a message id byte, a two-byte length and that many payload bytes; once
 * a key packet has arrived, every byte is decrypted with the connection's key. Packets go to the
 * connection's handler except the key packet, which is consumed here. When the loop ends while the
 * connection is marked closing, it either tears down the whole session and returns to login or
 * just disconnects.
 */
package unnamed;

import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;

final class PacketReader implements Runnable {

	// Khai báo thuộc tính của Đối tượng
	private GameConnection connection;

	PacketReader(GameConnection conn) {
		this.connection = conn;
	}

	public final void run() {
		try {
			while (this.connection.isOpen()) {
				int bytesRead;
				int msgLength;
				byte msgId = this.connection.input.readByte();
				if (this.connection.encrypted) {
					msgId = GameConnection.decrypt(this.connection, msgId);
				}
				byte[] rawData;
				if (this.connection.encrypted) {
					byte highByte = this.connection.input.readByte();
					byte lowByte = this.connection.input.readByte();
					highByte = GameConnection.decrypt(this.connection, highByte);
					lowByte = GameConnection.decrypt(this.connection, lowByte);
					// Big-endian length: bytes 0x01 and 0x2C give 300.
					msgLength = (highByte & 0xFF) << 8 | lowByte & 0xFF;
				} else {
					msgLength = this.connection.input.readUnsignedShort();
				}
				rawData = new byte[msgLength];
				bytesRead = 0;
				int totalRead = 0;
				// read may return fewer bytes than asked, so this loops until the payload is full;
				// -1 ends the loop and the check below drops the partial message.
				while (bytesRead != -1 && totalRead < msgLength) {
					if ((bytesRead = this.connection.input.read(rawData, totalRead,
							msgLength - totalRead)) <= 0)
						continue;
					totalRead += bytesRead;
					// The first chunk of each message also counts 5 extra bytes; rateText shows
					// the total in Kb with one digit, e.g. 2600 bytes gives "2.5Kb".
					this.connection.bytesRead += bytesRead + (totalRead == bytesRead ? 5 : 0);
					int total = GameConnection.getInstance().bytesRead
							+ GameConnection.getInstance().baseBytes;
					this.connection.rateText = new StringBuffer().append(total / 1024)
							.append(".").append(total % 1024 / 102).append("Kb").toString();
				}
				if (totalRead < msgLength) {
					break;
				}
				if (this.connection.encrypted) {
					for (int i = 0; i < rawData.length; i++)
						rawData[i] = GameConnection.decrypt(this.connection, rawData[i]);
				}
				Packet packet = new Packet(msgId, rawData);
				// A handler exception is printed and the loop goes on with the next message.
				try {
					if (packet.code == -27) {
						readEncryptionKey(packet);
						continue;
					}
					this.connection.handler.handle(packet);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
		}
		if (this.connection.closing) {
			if (this.connection.handler != null) {
				// The full teardown runs only when the last packet is more than 500 ms old;
				// otherwise the handler just disconnects.
				if (System.currentTimeMillis() - this.connection.lastPacketTime > 500L) {
					// Before the report shows, as its OK may be pressed at once: reset clears the keys.
					ChatBox.getInstance().reset();
					GameConnection.closeSocket(this.connection);
					GameCanvas.closeDialog(); // Close dialogs
					GameMidlet.gameState = 8;
					LoginMenu.getInstance().closeItem.action.execute();
					if (GameCanvas.currentScreen != LoginMenu.instance) {
                                    GameCanvas.showOkWithAction("Connection was lost",
                                                new ReturnToLoginAction());
					} else {
						GameCanvas.showMessage("Connection was lost");
					}
					GameCanvas.menuOverlay.open = false;
					GameScreen.instance = null;
					MessageScreen.current = null;
					GameCanvas.screenHistory.removeAllElements();
					MidiPlayer.instance.stop();
					Inventory.clear();
				} else {
					this.connection.handler.connection.disconnect();
				}
			}
			if (GameConnection.getSocket(this.connection) != null) {
				GameConnection.closeSocket(this.connection);
			}
		}
	}

	private void readEncryptionKey(Packet packet) throws IOException {
		// Đọc khóa mã hóa
		byte keyLength = packet.input.readByte();
		if (keyLength <= 0) {
			throw new IOException("Invalid key length: " + keyLength);
		}
		this.connection.key = new byte[keyLength];
		int i = 0;
		for (byte i2 = 0; i2 < keyLength; i2++) {
                    this.connection.key[i2] = packet.input.readByte();
		}
                for (; i < this.connection.key.length - 1; ++i) {
                    // Each key byte is XORed with the already updated byte before it, so a
                    // received key 1, 2, 4 becomes 1, 3, 7.
                    this.connection.key[(i + 1)] = ((byte)(this.connection.key[(i + 1)] ^ this.connection.key[i]));
		}
		// Set only after the key is built, so this packet was read in the previous mode and
		// everything after it is decrypted.
		this.connection.encrypted = true;
	}
}
