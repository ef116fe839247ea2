package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A one-line text field with multi-tap input: digit keys cycle through their letters (a pause of
 * one second or another key commits the letter), '*' cycles symbols, '#' switches the case mode
 * on numpad-only devices, other printable codes (QWERTY keyboards) are typed as they are, and
 * the clear key (-8) deletes. Input modes: 0 text, 1 number, 2 password (shown masked), 3 nick
 * (lower-case letters, digits and '_'). The field's centre command switches the case mode.
 */
public final class KeyMapper implements Command2 {
    private static final String[] KEYS = {
        " 0", ".,?!1@'-_:", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final String SYMBOLS = "*.,@-_!?/+#";
    private static final int MAX_LENGTH = 32;
    private static final long COMMIT_DELAY = 1000L;

    /** Case mode captions; keyIndex is the current one (shared by every field). */
    public static String[] keyImages = {"abc", "ABC", "123"};
    public static int keyIndex;
    /** 0 multi-tap keypad, 1 game-action keypad, 3 QWERTY keyboard. */
    private static int keyMode;
    private static boolean numpadOnly;
    /** The field that got the focus last: the touch keypad types into it. */
    private static KeyMapper active;

    public int x;
    public int y;
    public int width;
    public int height;
    /** Centre softkey of the focused field: switches the case mode. */
    public MenuItem command;
    private final StringBuffer text = new StringBuffer();
    private boolean focused;
    private int inputMode;
    /** Key being multi-tapped (-1 none), its character index, and the time of the last tap. */
    private int pendingKey = -1;
    private int pendingIndex;
    private long pendingTime;

    public KeyMapper() {
        this.height = GameCanvas.fontPlain.getHeight() + 6;
        this.width = 80 * BaseScreen.scale;
        this.command = new MenuItem(keyImages[keyIndex], this);
    }

    public static void setMode(int mode) {
        keyMode = mode;
    }

    public static void setNumpadOnly(boolean only) {
        numpadOnly = only;
    }

    /** Empties the field that has the focus. */
    public static void clear() {
        if (active != null) {
            active.setText("");
        }
    }

    /** Deletes the last character of the field that has the focus. */
    static void backspace() {
        if (active != null && active.focused) {
            active.keyPressed(-8);
        }
    }

    /** Switches the case mode: abc, ABC, 123. */
    public void execute() {
        commit();
        keyIndex = (keyIndex + 1) % keyImages.length;
        this.command.label = keyImages[keyIndex];
    }

    public void setText(String s) {
        text.setLength(0);
        text.append(s == null ? "" : s);
        pendingKey = -1;
    }

    public String getText() {
        return text.toString();
    }

    public void setFocused(boolean f) {
        commit();
        focused = f;
        if (f) {
            active = this;
            // The shared case mode follows the field: digits for number fields only.
            if (inputMode == 1) {
                keyIndex = 2;
            } else if (keyIndex == 2 || inputMode == 3) {
                keyIndex = 0;
            }
            command.label = keyImages[keyIndex];
        }
    }

    public boolean isFocused() {
        return focused;
    }

    public void setInputMode(int mode) {
        inputMode = mode;
        if (mode == 1) {
            keyIndex = 2;
        } else if (keyIndex == 2 || mode == 3) {
            keyIndex = 0;
        }
        this.command.label = keyImages[keyIndex];
    }

    private void commit() {
        pendingKey = -1;
    }

    private boolean accepts(char c) {
        if (inputMode == 1) {
            return c >= '0' && c <= '9';
        }
        if (inputMode == 3) {
            return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_';
        }
        return c >= ' ' && c < 0x7f || c > 0xa0;
    }

    private void append(char c) {
        if (keyIndex == 1 && inputMode != 3) {
            c = Character.toUpperCase(c);
        } else if (inputMode == 3) {
            c = Character.toLowerCase(c);
        }
        if (accepts(c) && text.length() < MAX_LENGTH) {
            text.append(c);
        }
    }

    /** A raw key code while the field has the focus. */
    public void keyPressed(int code) {
        if (code == -8 || code == 8) {
            commit();
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            return;
        }
        boolean digit = code >= '0' && code <= '9';
        boolean multiTap = keyMode != 3 && inputMode != 1 && keyIndex != 2;
        if (digit && multiTap) {
            tap(code, KEYS[code - '0']);
        } else if (code == '*' && multiTap) {
            tap(code, SYMBOLS);
        } else if (code == '#' && numpadOnly && keyMode != 3) {
            execute();
        } else if (code >= 32 && code != 127) {
            commit();
            append((char) code);
        }
    }

    private void tap(int code, String chars) {
        long now = System.currentTimeMillis();
        if (code == pendingKey && now - pendingTime < COMMIT_DELAY && text.length() > 0) {
            // Same key again in time: replace the pending letter with the next one of the key.
            text.setLength(text.length() - 1);
            int start = pendingIndex;
            do {
                pendingIndex = (pendingIndex + 1) % chars.length();
            } while (!accepts(cased(chars.charAt(pendingIndex))) && pendingIndex != start);
            text.append(cased(chars.charAt(pendingIndex)));
        } else {
            commit();
            int length = text.length();
            for (pendingIndex = 0; pendingIndex < chars.length() && text.length() == length; ++pendingIndex) {
                append(chars.charAt(pendingIndex));
            }
            --pendingIndex;
            if (text.length() == length) {
                return;
            }
        }
        pendingKey = code;
        pendingTime = now;
    }

    private char cased(char c) {
        return keyIndex == 1 && inputMode != 3 ? Character.toUpperCase(c) : c;
    }

    /** Every frame: commits a multi-tap letter after the pause. */
    public void update() {
        if (pendingKey != -1 && System.currentTimeMillis() - pendingTime >= COMMIT_DELAY) {
            commit();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(focused ? 0xff6a00 : 0x6b3d14);
        g.drawRect(x, y, width - 1, height - 1);
        String shown = getText();
        if (inputMode == 2) {
            StringBuffer mask = new StringBuffer();
            for (int i = 0; i < shown.length(); ++i) {
                mask.append(i == shown.length() - 1 && pendingKey != -1 ? shown.charAt(i) : '*');
            }
            shown = mask.toString();
        }
        BitmapFont font = GameCanvas.fontPlain;
        int textW = font.getWidth(shown);
        int room = width - 8;
        int tx = x + 4 - (textW > room ? textW - room : 0);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x + 2, y + 1, width - 4, height - 2);
        font.drawString(g, shown, tx, y + (height - font.getHeight()) / 2, 0);
        if (focused && (System.currentTimeMillis() / 500L & 1L) == 0L) {
            g.setColor(0x000000);
            g.fillRect(tx + textW + 1, y + 3, 1, height - 6);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
