/*
 * An upgrade level for star pickups: the coins paid per star, the probability of a gold star and
 * the fuel a gold star adds. Its base value is zero.
 */
package com.nordano.paperjet.extra;

public class StarsUpgrade extends UpgradeItem {
    public int moneyForSingleStar;
    public float probabilityOfGoldStar;
    public int fuelForGoldStar;


    public StarsUpgrade(int uId, int coinsBonus, float gProbability, int fuelBonus, int uPrice, int uDigit, String uDescription) {
        super(uId, 0, uPrice, uDigit, uDescription);
        moneyForSingleStar = coinsBonus;
        probabilityOfGoldStar = gProbability;
        fuelForGoldStar = fuelBonus;
    }

}
