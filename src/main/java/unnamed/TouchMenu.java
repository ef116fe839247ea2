package unnamed;

import main.GameCanvas;

/**
 * The on-screen keypad of touch devices, along the bottom edge above the softkey bar. The list
 * layout holds the direction keys, OK (fire) and the "ABC" cell (cell 2): a tap on it opens the number
 * grid, a hold clears the field and opens the grid in the other mode. The grid sends '0'..'9',
 * a backspace, or returns to the list. GameCanvas reads the touches and paints it.
 */
public final class TouchMenu {
    public boolean numpadLayout;
    public boolean holdActive;
    public long holdTime;
    public int selected = -1;

    public int listX;
    public int listY;
    public int cellW;
    public int cellH;
    public int cols;
    public int rows;
    public String[] labels = {"Left", "Top", "ABC", "Right", "Down", "OK"};
    /** Key codes sent by the list cells (cell 2 sends none). */
    public int[] keyCodes = {-3, -1, 0, -4, -2, -5};

    public int gridX;
    public int gridY;
    public int gridCellW;
    public int gridCellH;
    public int gridCols;
    public int gridRows;
    public int[] gridKeys = new int[12];
    public String[] gridLabels;

    public int width;
    public int height;

    public TouchMenu() {
        cols = 3;
        rows = 2;
        // Cells divide the area exactly in both layouts (3 or 4 columns, 2, 3 or 4 rows); the
        // area is one pixel short of the cells, since touch rectangles include their far edge.
        cellW = GameCanvas.screenWidth / 12 * 4;
        cellH = 36 * BaseScreen.scale;
        width = cellW * cols - 1;
        height = cellH * rows - 1;
        listX = (GameCanvas.screenWidth - width) / 2;
        listY = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - height;
        arrangeGrid();
    }

    /** Lays the grid out for the current mode: 3 x 4 digits, or 4 x 3 letters. */
    private void arrangeGrid() {
        if (GameCanvas.numpadTouchMode) {
            gridCols = 3;
            gridRows = 4;
            gridLabels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "ABC", "0", "<-"};
        } else {
            gridCols = 4;
            gridRows = 3;
            gridLabels = new String[]{"1.,", "2abc", "3def", "<-", "4ghi", "5jkl", "6mno", "ABC", "7pqrs", "8tuv", "9wxyz", "0"};
        }
        for (int i = 0; i < gridKeys.length; ++i) {
            char c = gridLabels[i].charAt(0);
            gridKeys[i] = c >= '0' && c <= '9' ? c : -8;
        }
        gridCellW = (width + 1) / gridCols;
        gridCellH = (height + 1) / gridRows;
        gridX = listX;
        gridY = listY;
    }

    /** Backspace in the focused text field. */
    public static void triggerBack() {
        KeyMapper.backspace();
    }

    /** A hold on the "ABC" cell: the grid opens in the other mode (letters or digits). */
    public void triggerHold() {
        GameCanvas.numpadTouchMode = !GameCanvas.numpadTouchMode;
        arrangeGrid();
        numpadLayout = true;
        selected = -1;
    }
}
