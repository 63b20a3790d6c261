/*
 * Immutable row of a term grades table; the subject, average and final mark are kept as text.
 */
package models;

import java.util.List;

/**
 * One subject of a term table; marks are joined with ", ".
 */
public final class SubjectGrades {
    public final String subject;
    public final String average;
    public final String finalMark;
    public final String marks;

    public SubjectGrades(String subject, String average, String finalMark, List<String> marks) {
        this.subject = subject;
        this.average = average;
        this.finalMark = finalMark;
        // Marks 5, 4, 4 become "5, 4, 4"; an empty list gives an empty string.
        this.marks = String.join(", ", marks);
    }
}
