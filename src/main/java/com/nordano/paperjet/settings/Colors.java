/*
 * Holds RGBA colours as four-float arrays with every component between 0 and 1, plus one packed
 * Android colour int. getRandomColor draws from the shared Random in StaticConstants.
 * switchJetColor maps JetModel colour IDs to six fixed arrays. switchCrashColor builds a new array
 * that copies a colour's RGB and sets a given alpha. The first two methods return the static
 * arrays themselves, not copies, so a caller that writes into a returned array changes that colour
 * for every later caller.
 */
package com.nordano.paperjet.settings;

import android.graphics.Color;

import com.nordano.paperjet.extra.JetModel;

public class Colors {

    /**
     * Bound passed to nextInt, so it decides how many switch cases in getRandomColor can be
     * reached.
     */
    private static final int NUMBER_OF_COLORS = 5;
    
    public static final float[] RED = {1.0f, 0.0f, 0.0f, 1.0f};
    public static final float[] GREEN = {0.0f, 1.0f, 0.0f, 1.0f};
    public static final float[] BLUE = {0.0f, 0.0f, 1.0f, 1.0f};
    public static final float[] BRIGHT_GREEN = {0.0f, 0.925f, 0.0f, 1.0f};
    public static final float[] BRIGHT_YELLOW = {0.914f, 0.953f, 0.160f, 1.0f};
    public static final float[] ORANGE = {0.953f, 0.570f, 0.191f, 1.0f};
    public static final float[] LIGHT_BLUE = {0.0f, 0.675f, 0.972f, 1.0f};
    public static final float[] MAGENTA = {0.973f, 0.040f, 0.973f, 1.0f};    

    public static final float[] GREY = {0.92f, 0.92f, 0.92f, 1.0f}; // jet color #0, default
    public static final float[] BROWN = {1f, 0.9f, 0.67f, 1.0f}; // #1
    public static final float[] COLOR_3 = {0.93f, 0.84f, 0.87f, 1.0f}; // #2
    public static final float[] COLOR_4 = {0.8f, 1.0f, 0.65f, 1.0f}; // #3
    public static final float[] COLOR_5 = {0.98f, 0.98f, 0.67f, 1.0f}; // #4
    public static final float[] COLOR_6 = {0.86f, 1.0f, 0.97f, 1.0f}; // #5
    
    /**
     * Packed ARGB int with alpha 255, unlike the float arrays above, so it suits Android Paint or
     * text colour calls rather than RGBA float uniforms.
     */
    public static final int DIGITS_BLUE = Color.rgb(17, 75, 123);
    
    public static float[] getRandomColor() {
        float[] randomColor;
        // nextInt(5) yields 0 to 4, so the result is always one of RED, BRIGHT_GREEN,
        // BRIGHT_YELLOW, ORANGE or LIGHT_BLUE.
        int randomNumber = StaticConstants.rand.nextInt(NUMBER_OF_COLORS);
        switch (randomNumber) {
            case 0:
                randomColor = RED;
                break;
            case 1:
                randomColor = BRIGHT_GREEN;
                break;
            case 2:
                randomColor = BRIGHT_YELLOW;
                break;
            case 3:
                randomColor = ORANGE;
                break;
            case 4:
                randomColor = LIGHT_BLUE;
                break;
            case 5:
                randomColor = BLUE;
                break;
            case 6:
                randomColor = MAGENTA;
                break;
            case 7:
                randomColor = RED;
                break;
            default:
                randomColor = RED;
                break;
        }
        return randomColor;
    }
    
    /**
     * switch jet color depending on color ID.
     * accepts the ID of color 
     * @return rgba 4-float object of desired jet color
     */
    public static float[] switchJetColor(int colorID) {
        float[] RgbaColor;
        // Any ID outside the six JetModel constants falls through to GREY, the same array as
        // COLOR_GREY, so the method never returns null.
        switch (colorID) {
        case JetModel.COLOR_GREY:
            RgbaColor = GREY;
            break;
        case JetModel.COLOR_BROWN:
            RgbaColor = BROWN;
            break;            
        case JetModel.COLOR_COLOR3:
            RgbaColor = COLOR_3;
            break;
        case JetModel.COLOR_COLOR4:
            RgbaColor = COLOR_4;
            break;
        case JetModel.COLOR_COLOR5:
            RgbaColor = COLOR_5;
            break;
        case JetModel.COLOR_COLOR6:
            RgbaColor = COLOR_6;
            break;            
        default:
            RgbaColor = GREY;
            break;
        }
        return RgbaColor;
    }
    
    /**
     * Returns a fresh array each call, so the input and the constants stay unchanged. colorRgb
     * needs at least three elements or an ArrayIndexOutOfBoundsException is thrown. Only colorRgb
     * and alpha_value shape the result. Example: GREY with alpha 0.5 gives {0.92, 0.92, 0.92,
     * 0.5}.
     */
    public static float[] switchCrashColor(int iInitialLifes, float alpha_value, float[] colorRgb) {
        float[] RgbaColor = {colorRgb[0], colorRgb[1], colorRgb[2], alpha_value}; 
        
        return RgbaColor;
    }
}
