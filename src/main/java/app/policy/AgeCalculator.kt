package app.policy

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Ages from a birthday in ms, counted in GMT+8 server time. */
object AgeCalculator {

    /** Users younger than this are school age. */
    private const val ADULT_AGE = 18

    fun toCalendar(birthday: Long): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA).apply { timeInMillis = birthday }

    /** Whole years from the birthday to now; one less until this year's birthday is reached. */
    fun ageOf(birthday: Long): Int {
        val birth = toCalendar(birthday)
        val now = toCalendar(ServerClock.currentTimeMillis())
        var age = now[Calendar.YEAR] - birth[Calendar.YEAR]
        if (now[Calendar.MONTH] < birth[Calendar.MONTH] ||
            (now[Calendar.MONTH] == birth[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] < birth[Calendar.DAY_OF_MONTH])
        ) {
            age--
        }
        return age
    }

    fun isSchoolAge(birthday: Long): Boolean = ageOf(birthday) < ADULT_AGE
}
