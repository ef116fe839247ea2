/*
 * Opens the address in GameMidlet.faqUrl through GameMidlet.openUrl.
 */
package unnamed;

import main.GameMidlet;

final class FaqAction implements Command2 {
    public final void execute() {
        GameMidlet.openUrl(GameMidlet.faqUrl);
    }
}
