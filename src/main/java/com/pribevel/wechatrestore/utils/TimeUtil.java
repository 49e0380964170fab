package com.pribevel.wechatrestore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    /**
     * A new formatter per call, because SimpleDateFormat keeps mutable state; all of these use the
     * default time zone.
     */
    public static SimpleDateFormat formatYYYYMMDD() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static SimpleDateFormat formatYYYYMMDDHHMMSS() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static SimpleDateFormat formatHHMMSS(){
        return new SimpleDateFormat("HHmmss");
    }


    public static SimpleDateFormat formatHHMMSS2(){
        return new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * Unparseable input is returned unchanged. Calendar carries over month and year ends, so
     * adding 1 to the last day of a month gives the first of the next.
     */
    public static String dayOf(String yyyyMMdd,int offsetDay) {
        Date date = null;
        try {
            date = formatYYYYMMDD().parse(yyyyMMdd);
        } catch (ParseException e) {
            e.printStackTrace();
            return yyyyMMdd;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, offsetDay);
        return formatYYYYMMDD().format(calendar.getTime());
    }

    /**
     * Unlike dayOf, a bad string throws ParseException.
     */
    public static String minuteOf(String yyyyMMddHHmmss,int offsetMinute) throws Exception {
        Date date = formatYYYYMMDDHHMMSS().parse(yyyyMMddHHmmss);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, offsetMinute);
        return formatYYYYMMDDHHMMSS().format(calendar.getTime());
    }


    public static long dayToLong(String yyyyMMdd) throws Exception{
        return formatYYYYMMDD().parse(yyyyMMdd).getTime();
    }

    /**
     * Returns -1 when the text does not parse.
     */
    public static long timeToLong(String yyyyMMddHHmmss){
        try {
            return formatYYYYMMDDHHMMSS().parse(yyyyMMddHHmmss).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Compares midnight of the given day with now, so today itself gives false.
     */
    public static boolean afterToday(String yyyyMMdd) throws Exception{
        Date today = new Date(System.currentTimeMillis());
        return TimeUtil.dayToLong(yyyyMMdd) - today.getTime() > 0;
    }

    public static String currentYYYYMMDD() {
        return formatYYYYMMDD().format(new Date(System.currentTimeMillis()));
    }

    /**
     * Keeps the hour of fullTime, replaces the date with YYYYMMDD, rounds the minute with change()
     * and sets seconds to 30: "x 10:23:45" becomes "YYYYMMDD 10:27:30". Text without exactly one
     * space is returned unchanged.
     */
    public static String changeFullTime(String YYYYMMDD, String fullTime) {
        String ret = fullTime;
        String[] times = fullTime.split(" ");
        if (times.length != 2) {
            return ret;
        }
        String yyyymmdd = times[0];
        String hhmmss = times[1];
        String[] hhmmssArr = hhmmss.split(":");
        if (hhmmssArr.length >= 2) {
            ret = YYYYMMDD + " " + hhmmssArr[0] + ":" + change(hhmmssArr[1]) + ":30";
        }
        return ret;
    }

    /***
     * 将分钟向后取到下一个以2或7结尾的值；已经以2或7结尾的值、0以及大于57的值保持不变
     */
    private static String change(String minutesDigit){
        // A non-numeric minute throws NumberFormatException.
        Integer value=Integer.valueOf(minutesDigit);
        if(value<57&&value>52){
            value=57;
        }else if(value<52&&value>47){
            value=52;
        }else if(value<47&&value>42){
            value=47;
        }else if(value<42&&value>37){
            value=42;
        }else if(value<37&&value>32){
            value=37;
        }else if(value<32&&value>27){
            value=32;
        }else if(value<27&&value>22){
            value=27;
        }else if(value<22&&value>17){
            value=22;
        }else if(value<17&&value>12){
            value=17;
        }else if(value<12&&value>7){
            value=12;
        }else if(value<7&&value>2){
            value=7;
        }else if(value<2&&value>0){
            value=2;
        }

        return String.format("%02d",value);
    }

    /**
     * The input is in seconds and is multiplied by 1000.
     */
    public static String dayOfSeconds(String seconds) {
        Long millis = (Long.valueOf(seconds)) * 1000;
        return formatYYYYMMDDHHMMSS().format(new Date(millis));
    }

    public static String dayOfMs(String timeStamp) {
        Long millis = (Long.valueOf(timeStamp));
        return formatYYYYMMDDHHMMSS().format(new Date(millis));
    }

    public static String currentYYYYMMDDHHMMSS() {
        return formatYYYYMMDDHHMMSS().format(new Date(System.currentTimeMillis()));
    }
    public static String currentHHMMSS() {
        return formatHHMMSS().format(new Date(System.currentTimeMillis()));
    }
    public static String currentHHMMSS2() {
        return formatHHMMSS2().format(new Date(System.currentTimeMillis()));
    }
    public static String nextTermLastTimeToMMSS(){
        return nextTermLastTimeToMMSS(nextTermLastTime());
    }

    /**
     * Uses HH:mm:ss from 3600 seconds up, otherwise mm:ss: 3725 gives "01:02:05". Negative parts
     * clamp to zero, so -5 gives "00:00".
     */
    public static String nextTermLastTimeToMMSS(final int seconds){
        if(seconds>=3600){
            int hh=seconds/3600;
            int mm=(seconds-hh*3600)/60;
            int ss=seconds%60;
            if(mm<0)mm=0;
            if(ss<0)ss=0;
            if(hh<0)hh=0;
            return String.format("%02d",hh) +":" + String.format("%02d",mm)+ ":"+ String.format("%02d",ss);
        }else {
            int mm=seconds/60;
            int ss=seconds%60;
            if(ss<0){
                ss=0;
            }

            if(mm<0){
                mm=0;
            }
            return String.format("%02d",mm) + ":"+ String.format("%02d",ss);
        }

    }

    /**
     * 距离本期下期还剩多少秒
     */
    public static int nextTermLastTime(){
        String currentTime=currentHHMMSS2();
        return nextTermLastTime(currentTime);
    }

    /**
     * 距离本期下一期还剩多少秒
     */
    public static int nextTermLastTime(final String currentTime){
        // From 09:07:00 to 23:58:00, by the system clock, this counts seconds to the next minute
        // ending in 2 or 7. currentHMS joins minutes and seconds: 12:34:56 gives 3456 and
        // currentMS 2096, which falls in the 3200–3700 band, so 60*37-2096 = 124. After :57:00 the
        // target is :02 of the next hour.
        int lastTime=0;
        String[] elements=currentTime.split(":");
        Integer currentHMS=Integer.valueOf(elements[1]+elements[2]);
        Integer currentMS=Integer.valueOf(elements[1])*60+Integer.valueOf(elements[2]);
        if(isKaijiangShijian()) {
            if (currentHMS <= 5959 && currentHMS > 5700) {
                lastTime = 60 * 60 - 1 - currentMS + 2 * 60;
            } else if (currentHMS <= 5700 && currentHMS > 5200) {
                lastTime = 60 * 57 - currentMS;
            } else if (currentHMS <= 5200 && currentHMS > 4700) {
                lastTime = 60 * 52 - currentMS;
            } else if (currentHMS <= 4700 && currentHMS > 4200) {
                lastTime = 60 * 47 - currentMS;
            } else if (currentHMS <= 4200 && currentHMS > 3700) {
                lastTime = 60 * 42 - currentMS;
            } else if (currentHMS <= 3700 && currentHMS > 3200) {
                lastTime = 60 * 37 - currentMS;
            } else if (currentHMS <= 3200 && currentHMS > 2700) {
                lastTime = 60 * 32 - currentMS;
            } else if (currentHMS <= 2700 && currentHMS > 2200) {
                lastTime = 60 * 27 - currentMS;
            } else if (currentHMS <= 2200 && currentHMS > 1700) {
                lastTime = 60 * 22 - currentMS;
            } else if (currentHMS <= 1700 && currentHMS > 1200) {
                lastTime = 60 * 17 - currentMS;
            } else if (currentHMS <= 1200 && currentHMS > 700) {
                lastTime = 60 * 12 - currentMS;
            } else if (currentHMS <= 700 && currentHMS > 200) {
                lastTime = 60 * 7 - currentMS;
            } else if (currentHMS <= 200 && currentHMS >= 0) {
                lastTime = 60 * 2 - currentMS;
            }
        }else{
            // Outside that window it counts to 09:07:00. Before 23:00, 32820 - hh*3600 -
            // currentMS, so 08:00:00 gives 420. From 23:00 on, the rest of the hour is added to 9
            // h 7 min.
            Integer hh=Integer.valueOf(elements[0]);
            if(hh>=23){
                lastTime=(59-Integer.valueOf(elements[1]))*60
                        +60*60*9+7*60
                        +59-Integer.valueOf(elements[2]);
            }else{
                lastTime=60*60*9+7*60-hh*3600-currentMS;
            }
        }
        return lastTime;
    }

    private static boolean isKaijiangShijian(){
        // HHmmss read as a number drops the leading zero, so 09:07:00 is 90700.
        Integer currentTime=Integer.valueOf(currentHHMMSS());
        if(currentTime>=90700&&currentTime<=235800){
            return true;
        }else{
            return false;
        }
    }
}
