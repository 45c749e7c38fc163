/*
 * Level constants from -1 to 4 plus 100; annotates pixelFmt parameters.
 */
package beauty.engine;

public @interface PixelFormatDef {

    int LEVEL_OFF = 0;
    int LEVEL_LOW = 1;
    int LEVEL_MID = 2;
    int LEVEL_HIGH = 3;
    int LEVEL_MAX = 4;
    int LEVEL_FULL = 100;
    int LEVEL_UNSET = -1;

}
