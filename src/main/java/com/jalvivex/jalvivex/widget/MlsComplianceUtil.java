/*
 * Returns true only when the object's MLS record has id 501 and the name NWMLS in any letter case.
 */
package com.jalvivex.jalvivex.widget;

import com.jalvivex.jalvivex.models.DppObject;

public class MlsComplianceUtil {

    public static boolean checkComplianceForMLS501(DppObject dppObject) {
        return dppObject.getMls() != null &&
                dppObject.getMls().getMlsName() != null &&
                dppObject.getMls().getId() != 0 &&
                dppObject.getMls().getId() == 501 &&
                dppObject.getMls().getMlsName().equalsIgnoreCase("NWMLS");
    }
}
