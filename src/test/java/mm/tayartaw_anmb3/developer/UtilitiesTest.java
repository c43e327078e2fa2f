/*
 * Plain JUnit checks of Utilities' time text and progress conversions.
 */
package mm.tayartaw_anmb3.developer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

    private final Utilities utils = new Utilities();

    @Test
    public void timerShowsHoursOnlyWhenPresentAndPadsSeconds() {
        // 5999 ms truncates to 5 s rather than rounding up.
        assertEquals("0:05", utils.milliSecondsToTimer(5999));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:10:05", utils.milliSecondsToTimer(4205000));
    }

    @Test
    public void percentageCountsWholeSeconds() {
        // Durations drop to whole seconds, so 10 of 30 is 33 percent; zero length gives 0.
        assertEquals(33, utils.getProgressPercentage(10999, 30999));
        assertEquals(0, utils.getProgressPercentage(0, 0));
    }

    @Test
    public void progressGoesBackToWholeSecondsInMilliseconds() {
        // 25 percent of 30 whole seconds is 7.5, kept as 7 s.
        assertEquals(7000, utils.progressToTimer(25, 30999));
    }
}
