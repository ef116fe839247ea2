/*
 * Follows a link entry using the first case that applies. A server id other than -1 selects that
 * server and shows the loading box; otherwise a non-empty url is opened; otherwise a message is
 * sent to the stored address.
 */
package unnamed;

import main.GameMidlet;

final class ServerConnectAction implements Command2 {
    private final LinkInfo info;

    ServerConnectAction(LinkInfo info) {
        this.info = info;
    }

    public final void execute() {
        if (this.info.serverId != -1) {
            ConnectionHandler.getInstance().selectServer(this.info.serverId);
            main.GameCanvas.showPromo();
            return;
        }

        if (this.info.url != null && !this.info.url.equals("")) {
            GameMidlet.openUrl(this.info.url);
            return;
        }

        GameMidlet.sendMessage(this.info.address, this.info.body, new ShowMessageAction(), null);
    }
}
