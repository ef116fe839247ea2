package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Command2;
import unnamed.GameConnection;
import unnamed.LoginMenu;
import unnamed.Player2;
import unnamed.Stats;

/**
 * The application start. Settings come from the application properties (JAD or manifest):
 * Server-List-URL (one or more URLs, separated by spaces), Server-Name, Server-Host, Server-Port,
 * FAQ-URL, Update-URL and Build-Type. The loopback defaults only stand in when a property is absent.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet midlet;
    /** [city][0] is the city title, [city][1..] the server names. */
    public static String[][] serverNames;
    /** [city][server-1]. */
    public static String[][] serverHosts;
    public static int[][] serverPorts;
    public static String[] serverUrls;
    /** Pages of the login menu's FAQ and Update game entries. */
    public static String faqUrl;
    public static String updateUrl;
    public static int buildType;
    /** 8 = offline; 9 and 11 = inside a map where moves are sent. */
    public static int gameState = 8;
    public static Player2 player;
    public static Stats playerStats;
    public static Vector inventory;

    private GameCanvas canvas;

    public GameMidlet() {
        midlet = this;
    }

    protected void startApp() {
        if (canvas != null) {
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        readSettings();
        player = new Player2();
        canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        // The login screen is current before the loop's first frame.
        LoginMenu.getInstance().enter();
        canvas.startGameLoop();
    }

    private void readSettings() {
        String host = property("Server-Host", "127.0.0.1");
        int port = 19128;
        try {
            port = Integer.parseInt(property("Server-Port", "19128").trim());
        } catch (NumberFormatException ex) {
        }
        serverNames = new String[][] { { property("Server-Name", "Local"), "Server 1" } };
        serverHosts = new String[][] { { host } };
        serverPorts = new int[][] { { port } };
        String web = "http://" + host + ":" + (port + 1) + "/";
        faqUrl = property("FAQ-URL", web + "faq");
        updateUrl = property("Update-URL", web + "update");
        String urls = property("Server-List-URL", web + "servers");
        Vector list = new Vector();
        int start = 0;
        for (int i = 0; i <= urls.length(); i++) {
            if (i == urls.length() || urls.charAt(i) == ' ') {
                if (i > start) {
                    list.addElement(urls.substring(start, i));
                }
                start = i + 1;
            }
        }
        serverUrls = new String[list.size()];
        list.copyInto(serverUrls);
        try {
            buildType = Integer.parseInt(property("Build-Type", "0").trim());
        } catch (NumberFormatException ex) {
        }
    }

    private String property(String name, String fallback) {
        String value = getAppProperty(name);
        return value == null || value.trim().length() == 0 ? fallback : value.trim();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameConnection.getInstance().close();
    }

    /** HTTP GET; the body as UTF-8 text, or null on any failure. */
    public static String fetch(String url) {
        HttpConnection http = null;
        InputStream in = null;
        try {
            http = (HttpConnection) Connector.open(url);
            http.setRequestMethod(HttpConnection.GET);
            if (http.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = http.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (http != null) {
                    http.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public static void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception ex) {
            GameCanvas.showMessage("Can not open " + url);
        }
    }

    /**
     * Sends a paid SMS. This platform offers no messaging API, so the message is never sent: the
     * player is told and the failure action runs.
     */
    public static void sendMessage(String address, String body, Command2 onSent, Command2 onFailed) {
        GameCanvas.showMessage("Can not send the message to " + address);
        if (onFailed != null) {
            onFailed.execute();
        }
    }
}
