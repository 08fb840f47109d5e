/*
 * An upgrade level whose data is a Range of initial throw velocities rather than a single value.
 * Its base value is fixed at zero.
 */
package com.nordano.paperjet.extra;

import com.nordano.lib.geometry.Range;

public class ThrowPower extends UpgradeItem {

    private Range initialVelocityRange;

    public ThrowPower(int uId, Range uRange, int uPrice, int uDigit, String uDescription) {
        super(uId, 0, uPrice, uDigit, uDescription);
        initialVelocityRange = uRange;
    }

    public Range getInitialVelocityRange() {
        return initialVelocityRange;
    }

}
