/*
 * Loads a frame animation from the resource /ani/<id>.act and plays it against the system clock.
 * The constructor skips a leading short, then reads a byte count of AnimationFrame records.
 * Callers are expected to call play every tick. The first call with a nonzero n starts at frame 0.
 * Later calls advance at most one frame once the current frame's duration minus speedAdjust has
 * passed. draw renders the current frame, and release counts down holdCount before resetting all
 * frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class Animation {
    public boolean playing;

    public int facing;

    public AnimationFrame[] parts;

    public short animId;

    public int repeat;

    public int frameIndex;

    public int holdCount;

    public long lastTime;

    public int speedAdjust;

    public static Hashtable imageCache = new Hashtable();

    public static Hashtable frameTableCache = new Hashtable();

    public static Hashtable referenceCounts = new Hashtable();

    /**
     * Parses a one-byte frame count, then that many frame records back to back, each reading its
     * own bytes from the stream.
     */
    private void read(DataInputStream in) throws IOException {
        byte len = in.readByte();
        parts = new AnimationFrame[len];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new AnimationFrame();
            parts[i].read(in);
        }
    }

    public Animation() {
        playing = false;
        repeat = 0;
        holdCount = 1;
    }

    public Animation(int id) {
        playing = false;
        repeat = 0;
        holdCount = 1;
        animId = (short) id;
        StringBuffer sb = new StringBuffer("/ani/");
        sb.append(animId);
        sb.append(".act");
        DataInputStream in = null;
        try {
            in = new DataInputStream(getClass().getResourceAsStream(sb.toString()));
            // The leading short is read and discarded; the frame list starts right after it.
            in.readShort();
            read(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {}
        }
    }

    /**
     * n is the loop count: 1 plays once, -1 loops forever and 0 never starts. Every call resets
     * facing to -1.
     */
    public void play(int n) {
        play(n, -1);
    }

    // Starts playback when stopped, otherwise advances once the frame duration has passed
    private void play(int n, int facing) {
        this.facing = facing;
        if (!playing) {
            if (n != 0) {
                repeat = n;
                playing = true;
                frameIndex = 0;
                lastTime = System.currentTimeMillis();
            }
        } else if (System.currentTimeMillis() - lastTime >= parts[frameIndex].duration - speedAdjust) {
            lastTime = System.currentTimeMillis();
            nextFrame();
        }
    }

    public void draw(Graphics g, int x, int y) {
        parts[frameIndex].draw(g, x, y, facing);
    }

    public void seekEnd() {
        frameIndex = parts.length - 1;
    }

    public boolean isStopped() {
        return !playing;
    }

    private void nextFrame() {
        // The post-increment compares the old index: with 4 frames at index 3, the index becomes 4
        // and the end-of-run branch runs.
        if (frameIndex++ >= parts.length - 1) {
            if (repeat != 1) if (repeat > 1) {
                repeat--;
                frameIndex = 0;
                return;
            } else if (repeat == -1) {
                frameIndex = 0;
                return;
            }
            // Falls back to the last frame so draw stays in range, then stops.
            frameIndex--;
            playing = false;
            repeat = 0;
        }
    }

    public void release() {
        holdCount--;
        if (holdCount <= 0) {
            for (int i = 0; i < parts.length; i++) parts[i].reset();
        }
    }
}
