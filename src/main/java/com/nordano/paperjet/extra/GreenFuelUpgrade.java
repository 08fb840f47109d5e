/*
 * An upgrade level that holds two fuel consumption rates, one for the engine and one for control.
 * Its base value is fixed at zero, so these two rates carry its data.
 */
package com.nordano.paperjet.extra;

public class GreenFuelUpgrade extends UpgradeItem {
    public float engineConsumptionRate;
    public static boolean showGreenBar = false;
    public float controlConsumptionRate;


    public GreenFuelUpgrade(int uId, float engineRate, float controlRate, int uPrice, int uDigit, String uDescription) {
        super(uId, 0, uPrice, uDigit, uDescription);
        this.engineConsumptionRate = engineRate;
        this.controlConsumptionRate = controlRate;
    }

}
