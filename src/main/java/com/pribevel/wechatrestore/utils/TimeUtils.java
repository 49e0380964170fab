package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.constants.TimeUnitEnum;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils extends TimeUtil {

    public static Date getTimeAfterNow(int amount, TimeUnitEnum unit) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(unit.getCalendarField(), amount);
        return calendar.getTime();
    }
}
