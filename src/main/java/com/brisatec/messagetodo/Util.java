/*
 * Static helpers built around 12-digit "yyyyMMddHHmm" timestamps. They stamp the current time,
 * reformat a stamp as a date in one of three stored day/month/year orders with a localized
 * weekday, show its time with an AM/PM marker, compute an offset year and name the weekday. A
 * fingerprint check is also provided. The static context is set only by the constructor and is
 * read only by messageTimeConvert, so a Util must have been created first.
 */
package com.brisatec.messagetodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
    /**
     * Shared by all callers; each new Util replaces it with the latest context passed in.
     */
    static Context context;

    public Util(Context mContext) {
        context = mContext;
    }

    public static String getTime() {
        long system = System.currentTimeMillis();
        Date date = new Date(system);
        // Minute precision in the same pattern the other methods parse, so its output can be
        // passed straight to them.
        SimpleDateFormat simpl = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        return simpl.format(date);
    }

    public static String dateConvert(String dateTime, Context context) {

        Locale l = context.getResources().getConfiguration().locale;
        SharedPreferences prefs = context.getSharedPreferences("message_todo", context.MODE_PRIVATE);
        // The stored date order is read on each call, so a changed setting takes effect right
        // away.
        int dateFormat = prefs.getInt("dateFormat", Define.DATE_FORMAT1);
        String currentDate = "";
        String currentDayOfWeek = "";
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm");
        // dayOfWeek를 뽑아내기 위해
        String dayOfDate = dateTime.substring(0, 8);
        currentDayOfWeek = dayOfWeek(dayOfDate, context);
        SimpleDateFormat simpleDate2 = null;

        if(dateFormat == Define.DATE_FORMAT1){
            simpleDate2 = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }
        else if(dateFormat == Define.DATE_FORMAT2){
            simpleDate2 = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        }
        else if(dateFormat == Define.DATE_FORMAT3){
            simpleDate2 = new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault());
        }

        try {

            // On a parse or format failure the exception is logged and the date stays empty, but
            // the weekday is still joined to it below.
            Date convertDate = simpleDate.parse(dateTime);
            currentDate = simpleDate2.format(convertDate);

        } catch (Exception e) {

            Log.i("msgtodo", "dateConvert2 e = " + e);

        }
        // 영문일 때는 요일을 날짜 앞에
        if (l.getLanguage().equals("en")) {
            currentDate = currentDayOfWeek+" "+currentDate;
        }
        // 그 외에는 요일을 날짜 뒤에
        else {
            currentDate = currentDate+" "+currentDayOfWeek;
        }

        return currentDate;

    }

    public static String folderDateConvert(String dialog_date, Context context) {

        SharedPreferences prefs = context.getSharedPreferences("message_todo", context.MODE_PRIVATE);
        int dateFormat = prefs.getInt("dateFormat", Define.DATE_FORMAT1);

        // A null stamp returns empty before any parsing; unlike dateConvert, no weekday is added.
        if(dialog_date == null){
            return "";
        }

        String date = "";
        SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat sdfDest = null;

        if(dateFormat == Define.DATE_FORMAT1){
            sdfDest = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }
        else if(dateFormat == Define.DATE_FORMAT2){
            sdfDest = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        }
        else if(dateFormat == Define.DATE_FORMAT3){
            sdfDest = new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault());
        }

        try{

            Date tempDate = sdfSrc.parse(dialog_date);
            date = sdfDest.format(tempDate);
        }catch (Exception e){
            Log.i("msgtodo", "dateConvert1 e = " + e);

        }
        // Any failure is logged and returns an empty string.
        return date;

    }

    public static String messageTimeConvert(String dateTime) {

        Locale l = context.getResources().getConfiguration().locale;
        String currentDate = "";
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat simpleDate2;
        // 영문일 때는 오전/오후 표시를 시간 뒤에
        if (l.getLanguage().equals("en")) {
            // hh gives a 12-hour clock, so the a marker is needed to tell morning from afternoon.
            simpleDate2 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        // 그 외에는 오전/오후 표시를 시간 앞에
        else {
            simpleDate2 = new SimpleDateFormat("a hh:mm", Locale.getDefault());
        }
        try {
            Date convertDate = simpleDate.parse(dateTime);
            currentDate = simpleDate2.format(convertDate);

        } catch (Exception e) {

            Log.i("msgtodo", "dateConvert e = " + e);

        }

        return currentDate;

    }

    public static String getYear(int count) {
        Calendar cal = Calendar.getInstance();
        // count is added to the current year, e.g. -1 gives last year and 0 gives this year.
        cal.add(Calendar.YEAR, count);
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    public static String dayOfWeek(String date, Context context) {
        int dayNum = 0;
        String dayOfWeek = "";
        try {
            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
            Date newDate = format2.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(newDate);
            // Calendar numbers the days 1 for Sunday through 7 for Saturday, which the branches
            // below map to string resources.
            dayNum = cal.get(Calendar.DAY_OF_WEEK);


        } catch (Exception ex) {
            // A parse failure sets 0, which matches no branch and yields an empty string.
            dayNum = 0;
            Log.i("msgtodo", "datOfWeek ex = " + ex);
        }
        if (dayNum == 1) {
            dayOfWeek = context.getString(R.string.sun);
        } else if (dayNum == 2) {
            dayOfWeek = context.getString(R.string.mon);
        } else if (dayNum == 3) {
            dayOfWeek = context.getString(R.string.tue);
        } else if (dayNum == 4) {
            dayOfWeek = context.getString(R.string.wen);
        } else if (dayNum == 5) {
            dayOfWeek = context.getString(R.string.thu);
        } else if (dayNum == 6) {
            dayOfWeek = context.getString(R.string.fri);
        } else if (dayNum == 7) {
            dayOfWeek = context.getString(R.string.sat);
        } else {
            dayOfWeek = "";
        }
        return dayOfWeek;
    }

    public static boolean isFingerprintAuthAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        // Returns true only when the hardware is present and at least one fingerprint is enrolled.
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }

        return true;
    }

    public static FingerprintManagerCompat getFingerprintManagerCompat(Context context) {

        return FingerprintManagerCompat.from(context);
    }


}
