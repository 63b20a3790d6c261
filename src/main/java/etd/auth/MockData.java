/*
 * Fixed demo content: profile fields, one day's lessons, period keys with display names, and
 * per-subject grades. Each is a static list built with Arrays.asList or Collections helpers, so no
 * list can grow or shrink.
 */
package etd.auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import models.Lesson;
import models.ProfileField;
import models.SubjectGrades;

public final class MockData {

    /**
     * The login value matches the name EtdAccount returns for the demo credentials.
     */
    public static final List<ProfileField> PROFILE_FIELDS = Arrays.asList(
            new ProfileField("\u041b\u043e\u0433\u0438\u043d:", "Student"),
            new ProfileField("\u0428\u043a\u043e\u043b\u0430",
                    "\u0421\u041e\u0428 \u211610 c \u0423\u0418\u041e\u041f \u0433. \u0410\u043b\u044c\u043c\u0435\u0442\u044c\u0435\u0432\u0441\u043a\u0430 \u0420\u0422"),
            new ProfileField("\u0414\u043e\u043b\u0436\u043d\u043e\u0441\u0442\u044c:", ""),
            new ProfileField("\u0414\u0430\u0442\u0430 \u0440\u043e\u0436\u0434\u0435\u043d\u0438\u044f:", "01.01.2000"),
            new ProfileField("\u041f\u043e\u043b:", "\u041c\u0443\u0436\u0441\u043a\u043e\u0439"));

    /**
     * Four lessons, each with a time range, a subject, a homework text, an empty string and a list
     * of grade strings. A grade list may be empty or hold several grades.
     */
    public static final List<Lesson> LESSONS = Arrays.asList(
            new Lesson("08:00 \u2014 08:45", "\u0410\u043b\u0433\u0435\u0431\u0440\u0430",
                    "\u21164.15 - 4.18", "", Collections.singletonList("5")),
            new Lesson("09:00 \u2014 09:45", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a",
                    "\u0423\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u0435 57 \u0432 \u0443\u0447\u0435\u0431\u043d\u0438\u043a\u0435",
                    "", Collections.singletonList("4")),
            new Lesson("10:00 \u2014 10:45", "\u0418\u0441\u0442\u043e\u0440\u0438\u044f",
                    "\u0427\u0438\u0442\u0430\u0442\u044c \u043f. 19", "", Collections.emptyList()),
            new Lesson("11:00 \u2014 11:45",
                    "\u0424\u0438\u0437\u0438\u0447\u0435\u0441\u043a\u0430\u044f \u043a\u0443\u043b\u044c\u0442\u0443\u0440\u0430",
                    "\u041d\u0435\u0442 \u0414/\u0417", "", Arrays.asList("4", "3")));

    /**
     * Three keys, and PERIOD_NAMES below also holds three entries.
     */
    public static final List<String> PERIOD_KEYS = Arrays.asList("1", "2", "year");

    public static final List<String> PERIOD_NAMES = Arrays.asList(
            "1 \u043f\u043e\u043b\u0443\u0433\u043e\u0434\u0438\u0435",
            "2 \u043f\u043e\u043b\u0443\u0433\u043e\u0434\u0438\u0435",
            "\u0413\u043e\u0434");

    /**
     * Each entry holds a subject, an average as a two-decimal string, a third string that is empty
     * or "5", and the grade list. The averages agree with the lists: 3+4+5+5+4+5 = 26 over 6
     * grades is 4.33, and nine fives with two fours give 53 over 11, which is 4.82. The averages
     * are fixed strings, not computed, so editing a list means editing its average too.
     */
    public static final List<SubjectGrades> SUBJECT_GRADES = Arrays.asList(
            new SubjectGrades("\u0410\u0441\u0442\u0440\u043e\u043d\u043e\u043c\u0438\u044f",
                    "4.33", "", Arrays.asList("3", "4", "5", "5", "4", "5")),
            new SubjectGrades("\u0411\u0438\u043e\u043b\u043e\u0433\u0438\u044f", "4.50", "",
                    Arrays.asList("4", "5", "4", "5")),
            new SubjectGrades("\u0418\u043d\u043e\u0441\u0442\u0440\u0430\u043d\u043d\u044b\u0439 \u044f\u0437\u044b\u043a (\u0430\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a)",
                    "4.82", "5", Arrays.asList("5", "5", "4", "5", "5", "5", "5", "5", "5", "4", "5")),
            new SubjectGrades("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0442\u0438\u043a\u0430", "5.00", "5",
                    Arrays.asList("5", "5", "5", "5", "5", "5", "5", "5")));
}
