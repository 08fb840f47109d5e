/*
 * An upgrade level that describes one jet model: its gliding angle and coefficient, its engine
 * capacity, a colour code, the texture frame it draws with and the exhaust offset for that frame.
 * The constructor looks up the texture rectangle once. Crash handling can later swap that
 * rectangle through setTextureRect. The per-model constants give gliding and capacity values, and
 * getExhaustOffset picks among the four offsets by frame name.
 */
package com.nordano.paperjet.extra;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.managers.TexturesManager;

public class JetModel extends UpgradeItem {

    public static final int COLOR_GREY = 0;

    public static final int COLOR_BROWN = 1;

    public static final int COLOR_COLOR3 = 2;

    public static final int COLOR_COLOR4 = 3;

    public static final int COLOR_COLOR5 = 4;

    public static final int COLOR_COLOR6 = 5;

    public static boolean canUseEngines = false;

    private Rect jetTextureRect;

    /**
     * The model-1 defaults in these three fields are always replaced by the constructor arguments.
     */
    public float glidingAngle = GLIDING_ANGLE_MODEL_1;

    public float glidingCoeff = GLIDING_COEFF_MODEL_1;


    public int enginesCapacity = ENGINES_CAPACITY_MODEL_1;

    public static final float GLIDING_ANGLE_MODEL_1 = -0.31415927f;

    public static final float GLIDING_COEFF_MODEL_1 = 1.0f;

    public static final int ENGINES_CAPACITY_MODEL_1 = 1000;

    public static final float GLIDING_ANGLE_MODEL_2 = -0.24166097f;

    public static final float GLIDING_COEFF_MODEL_2 = 1.2f;

    public static final int ENGINES_CAPACITY_MODEL_2 = 1500;

    public static final float GLIDING_ANGLE_MODEL_3 = -0.20943952f;

    public static final float GLIDING_COEFF_MODEL_3 = 1.4f;

    public static final int ENGINES_CAPACITY_MODEL_3 = 2000;


    public static final float GLIDING_ANGLE_MODEL_4 = -0.19634955f;

    public static final float GLIDING_COEFF_MODEL_4 = 1.6f;

    public static final int ENGINES_CAPACITY_MODEL_4 = 2500;

    private String frameName;

    public final Point exhaustOffset_MODEL_1 = new Point(-50, 20);

    public final Point exhaustOffset_MODEL_2 = new Point(-70, 8);

    public final Point exhaustOffset_MODEL_3 = new Point(-50, 10);

    public final Point exhaustOffset_MODEL_4 = new Point(-70, 10);

    private int jetColor;

    /**
     * The base value passed to the superclass is zero, so jet data lives only in this class's own
     * fields.
     */
    public JetModel(int uId, float glAngle, float glCoeff, int enCapacity,  int uPrice, int uDigit, String frameName, int color, String uDescription) {
        super(uId, 0, uPrice, uDigit, uDescription);
        this.glidingAngle = glAngle;
        this.enginesCapacity = enCapacity;
        this.glidingCoeff = glCoeff;
        this.frameName = frameName;
        // The constructor appends ".png" to the frame name, but setTextureRect expects the name to
        // include the extension already.
        this.jetTextureRect = TexturesManager.getInstance().getRectByFrameName(frameName + ".png");
        setJetColor(color);
    }



    /**
     * Only codes 0 to 5 are stored. Any other value leaves jetColor unchanged, which is 0 (grey)
     * if it has never been set.
     */
    public void setJetColor(int color) {
        switch(color) {
            case COLOR_GREY:
                jetColor = COLOR_GREY;
                break;
            case COLOR_BROWN:
                jetColor = COLOR_BROWN;
                break;
            case COLOR_COLOR3:
                jetColor = COLOR_COLOR3;
                break;
            case COLOR_COLOR4:
                jetColor = COLOR_COLOR4;
                break;
            case COLOR_COLOR5:
                jetColor = COLOR_COLOR5;
                break;
            case COLOR_COLOR6:
                jetColor = COLOR_COLOR6;
                break;
        }
    }

    public Rect getTextureRect(){
        return jetTextureRect;
    }

    /**
     * Callers pass a complete frame name such as "plane_first_mod_crashed_2.png", as
     * JetModelCrash.getCrashedFrameName returns.
     */
    public void setTextureRect(String frameName){
        jetTextureRect= TexturesManager.getInstance().getRectByFrameName(frameName);
    }

    public int getColor() {
        return jetColor;
    }

    /**
     * Matching uses the frame name without extension. Any unrecognised name falls back to the
     * model-1 offset.
     */
    public Point getExhaustOffset() {
        if(frameName.equals("plane_first_mod")) {
            return exhaustOffset_MODEL_1;
        } else if(frameName.equals("plane_second_mod")) {
            return exhaustOffset_MODEL_2;
        } else if(frameName.equals("plane_third_mod")) {
            return exhaustOffset_MODEL_3;
        } else if(frameName.equals("plane_forth_mod")) {
            return exhaustOffset_MODEL_4;
        }
        else return exhaustOffset_MODEL_1;
    }
}
