/*
 * Manual check for lunar conversion and festival lookup. It builds a fixed date and logs the year,
 * month, day, names and leap-month flag from SLLunarDate. It then dumps each festival
 * SLFestivalDict returns for the same date.
 */
package com.tencent.qqcalendar.util;

import android.content.Context;

import com.priridor.app.SLFestival;
import com.priridor.app.SLFestivalDict;
import com.priridor.app.SLLunarDate;

import java.util.ArrayList;
import java.util.Date;

public class UnitTest {
    public static String uin = "100000001";

    public static void Run(final Context context){
    }

    static void  TestLunar(Context context)
    {
        // The deprecated Date setters take years since 1900 and zero-based months, so this is 23
        // January 2012, keeping the current time of day.
        Date d = new Date();
        d.setYear(2012-1900);
        d.setMonth(1-1);
        d.setDate(23);

        SLLunarDate l = new SLLunarDate();
        l.initFromDate(d);
        LogUtil.e(" " + l.getYear() + " " + l.getMonth() + " " + l.getDay());
        LogUtil.e(" " + l.lunarYearName() + " " + l.lunarMonthName() + " " + l.lunarDayName());
        LogUtil.e(" " + l.yearNameInChinese() + " " + l.isLeapMonth());

        SLFestivalDict dict = SLFestivalDict.getInstance(context);
        ArrayList<SLFestival> festArr = dict.getFestival(d);
        if(festArr!=null){
            LogUtil.e("size " + festArr.size());
            for(int i=0; i<festArr.size(); i++){
                SLFestival festival = festArr.get(i);
                festival.dump();
            }
        }
    }
}
