/*
 * Checks randomInt by sampling it. With an exclusion, the excluded value never appears and every
 * other value does; with -1 as the exclusion, every value from 0 to 14 appears and none falls
 * outside that range.
 */
package org.garvivo.android.nekochannewmemo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void randomIntStaysInRangeAndSkipsExcluded() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; ++i) {
            seen.add(CommonUtils.randomInt(4, 1));
        }
        // With 2000 draws over three values, missing one of them is vanishingly unlikely, so an
        // exact set check is stable.
        assertEquals(Set.of(0, 2, 3), seen);

        seen.clear();
        for (int i = 0; i < 2000; ++i) {
            int value = CommonUtils.randomInt(15, -1);
            assertTrue(value >= 0 && value < 15);
            seen.add(value);
        }
        assertEquals(15, seen.size());
    }
}
