/*
 * Plays MIDI tracks held in memory through one shared Player, keeping received track data and
 * their names in two parallel vectors so index i of each belongs to the same track. Starting a
 * track always closes the previous player first, and the stored volume decides whether playback
 * actually starts. askAndPlay ignores the request, plays at once or asks the user, depending on
 * state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.GameCanvas;

public final class MidiPlayer {

	// Khai báo thuộc tính của Đối tượng
	private int volume;
	private Player player;
	public static MidiPlayer instance = new MidiPlayer();
	private Vector tracks;
	private Vector names;
	int state = -1;

	public final void askAndPlay(String title, byte trackId) {
		// State 0 drops the request, state 1 plays without asking, and any other value, including
		// the initial -1, shows the options menu.
		if (this.state == 0) {
			return;
		}
		Command2 action = new PlayTrackAction(this, trackId);
		if (this.state == 1) {
			action.execute();
			return;
		}
		Vector items = new Vector();
		items.addElement(new MenuItem(Labels.texts[1], new PlayOnceAction(action)));
		items.addElement(new MenuItem(Labels.texts[2], new PlayLoopAction(action)));
		items.addElement(new MenuItem("Không", new NoAction()));
		items.addElement(new MenuItem(Labels.texts[0], new StopAction(action)));
		GameCanvas.showOptions(title, items);
	}

	// Trả về vị trí của tên bản nhạc, -1 nếu không có
	public final int indexOfName(String name) {
		// Creates names lazily so lookups before any track arrives return -1 instead of failing.
		if (this.names == null)
			this.names = new Vector();
		for (int i = 0; i < this.names.size(); i++) {
			if (((String) this.names.elementAt(i)).equals(name))
				return i;
		}
		return -1;
	}

	// Thêm một bản nhạc
	public final void addTrack(byte[] data, byte id) {
		// Khởi tạo danh sách nếu chưa có
		if (this.tracks == null) {
			this.tracks = new Vector();
			this.names = new Vector();
		}
		try {
			// Lưu tên và dữ liệu
			this.names.addElement(new StringBuffer().append(id).toString());
			this.tracks.addElement(data);
			// Phát nhạc ngay khi nhận được dữ liệu
			MidiPlayer.instance.playMidi(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Dừng nhạc
	public final void stop() {
		if (this.player != null) {
			// stop is only called in the STARTED state, but the player is closed in any state; the
			// field still refers to the closed player afterwards.
			if (this.player.getState() == Player.STARTED) {
				try {
					this.player.stop();
				} catch (MediaException ex) {
					ex.printStackTrace();
				}
			}
			this.player.close();
		}
	}

	// Phát bản nhạc
	public final void playMidi(byte[] data) {
		this.stop();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			this.player = Manager.createPlayer(bais, "audio/midi");
			this.player.setLoopCount(1);
			bais.close();
			// With volume 0 the player is created but not started, so a later setVolume above 0
			// can start it.
			if (this.volume <= 0)
				return;
			this.player.start();
			((VolumeControl) this.player.getControl("VolumeControl"))
					.setLevel(this.volume * 20);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void setVolume(int volume) {
		// State 0 is Player.CLOSED, so a player closed by stop is left alone and only the volume
		// is stored.
		if (this.player != null && this.player.getState() != 0) {
			try {
				if (volume > 0) {
					this.player.start();
					((VolumeControl) this.player
							.getControl("VolumeControl")).setLevel(volume * 20);
				} else {
					this.player.stop();
				}
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
		this.volume = volume;
	}

	static Vector getTracks(MidiPlayer player) {
		return player.tracks;
	}

}
