/*
 * Immutable record of one diary lesson; every field is text.
 */
package models;

import java.util.List;

/**
 * One lesson of a day; marks are joined with " / ".
 */
public final class Lesson {
    public final String time;
    public final String subject;
    public final String homework;
    public final String comment;
    public final String marks;

    public Lesson(String time, String subject, String homework, String comment, List<String> marks) {
        this.time = time;
        this.subject = subject;
        this.homework = homework;
        this.comment = comment;
        // An empty list gives an empty string, and marks 5 and 4 give "5 / 4", the form the diary
        // tests compare against.
        this.marks = String.join(" / ", marks);
    }
}
