/*
 * Holds one animation frame: its duration in milliseconds (as Animation.play compares it), a list
 * of Sprite layers drawn in order at the same position and facing, and a table of points read
 * alongside. reset releases every layer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AnimationFrame {

    private Sprite[] layers;

    public byte[] types;

    public short[] xs;

    public short[] ys;

    public short[] anchorX;

    public short[] anchorY;

    public short duration;

    public void draw(Graphics g, int x, int y, int facing) {
        for (int i = 0; i < layers.length; i++) layers[i].draw(g, x, y, facing);
    }

    /**
     * Stream layout: a short duration, a byte layer count and the layers, a byte point count, then
     * for each point a byte type, two shorts and two unsigned bytes, so anchors range from 0 to
     * 255.
     */
    public void read(DataInputStream in) throws IOException {
        duration = in.readShort();
        layers = new Sprite[in.readByte()];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new Sprite();
            layers[i].read(in);
        }
        byte count = in.readByte();
        types = new byte[count];
        xs = new short[count];
        ys = new short[count];
        anchorX = new short[count];
        anchorY = new short[count];
        for (int j = 0; j < count; j++) {
            types[j] = in.readByte();
            xs[j] = in.readShort();
            ys[j] = in.readShort();
            anchorX[j] = (short) in.readUnsignedByte();
            anchorY[j] = (short) in.readUnsignedByte();
        }
    }

    public void reset() {
        for (int i = 0; i < layers.length; i++) layers[i].release();
    }
}
