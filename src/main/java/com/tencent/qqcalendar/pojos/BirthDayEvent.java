package com.tencent.qqcalendar.pojos;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.app.SLLunarDate;

import java.util.Calendar;

public class BirthDayEvent extends Event {

    /**
     * Built on first use from beginTime, then reused. getBirthDayStr, getAnimalOfLunarYear and
     * getFullLunarBirthdayStr read it.
     */
    private SLLunarDate lunarBirthday = null;

    public BirthDayEvent() {
        super();
        setType(3);
    }

    private SLLunarDate getLunarBirthday() {
        if (lunarBirthday == null) {
            lunarBirthday = new SLLunarDate(beginTime.getTime());
        }
        return lunarBirthday;
    }

    private static int compareDate(SLLunarDate date1, SLLunarDate date2) {
        // Encodes month and day as month*40+day, which ignores the year. Because a day never
        // reaches 40, the result orders by month first and then by day. For example, March 5
        // (Calendar.MONTH 2) gives 85 and February 28 gives 68, so the difference is positive.
        int i1 = date1.getMonth() * 40 + date1.getDay();
        int i2 = date2.getMonth() * 40 + date2.getDay();
        return i1 - i2;
    }

    private static int compareDate(Calendar date1, Calendar date2) {
        int i1 = date1.get(Calendar.MONTH) * 40 + date1.get(Calendar.DATE);
        int i2 = date2.get(Calendar.MONTH) * 40 + date2.get(Calendar.DATE);
        return i1 - i2;
    }

    public long getRemainDay() {
        Calendar today = Calendar.getInstance();
        Calendar nextBirthday = getNextBirthday(today);
        // Milliseconds become whole seconds, and dividing by 86400 truncates, so a gap of 36 hours
        // counts as 1 day.
        long remainSec = (nextBirthday.getTimeInMillis() - today.getTimeInMillis()) / 1000;
        return remainSec / 24 / 3600;
    }

    public Calendar getNextBirthday() {
        return getNextBirthday(null);
    }

    public Calendar getPreBirthday() {
        return getPreBirthday(null);
    }

    // TODO:由于农历每个月的天数不确定，应该查表计算..
    private Calendar getPreBirthday(Calendar today) {
        // Cloning keeps beginTime untouched while the year is rewritten. The result is the most
        // recent birthday strictly before today, because a birthday on or after today's month/day
        // is moved back a year. For example, born June 10 and today June 10, 2024 gives June 10,
        // 2023.
        Calendar birthday = (Calendar) beginTime.clone();
        if (today == null) {
            today = Calendar.getInstance();
        }
        DateUtil.keepDate(birthday);
        DateUtil.keepDate(today);
        if (dateType == 1) {
            SLLunarDate lunaBirth = new SLLunarDate(birthday.getTime());
            SLLunarDate lunaToday = new SLLunarDate(today.getTime());
            int preBirthYear = lunaToday.getYear();
            if (compareDate(lunaBirth, lunaToday) >= 0) {
                preBirthYear--;
            }
            // In the lunar branch the year is set on the lunar date, which is converted back to
            // Gregorian. The Gregorian month and day can therefore differ from the birth date's.
            lunaBirth.setYear(preBirthYear);
            birthday.setTime(lunaBirth.getDate());
        } else {
            int preBirthYear = today.get(Calendar.YEAR);
            if (compareDate(birthday, today) >= 0) {
                preBirthYear--;
            }
            birthday.set(Calendar.YEAR, preBirthYear);
        }
        return birthday;
    }

    // TODO:由于农历每个月的天数不确定，应该查表计算..
    private Calendar getNextBirthday(Calendar today) {
        Calendar birthday = (Calendar) beginTime.clone();
        if (today == null) {
            today = Calendar.getInstance();
        }
        DateUtil.keepDate(birthday);
        DateUtil.keepDate(today);
        if (dateType == 1) {
            SLLunarDate lunaBirth = new SLLunarDate(birthday.getTime());
            SLLunarDate lunaToday = new SLLunarDate(today.getTime());
            // Starts from the later of today's year and the birth year, so a birth date in the
            // future is returned as-is. A year is added only when this year's month/day has
            // already passed. For example, born March 5, 2000 and today June 1, 2024 gives 85 −
            // 201 < 0, so the result is March 5, 2025. A birthday falling today stays in the
            // current year.
            int nextBirthYear = Math.max(lunaToday.getYear(), lunaBirth.getYear());
            if (compareDate(lunaBirth, lunaToday) < 0 && today.get(Calendar.YEAR) >= birthday.get(Calendar.YEAR)) {
                nextBirthYear++;
            }
            lunaBirth.setYear(nextBirthYear);
            birthday.setTime(lunaBirth.getDate());
        } else {
            int nextBirthYear = Math.max(today.get(Calendar.YEAR), birthday.get(Calendar.YEAR));
            if (compareDate(birthday, today) < 0 && today.get(Calendar.YEAR) >= birthday.get(Calendar.YEAR)) {
                nextBirthYear++;
            }
            birthday.set(Calendar.YEAR, nextBirthYear);
        }
        return birthday;

    }

