package unnamed;

/** One entry of a server-sent link list: a server choice, a web page or a message to send. */
final class LinkInfo {
    int serverId;
    String url;
    String address;
    String body;

    LinkInfo(int serverId, String url, String address, String body) {
        this.serverId = serverId;
        this.url = url;
        this.address = address;
        this.body = body;
    }
}
