/*
 * Builds a fresh menu of three settings each time it runs, labelling each entry with the current
 * GameState flag and giving it a SettingToggleAction whose index (0, 1, 2) matches its place in
 * the menu.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/** "Option": a choice box of the settings; choosing one switches it. */
public final class OptionAction implements Command2 {
    public final void execute() {
        Vector items = new Vector();
        items.addElement(new MenuItem("Keypad: " + (GameState.touchEnabled ? "On" : "Off"), new SettingToggleAction(0)));
        items.addElement(new MenuItem("Wifi: " + (GameState.useWifi ? "On" : "Off"), new SettingToggleAction(1)));
        items.addElement(new MenuItem("Sound: " + (GameState.soundOn ? "On" : "Off"), new SettingToggleAction(2)));
        GameCanvas.showOptions("Option", items);
    }
}
