/*
 * Sorts visits by their time string in ascending order. Removing the colons turns "09:30" into 930
 * and "14:05" into 1405, so the first sorts before the second. A time with other non-digit
 * characters makes parseInt throw.
 */
package com.ixbemex.outletpartner.utils;

import com.ixbemex.outletpartner.model.OutletGetClientVisit;

import java.util.Comparator;

public class TimeComparator implements Comparator<OutletGetClientVisit> {

    @Override
    public int compare(OutletGetClientVisit leftTime, OutletGetClientVisit rightTime) {

// fetch hours and minutes from both objects
        int leftInNum = Integer.parseInt((leftTime).time.replace(":", ""));
        int rightInNum = Integer.parseInt((rightTime).time.replace(":", ""));

        if (leftInNum < rightInNum) return -1;

        if (leftInNum == rightInNum) return 0;

        return 1;

    }
}
