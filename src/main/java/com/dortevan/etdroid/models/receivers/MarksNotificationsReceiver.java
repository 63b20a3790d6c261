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
        this.context = context;
        new Thread(new RefreshRunnable(6, this)).start();
    }

    public Context context;

    public final void notifyChangedMarks(List<SubjectGrades> oldData, List<SubjectGrades> newData) {
        if (oldData.size() != newData.size()) return;
        int totalMarks = 0;
        int marksAmount = 0;

        StringBuilder notificationTemplate = new StringBuilder();

        for (int i = 0; i < oldData.size(); i++) {
            final ArrayList<String> oldArrayMarks = new ArrayList<>(Arrays.asList(oldData.get(i).marks.split(", ")));
            final ArrayList<String> newArrayMarks = new ArrayList<>(Arrays.asList(newData.get(i).marks.split(", ")));

            ArrayList<String> subjectDeltas = new ArrayList<>();

            if (sumMarks(oldArrayMarks) != sumMarks(newArrayMarks)) {
                // there are some new marks
                int limit = oldArrayMarks.size();
                for (int j = 0; j < limit; j++) {
                    // compare marks at index j; on a mismatch record the mark and realign newArrayMarks
                    if (j < newArrayMarks.size()) {
                        if (!oldArrayMarks.get(j).contentEquals(newArrayMarks.get(j))) {
                            subjectDeltas.add(oldArrayMarks.get(j));    // get new mark(s) from the old version
                            newArrayMarks.add(j, oldArrayMarks.get(j)); // 'correct' the new version to the point where no two same marks are in array
                        }
                    } else // no counterpart at this index = new mark appeared
                        subjectDeltas.add(oldArrayMarks.get(j));
                }
                if (subjectDeltas.size() > 0) {
                    totalMarks += sumMarks(subjectDeltas);
                    marksAmount += subjectDeltas.size();

                    notificationTemplate
                            .append(System.lineSeparator())
                            .append(String.format("%s: %s", oldData.get(i).subject, String.join(", ", subjectDeltas)));
                }
            }
        }

        final String notificationText = notificationTemplate.toString();
        if (notificationText.isEmpty()) return;

        final Context localContext = context;
        final int averageMark = (int) Math.ceil((double) totalMarks / marksAmount);

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(localContext);
        notificationCompatBuilder.setContentTitle("Новые оценки");
        notificationCompatBuilder.setContentText(notificationText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(notificationText);
        notificationCompatBuilder.setStyle(style);

        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setPriority(0);    // default priority

        int icon;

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

        Intent notificationIntent = new Intent(localContext, SplashActivity.class);
        notificationIntent.putExtra("skipAuth", true);
        notificationCompatBuilder.setContentIntent(PendingIntent.getActivity(localContext, 0, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationChannel notificationChannel = new NotificationChannel(
                "1337",
                "Оценки",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Новые оценки");

        NotificationManager NotificationManager = (NotificationManager) localContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager.createNotificationChannel(notificationChannel);

        notificationCompatBuilder.setChannelId("1337");

        Notification notification = notificationCompatBuilder.build();
        NotificationManager notificationManager = (NotificationManager) localContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int notficationsCount = new Random().nextInt(1000000);
        notificationManager.notify(notficationsCount, notification);
    }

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
