/*
 * Stand-in for the KantId library's Swedish personal identity number (not served by a registry):
 * only the members the PII finders call. Checks the Luhn digit and the birth date.
 */
package no.kantega.id.se;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.function.Predicate;

public class SwedishIdNumber {

    private final String id;

    private SwedishIdNumber(String id) {
        this.id = id;
    }

    public static SwedishIdNumber forId(String id) {
        return new SwedishIdNumber(id);
    }

    public boolean isValid(Predicate<SwedishIdNumber> rule) {
        return rule.test(this);
    }

    /**
     * Ten digits YYMMDDNNNC or twelve YYYYMMDDNNNC; a coordination number adds 60 to the day.
     */
    public static boolean valid(SwedishIdNumber number) {
        String id = number.id;
        if (!id.matches("\\d{10}|\\d{12}")) {
            return false;
        }
        String last10 = id.substring(id.length() - 10);
        if (!luhn(last10)) {
            return false;
        }
        int month = Integer.parseInt(last10.substring(2, 4));
        int day = Integer.parseInt(last10.substring(4, 6));
        if (day > 60) {
            day -= 60;
        }
        if (id.length() == 12) {
            return isDate(Integer.parseInt(id.substring(0, 4)), month, day);
        }
        int yy = Integer.parseInt(last10.substring(0, 2));
        return isDate(1900 + yy, month, day) || isDate(2000 + yy, month, day);
    }

    private static boolean isDate(int year, int month, int day) {
        try {
            LocalDate.of(year, month, day);
            return true;
        } catch (DateTimeException e) {
            return false;
        }
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
