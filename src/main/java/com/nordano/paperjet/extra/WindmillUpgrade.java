/*
 * An upgrade level carrying an initial velocity and a fuel amount to add. Its base value is zero.
 */
package com.nordano.paperjet.extra;

public class WindmillUpgrade extends UpgradeItem {
	public float initialVelocity;
	
	public int fuelToAdd;
	
	
	public WindmillUpgrade(int uId, float uValue,  int fuelToAdd, int uPrice, int uDigit, String uDescription ) {
		super(uId, 0, uPrice, uDigit, uDescription);
		initialVelocity = uValue;
		this.fuelToAdd = fuelToAdd;
	} 
	
}