    /**
     * 生日提示用到的日期
     * 
     * @return [农历月|农历日]阳历月日
     */
    public String getBirthDayStr() {
        String str = "";
        // For a lunar birthday, the lunar month and day go in parentheses before the Gregorian
        // date of the next occurrence. A Gregorian birthday shows only the stored birth month and
        // day.
        if (dateType == 1) {
            str = DateUtil.formatDate(getNextBirthday(), "MM月dd日");
            SLLunarDate lunaDate = getLunarBirthday();
            str = String.format("(农历%s%s)", lunaDate.lunarMonthName(), lunaDate.lunarDayName()) + str;
        } else {
            str = DateUtil.formatDate(beginTime, "MM月dd日");
        }
        return str;
    }

    /**
     * 获取出生日期的生肖 "鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"
     */
    public String getAnimalOfLunarYear() {
        return getLunarBirthday().animalOfLunarYear();
    }

    private static final String[] constellationArr = {
            "水瓶座",
            "双鱼座",
            "牡羊座",
            "金牛座",
            "双子座",
            "巨蟹座",
            "狮子座",
            "处女座",
            "天秤座",
            "天蝎座",
            "射手座",
            "魔羯座"
    }; // 各个星座的名称

    /**
     * Indexed by Calendar.MONTH. A day below the entry still belongs to the sign of the previous
     * month's index.
     */
    private static final int[] constellationEdgeDay = {
            20,
            19,
            21,
            21,
            21,
            22,
            23,
            23,
            23,
            23,
            22,
            22
    }; // 各个星座的名称需要的日期才发生变化

