/*
 * Counts how many marks of 5 must be added to a list of marks for their average to reach a goal,
 * and formats that count as text. Marks are summed as integers and the goal is scaled to
 * hundredths. The count then comes from an integer ceiling division, so no floating-point
 * comparison decides the answer.
 */
package grades;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Works out how many fives bring the average of the marks up to a goal average.
 */
public final class GradeCalculator {

    /**
     * @param goal the goal average, compared to two decimal places
     * @param marks the marks; entries that are not whole numbers are left out
     * @param withAverage true adds the average the marks reach (the calculator dialog); false
     *     gives the marks only (the row hint)
     * @return the needed marks, e.g. "5, 5" or "5 x 12"; null when the goal can't be reached
     */
    public String calculateNeededMarks(float goal, List<String> marks, boolean withAverage) {
        int sum = 0;
        int count = 0;
        for (String mark : marks) {
            try {
                sum += Integer.parseInt(mark.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        // Hundredths, so a goal of 4.5 becomes 450 and 4.499 rounds to 450 as well.
        long target = Math.round(goal * 100);
        // Only fives are added, so a goal above 5 (or exactly 5 with a lower mark) is out of reach.
        if (count == 0 || target > 500 || (target == 500 && sum < 5 * count)) {
            return null;
        }
        // The least n with 100 * (sum + 5n) >= target * (count + n).
        long needed = 0;
        if (100L * sum < target * count) {
            // This is the ceiling of the shortfall over what each added five gains. For example,
            // marks 4 and 3 with goal 4.5 give (900 - 700 + 50 - 1) / 50 = 4, and (7 + 20) / 6 =
            // 4.5. The divisor is never zero here, because a target of 500 only survives the early
            // return when sum is at least 5 per mark, and that skips this branch.
            needed = (target * count - 100L * sum + (500 - target) - 1) / (500 - target);
        }
        if (needed == 0) {
            return withAverage ? "Оценки не нужны" : null;
        }
        // Up to five fives are listed, as in "5, 5, 5"; more are counted, as in "5 x 6".
        String text = needed <= 5 ? String.join(", ", Collections.nCopies((int) needed, "5")) : "5 x " + needed;
        if (!withAverage) {
            return text;
        }
        return text + " (средний балл " + String.format(Locale.US, "%.2f", (sum + 5.0 * needed) / (count + needed)) + ")";
    }
}
