/*
 * Keeps a per-day count of successful tickets in Android shared preferences. init records today's
 * date once, if none is stored. Each updateSuccessTicketAmount call queues a task on one
 * background thread. The task moves the stored day to today when it differs, then adds num to the
 * count saved under that date string. Because every update runs on the same single thread, each
 * read-add-write finishes before the next one begins.
 */
package com.eldalin.print.drivers.ticketdata;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTicketUtil {
    private final static String share_file_current_day="share_file_current_day";
    private final static  String share_file_start_day="share_file_current_day";
    private final static  String share_file_success_ticket="share_file_success_ticket";
    private final static String share_key_current_day="share_file_current_day";
    private final static String share_key_start_day="share_file_current_day";

    /**
     * One worker thread, so increments run one after another in submission order and none read a
     * stale count.
     */
    private final static ExecutorService successThreadPool=Executors.newSingleThreadExecutor();


    public static void init(Context cotext){
        // Mode 0 is Context.MODE_PRIVATE; an empty result means no day has been stored yet.
        String string=cotext.getSharedPreferences(share_file_current_day,0).getString(share_key_current_day,"");
        if(string.isEmpty()){
            cotext.getSharedPreferences(share_file_current_day,0).edit().putString(share_key_current_day,getCurrentDay()).apply();
        }
    }

    /**
     * 送一次成功票据
     * @param context
     * @param num
     */
    public static void updateSuccessTicketAmount(Context context,int num){
        synchronized (successThreadPool){
            successThreadPool.submit(()->{
                // When nothing is stored, today is the default, so the rollover branch is skipped.
                String string=context.getSharedPreferences(share_file_current_day,0).getString(share_key_current_day,getCurrentDay());
                if(!string.equals(getCurrentDay())){
                    string = getCurrentDay();
                    context.getSharedPreferences(share_file_current_day,0).edit().putString(share_key_current_day, string).apply();
                }

                SharedPreferences shareSuccessTicket= context.getSharedPreferences(share_file_success_ticket, 0);
                // The date string is the key, so each day's total starts at 0; for example a
                // stored 3 plus num 2 saves 5.
                int successNum=shareSuccessTicket.getInt(string,0);

                successNum += num;

                shareSuccessTicket.edit().putInt(string, successNum).apply();
            });

        }
    }

    private static String getCurrentDay(){
        // Uses the device's default time zone, so the day changes at local midnight.
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        return format;
    }

}
