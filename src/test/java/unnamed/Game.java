package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts base.MainMidlet in MicroEmulator's Headless host the way the README does, and reaches the
 * game's classes, which live in the host's MIDlet class loader, by reflection.
 */
final class Game {
   static MIDlet midlet;

   /** Starts the host with the MIDlet and returns the splash once it asks about sound. */
   static Object startSplash() throws Exception {
      Headless.main(new String[]{"--appclasspath", "target/classes", "--resizableDevice", "240", "320", "base.MainMidlet"});
      await("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() != null
         && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("base.MainMidlet"));
      midlet = MIDletBridge.getCurrentMIDlet();
      await("the splash shows", () -> get("base.MainMidlet", "splash") != null);
      Object splash = get("base.MainMidlet", "splash");
      await("the sound question", () -> number(splash, "state") == 1);
      return splash;
   }

   /** Starts the game, answers the sound question with soundKey and opens the main menu. */
   static void startToMenu(int soundKey) throws Exception {
      startSplash();
      key(soundKey);
      await("the title's prompt", Game::titlePrompt);
      key(53);
      await("the main menu", () -> state() == 3 && subState() == 0);
   }

   /** The title has played and "按任意键继续" shows. */
   static boolean titlePrompt() throws Exception {
      Object menu = get("MenuScreen", "instance");
      return state() == 2 && menu != null && (Boolean)get(menu, "dialogShown");
   }

   static Class<?> type(String name) throws Exception {
      return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, midlet.getClass().getClassLoader());
   }

   private static Field field(Class<?> type, String name) throws Exception {
      for (Class<?> c = type; c != null; c = c.getSuperclass()) {
         for (Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name)) {
               f.setAccessible(true);
               return f;
            }
         }
      }
      throw new NoSuchFieldException(name);
   }

   /** A static field when target is a class name, otherwise a field of the object. */
   static Object get(Object target, String name) throws Exception {
      if (target instanceof String) {
         return field(type((String)target), name).get(null);
      }
      return field(target.getClass(), name).get(target);
   }

   static void set(Object target, String name, Object value) throws Exception {
      if (target instanceof String) {
         field(type((String)target), name).set(null, value);
      } else {
         field(target.getClass(), name).set(target, value);
      }
   }

   /** Calls a static method when target is a class name, otherwise a method of the object. */
   static Object call(Object target, String name, Object... args) throws Exception {
      Class<?> start = target instanceof String ? type((String)target) : target.getClass();
      for (Class<?> c = start; c != null; c = c.getSuperclass()) {
         for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
               m.setAccessible(true);
               return m.invoke(target instanceof String ? null : target, args);
            }
         }
      }
      throw new NoSuchMethodException(name);
   }

   static int state() throws Exception {
      return ((Number)get("GameCanvas", "state")).intValue();
   }

   static int subState() throws Exception {
      return ((Number)get("MenuScreen", "subState")).intValue();
   }

   static int number(Object target, String name) throws Exception {
      return ((Number)get(target, name)).intValue();
   }

   /** The canvas the host shows now. */
   static Object canvas() {
      return Display.getDisplay(midlet).getCurrent();
   }

   static void key(int code) throws Exception {
      call(canvas(), "keyPressed", code);
   }

   static void tap(int x, int y) throws Exception {
      call(canvas(), "pointerPressed", x, y);
      call(canvas(), "pointerReleased", x, y);
   }

   /** Waits for n more frames of the game loop, each updated and painted. */
   static void frames(int n) throws Exception {
      long end = ((Number)get("GameCanvas", "frameCount")).longValue() + n;
      await(n + " frames", () -> ((Number)get("GameCanvas", "frameCount")).longValue() > end);
   }

   /** Moves the main menu's selection down (it wraps) to entry n. */
   static void select(int entry) throws Exception {
      Object menu = get("MenuScreen", "instance");
      for (int i = 0; number(menu, "pageIndex") + number(menu, "itemIndex") != entry; i++) {
         assertTrue("main menu entry " + entry, i < 7 && state() == 3 && subState() == 0);
         key(56);
      }
   }

   /** From the main menu, opens the level list and starts the level its cursor shows. */
   static void startLevel() throws Exception {
      select(1);
      key(53);
      key(53);
      await("the level's start dialog", () -> state() == 7 && (Boolean)get("MessageDialog", "active"));
   }

   static void moveTo(int row, int col) throws Exception {
      while (number("GameScene", "cursorRow") != row) {
         key(number("GameScene", "cursorRow") < row ? 56 : 50);
      }
      while (number("GameScene", "cursorCol") != col) {
         key(number("GameScene", "cursorCol") < col ? 54 : 52);
      }
   }

   /** Plays the level in play: fires at its largest cell whenever nothing is in flight, until it ends. */
   static void clearLevel() throws Exception {
      Object level = get("Level", "instance");
      while (state() == 7 && !(Boolean)get(get("GameScene", "instance"), "finished")) {
         await("nothing in flight", () -> state() != 7 || ((java.util.Vector)get(level, "events")).isEmpty());
         if (state() != 7 || number(level, "cellsLeft") == 0) {
            break;
         }
         int best = largestCell((int[][])get(level, "activeLevel"));
         moveTo(best / 6, best % 6);
         key(53);
      }
   }

   /** The first of the board's largest cells, row by row, as row * 6 + col. */
   static int largestCell(int[][] board) {
      int best = 0;
      for (int i = 1; i < 36; i++) {
         if (board[i / 6][i % 6] > board[best / 6][best % 6]) {
            best = i;
         }
      }
      return best;
   }

   static void await(String what, Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (!condition.call()) {
         if (System.currentTimeMillis() > end) {
            fail("timed out waiting for " + what);
         }
         Thread.sleep(10);
      }
   }
}
