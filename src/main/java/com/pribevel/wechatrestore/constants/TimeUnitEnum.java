package com.pribevel.wechatrestore.constants;

import java.util.Calendar;

public enum TimeUnitEnum {
    DAY(Calendar.DAY_OF_MONTH);

    private final int calendarField;

    TimeUnitEnum(int calendarField) {
        this.calendarField = calendarField;
    }

    public int getCalendarField() {
        return calendarField;
    }
}
