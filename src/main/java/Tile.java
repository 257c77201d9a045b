/**
 * One column of the town: a roof or a gap.
 */
public final class Tile {
    // height in tiles
    private int height;
    // 0 = gap, 1 = roof
    private int type;
    // roof top
    private int y;
    // index into GameGraphics.houseColumns
    private int image;

    /**
     * Sets all four fields at once; a Tile has no other setter.
     */
    void set(int height, int type, int y, int image) {
        this.height = height;
        this.type = type;
        this.y = y;
        this.image = image;
    }

    int getHeight() {
        return height;
    }

    int getType() {
        return type;
    }

    int getY() {
        return y;
    }

    int getImage() {
        return image;
    }
}
