/*
 * A command that opens a fixed terms web page through GameMidlet.openUrl.
 */
package unnamed;

import main.GameMidlet;

final class TermsLink implements Command2
{
    public final void execute() {
        GameMidlet.openUrl("http://studio.example/dieukhoan.htm");
    }
}
