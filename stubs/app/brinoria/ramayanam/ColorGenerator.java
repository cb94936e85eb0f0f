/*
 * Stand-in for the outside TextDrawable library's ColorGenerator, which no registry here serves:
 * a palette of material colours, one picked at random on each call.
 */
package brinoria.ramayanam;

import java.util.Random;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffd32f2f, 0xffc2185b, 0xff7b1fa2, 0xff512da8, 0xff303f9f, 0xff1976d2,
            0xff00796b, 0xff388e3c, 0xffe64a19, 0xff5d4037, 0xff455a64});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
