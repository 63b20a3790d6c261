/*
 * Receives the repeating marks alarm and reports new marks. onReceive stores the Context in a
 * field and starts RefreshRunnable on a thread. notifyChangedMarks depends on that field: it
 * compares fresh and stored SubjectGrades lists subject by subject and collects the marks that are
 * new. It then posts one notification that lists them per subject, picks its icon from the
 * rounded-up average of those marks, and opens SplashActivity with "skipAuth" when tapped.
 */
package com.dortevan.etdroid.models.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.widget.RefreshRunnable;

import com.dortevan.etdroid.R;
import com.dortevan.etdroid.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import models.SubjectGrades;

import androidx.core.app.NotificationCompat;

public class MarksNotificationsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The context must be stored before the thread starts, because notifyChangedMarks uses it
        // to build and post the notification.
        this.context = context;
        new Thread(new RefreshRunnable(6, this)).start();
    }

    public Context context;

    public final void notifyChangedMarks(List<SubjectGrades> freshData, List<SubjectGrades> storedData) {
        // Subjects are paired by index, so lists of different length produce no notification at
        // all.
        if (freshData.size() != storedData.size()) return;
        int totalMarks = 0;
        int marksAmount = 0;

        StringBuilder notificationTemplate = new StringBuilder();

        for (int i = 0; i < freshData.size(); i++) {
            // Marks are stored as one ", "-joined string; an empty string splits into a single ""
            // entry, which counts as 0.
            final ArrayList<String> freshMarks = new ArrayList<>(Arrays.asList(freshData.get(i).marks.split(", ")));
            final ArrayList<String> storedMarks = new ArrayList<>(Arrays.asList(storedData.get(i).marks.split(", ")));

            ArrayList<String> subjectDeltas = new ArrayList<>();

            // Only the sums are compared, so a change that keeps the sum equal is skipped, and
            // non-numeric marks add 0 to the sum.
            if (sumMarks(freshMarks) != sumMarks(storedMarks)) {
                // there are some new marks
                int limit = freshMarks.size();
                // Trace: stored [5, 4] and fresh [5, 3, 4]. At j=0 the marks match. At j=1, "3"
                // differs from "4", so 3 is recorded and stored becomes [5, 3, 4]. At j=2 the
                // marks match, giving deltas [3].
                for (int j = 0; j < limit; j++) {
                    // compare marks at index j; on a mismatch record the mark and realign storedMarks
                    if (j < storedMarks.size()) {
                        if (!freshMarks.get(j).contentEquals(storedMarks.get(j))) {
                            subjectDeltas.add(freshMarks.get(j));    // a new mark that the stored copy lacks
                            storedMarks.add(j, freshMarks.get(j)); // insert it into the stored copy so the following marks line up again
                        }
                    } else // no counterpart at this index = new mark appeared
                        subjectDeltas.add(freshMarks.get(j));
                }
                if (subjectDeltas.size() > 0) {
                    totalMarks += sumMarks(subjectDeltas);
                    marksAmount += subjectDeltas.size();

                    // Each subject line is prefixed with a line separator, so the text starts with
                    // one.
                    notificationTemplate
                            .append(System.lineSeparator())
                            .append(String.format("%s: %s", freshData.get(i).subject, String.join(", ", subjectDeltas)));
                }
            }
        }

        final String notificationText = notificationTemplate.toString();
        // A non-empty text means at least one delta was counted, which keeps marksAmount above
        // zero for the division below.
        if (notificationText.isEmpty()) return;

        // The average is rounded up: deltas 5 and 4 give 9 / 2 = 4.5, which becomes 5. Non-numeric
        // marks add 0 to the total but still count, which lowers the average.
        final int averageMark = (int) Math.ceil((double) totalMarks / marksAmount);

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);
        notificationCompatBuilder.setContentTitle("Новые оценки");
        notificationCompatBuilder.setContentText(notificationText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(notificationText);
        notificationCompatBuilder.setStyle(style);

        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        int icon;

        // Averages outside 2 to 5, such as 0 or 1, get the generic icon.
        switch (averageMark) {
            case 5:
                icon = R.drawable.ic_stat_5;
                break;
            case 4:
                icon = R.drawable.ic_stat_4;
                break;
            case 3:
                icon = R.drawable.ic_stat_3;
                break;
            case 2:
                icon = R.drawable.ic_stat_2;
                break;
            default:
                icon = R.drawable.ic_stat_et;
                break;
        }

        notificationCompatBuilder.setSmallIcon(icon);

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("skipAuth", true);
        notificationCompatBuilder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT));

        // Registered on every call; creating a channel with an id that already exists does not add
        // a second channel.
        NotificationChannel notificationChannel = new NotificationChannel(
                "1337",
                "Оценки",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Новые оценки");

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        notificationCompatBuilder.setChannelId("1337");

        Notification notification = notificationCompatBuilder.build();
        // A random id keeps each notification separate instead of replacing the previous one,
        // though two ids can still collide.
        int notificationId = new Random().nextInt(1000000);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Adds the numeric values of the marks and counts any entry that Integer.parseInt rejects as
     * 0; for example, ["5", "н", "4"] gives 9.
     */
    public static int sumMarks(ArrayList<String> marks) {
        int sum = 0;
        for (String mark : marks) {
            int value = 0;
            try {
                value = Integer.parseInt(mark);
            } catch (Exception e) {
                // non-numeric marks count as zero
            }
            sum += value;
        }
        return sum;
    }
}
