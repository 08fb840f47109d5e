/*
 * One level of an upgrade: an id, a numeric value, a price, a visual digit and a description. The
 * value field is public and mutable, so JetModelCrash scales it in place to apply and undo crash
 * penalties.
 */
package com.nordano.paperjet.extra;

public class UpgradeItem {
    public int upgradeItemId;
    public float upgradeItemValue;
    public int upgradeItemPrice;
    public int upgradeItemVisualDigit;
    private String description;

    public UpgradeItem(int uId, float uValue, int uPrice, int uDigit, String uDescription) {
        upgradeItemId = uId;
        upgradeItemValue = uValue;
        upgradeItemPrice = uPrice;
        upgradeItemVisualDigit = uDigit;
        description = uDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String uDescription) {
        description = uDescription;
    }

}
