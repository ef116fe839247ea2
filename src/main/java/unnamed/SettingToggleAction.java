/*
 * Flips one global GameState flag, applies that flag's side effect, then saves all settings after
 * every toggle.
 */
package unnamed;

import main.GameCanvas;

/** Switches one setting (0 touch keypad, 1 wifi, 2 sound), saves them and applies it. */
final class SettingToggleAction implements Command2 {
    private final int setting;

    SettingToggleAction(int setting) {
        this.setting = setting;
    }

    public final void execute() {
        // Any setting other than 0 or 1 falls into the sound branch.
        if (setting == 0) {
            GameState.touchEnabled = !GameState.touchEnabled;
            // The touch keypad changes the screen layout, so the canvas recomputes it at once.
            GameCanvas.instance.updateLayout();
        } else if (setting == 1) {
            GameState.useWifi = !GameState.useWifi;
        } else {
            GameState.soundOn = !GameState.soundOn;
            // Volume becomes 3 when sound comes on and 0 when it goes off.
            MidiPlayer.instance.setVolume(GameState.soundOn ? 3 : 0);
        }
        GameState.saveSettings();
    }
}