    public String getConstellation() {
        Calendar time = beginTime;
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DATE);
        // Always uses the Gregorian beginTime, whatever dateType is. For example, January 15 gives
        // month −1, which maps to index 11, while February 19 is not below 19 and stays at index
        // 1.
        if (day < constellationEdgeDay[month]) {
            month--;
        }
        return (month >= 0) ? constellationArr[month] : constellationArr[11];
    }

    /**
     * 获取完整的日期，包括年月日 农历出生日期：1988年腊月初二
     */
    public String getFullLunarBirthdayStr() {
        SLLunarDate lunaDate = getLunarBirthday();
        return String.format("%s%s%s", lunaDate.lunarYearName(), lunaDate.lunarMonthName(), lunaDate.lunarDayName());
    }

    /**
     * 阳历出生日期：1988年12月12日
     */
    public String getFullGergorianBirthdayStr() {
        return DateUtil.formatDate(beginTime, "yyyy年MM月dd日");
    }

    /**
     * 年龄，指从出生到明年的此时，所经历的年度数
     */
    public int getBirthAge() {
        Calendar birthday = (Calendar) beginTime.clone();
        Calendar now = Calendar.getInstance();

        // Years between the birth year and now, plus one once this year's month/day has passed.
        // For example, born March 5, 2000 and now June 1, 2024 gives 25, while on the birthday
        // itself the result stays 24.
        int birthAge = 0;
        if (dateType == 1) {
            SLLunarDate lunaBirth = new SLLunarDate();
            lunaBirth.initFromDate(birthday.getTime());
            SLLunarDate lunaNow = new SLLunarDate();
            lunaNow.initFromDate(now.getTime());

            birthAge = lunaNow.getYear() - lunaBirth.getYear();
            if (compareDate(lunaBirth, lunaNow) < 0) {
                birthAge++;
            }
        } else {
            birthAge = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            if (compareDate(birthday, now) < 0) {
                birthAge++;
            }
        }

        return birthAge;
    }

    public void initDefaultValue() {
        // Reminds are rebuilt first, and then beginTime is set to today's date with the time of
        // day dropped. After that the event is marked all-day, repeat is set to 7 and the default
        // ringtone is applied to the inherited alarmRingTone.
        initDefaultReminds();
        setBeginTime(DateUtil.keepDate(Calendar.getInstance()));
        setAllday(1);
        setRepeat(7);
        initAlarm();
    }

    public void initAlarm() {
        alarmRingTone.setPath(AlarmRingTone.getDefaultPath());
    }

    public String getBirthdayByDateType() {
        Calendar beginDate = getBeginTime();
        if (dateType == 1) {
            SLLunarDate ldate = new SLLunarDate();
            ldate.initFromDate(beginDate.getTime());
            String s = String.format("农历%d年%s%s", ldate.getYear(), ldate.lunarMonthName(), ldate.lunarDayName());
            return s;
        } else {
            String NomalFormat = AppContext.getAppResources().getString(R.string.normal_date_only_format);
            return DateUtil.formatDate(beginDate, NomalFormat);
        }
    }

    public void initDefaultReminds() {
        int[] array = AppContext.getAppResources().getIntArray(R.array.allday_remind_seconds);
        // Clearing first means repeated calls leave exactly two reminds. These use the first two
        // entries of allday_remind_seconds, so that resource needs at least two items.
        reminds.clear();
        reminds.add(new Remind(array[0], "18"));
        reminds.add(new Remind(array[1], "18"));

    }

    public void initImportReminds() {
        int[] array = AppContext.getAppResources().getIntArray(R.array.allday_remind_seconds);
        reminds.clear();
        reminds.add(new Remind(array[0], "18"));
        reminds.add(new Remind(array[1], "18"));
    }

    public String getRemindStr() {
        return Remind.getAllDayRemindStr(reminds);
    }

    public CharSequence getBirthdayRemind() {
        return Remind.getBirthdayAlldayRemind(reminds);
    }

    @Override
    public String getShowAlarmMsg(long timeBefore) {
        LogUtil.d("timeBefore:%d" + timeBefore);
        int array[] = AppContext.getAppResources().getIntArray(R.array.allday_remind_seconds);
        final String labels[] = AppContext.getAppResources().getStringArray(R.array.allday_remind_label_after);
        // The lead time arrives in milliseconds and is matched in seconds against
        // allday_remind_seconds. Index 0 gives the "label是X的生日哦" form, and any other matched index
        // gives the "还有label就是X的生日了哦" form. No match, or an index beyond the labels array, falls
        // back to the occurrence time as HH:mm followed by the title.
        int idx = ArrayUtils.find(array, (int) (timeBefore / 1000));
        return (idx >= 0 && idx < labels.length) ? idx == 0 ? String.format("%s是%s的生日哦", labels[idx], getTitle())
                : String.format("还有%s就是%s的生日了哦", labels[idx], getTitle())
                : DateUtil.formatDate(getOccureBeginTime(), "HH:mm") + ":" + getTitle();
    }

    @Override
    public String getTitleStr() {
        return getTitle() + "的生日";
    }

    @Override
    public String getNotificationContent() {
        // Birthday notifications supply no body text.
        return null;
    }

    public int getOccureAge() {
        // When the displayed occurrence is last year's birthday, one is subtracted so the age
        // matches that occurrence rather than the upcoming one.
        int age = getBirthAge();
        if (isPreAge())
            age -= 1;
        return age;
    }

    private boolean isPreAge() {
        // Uses exact millisecond equality, so getOccurDay must carry the same time of day as the
        // date-only result of getPreBirthday to be recognised.
        if (getOccurDay() != null && (getPreBirthday().getTimeInMillis() == getOccurDay().getTimeInMillis()))
            return true;
        else
            return false;
    }

    public String getBirthdayStrShowInRight() {
        String msg = "";

        // A past occurrence shows only the name. Otherwise the birthday_subfix format receives the
        // age and, for lunar birthdays, the occurrence's lunar month and day in parentheses, or an
        // empty string.
        if (isPreAge()) {
            msg = getTitle() + "的生日";
        } else {
            String format = AppContext.getAppResources().getString(R.string.birthday_subfix);
            String lunaStr = "";
            if (getDateType() == 1) {
                SLLunarDate lunaDar = new SLLunarDate(getOccureBeginTime().getTime());
                lunaStr = String.format("(%s%s)", lunaDar.lunarMonthName(), lunaDar.lunarDayName());
            }
            msg = getTitle() + String.format(format, getBirthAge(), lunaStr);
        }
        return msg;
    }

    public int getDaysLeftToNextBirthday() {
        Calendar nextBirthday = getNextBirthday();
        Calendar today = Calendar.getInstance();
        // Day numbers come from DateUtil.getUnixDays rather than from millisecond arithmetic. The
        // absolute value keeps the count non-negative.
        int result = DateUtil.getUnixDays(nextBirthday) - DateUtil.getUnixDays(today);
        return Math.abs(result);
    }
}
