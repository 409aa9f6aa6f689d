package unnamed;

import java.io.DataInputStream;

public final class ScriptRunner {

    public static ScriptRunner instance = null;

    private String[] lines = null;

    public boolean inDialog;

    public boolean waiting;

    public static int lastKey = 0;

    public static boolean showHelpIcon = false;

    public static boolean showCursor = false;

    public static boolean slowBlink = false;

    public static boolean flashCursor = false;

    public static short flashCounter;

    public static short flashFrames;

    private int pc;

    private int jumpTarget;

    public ScriptRunner() {
        inDialog = false;
        pc = 0;
        lastKey = 0;
    }

    public synchronized void load(String name) {
        StringBuffer sb = new StringBuffer("/script/");
        sb.append(name);
        sb.append(".scr");
        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(sb.toString()));
        try {
            short len = is.readShort();
            lines = new String[len];
            for (int i = 0; i < len; i++) lines[i] = Utils.readString(is);
            pc = 0;
            waiting = false;
            is.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Runs one script instruction; does nothing while waiting is set
    public synchronized void step() {
        if (lines != null) {
            if (pc < lines.length) {
                if (waiting) return;
                String line = lines[pc];
                char op = line.charAt(0);
                if (inDialog && op != (char) 20) {
                    inDialog = false;
                    MessageBox.hide();
                }
                switch (op) {
                    case 0:
                        pc++;
                        break;
                    default:
                        break;
                    case '\u0002':
                        jumpTarget = line.charAt(1);
                        pc = jumpTarget;
                        break;
                    case '\b':
                        // Skips the next instruction unless the key matches
                        if (!matchesLast(line)) {
                            pc++;
                        }
                        pc++;
                        break;
                    case 20:
                        inDialog = true;
                        String s = Utils.readPrefixed(line, 1);
                        MessageBox.show(s);
                        System.out.println("in script dialog!");
                        pc++;
                        waiting = true;
                        break;
                    case '\u0015':
                        pc++;
                        waiting = true;
                        break;
                    case '\u0016':
                        String name = Utils.readPrefixed(line, 1);
                        instance.load(name);
                        break;
                    case '\u0017':
                        pc++;
                        break;
                    case '\u0018':
                        HintOverlay.stage++;
                        pc++;
                        break;
                    case '\u0019':
                        Transition.start(0);
                        pc++;
                        waiting = true;
                        break;
                    case '\u001a':
                        GameScene.instance.fire(GameScene.cursorRow, GameScene.cursorCol);
                        pc++;
                        break;
                    case '\u001b':
                        GameScene.loadLevelData();
                        pc++;
                        break;
                    case '\u001d':
                        byte val = (byte) line.charAt(1);
                        showHelpIcon = (val == 1);
                        pc++;
                        break;
                    case '\u001f':
                        short hint = (short) line.charAt(1);
                        GameScene.showHint = (hint != 0);
                        pc++;
                        break;
                    case ' ':
                        short flag = (short) line.charAt(1);
                        slowBlink = (flag != 0);
                        pc++;
                        break;
                    case '!':
                        SegmentMap.create(GameCanvas.screenWidth, GameCanvas.screenHeight, GameScene.cursorRow, GameScene.cursorCol);
                        pc++;
                        waiting = true;
                        break;
                    case '"':
                        flashCursor = true;
                        flashFrames = (short) line.charAt(1);
                        flashCounter = 0;
                        pc++;
                        break;
                    case '#':
                        break;
                    case '$':
                        pc++;
                        break;
                    case '\u001c':
                        GameScene.initLevel();
                        pc++;
                        break;
                    case '\u001e':
                        byte val2 = (byte) line.charAt(1);
                        showCursor = (val2 != 0);
                        pc++;
                        break;
                    case '%':
                        pc++;
                        break;
                    case '&':
                        break;
                    case '\'':
                        pc++;
                        break;
                    case '(':
                        break;
                    case ')':
                        break;
                }
                return;
            }
        }
    }

    private static boolean matchesLast(String line) {
        char limit = line.charAt(1);
        if (lastKey == limit) {
            return true;
        }
        return false;
    }
}
