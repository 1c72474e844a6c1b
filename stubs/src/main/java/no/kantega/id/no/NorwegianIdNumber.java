/*
 * Stand-in for the KantId library's Norwegian national identity number (not served by a
 * registry): only the members the PII finders call. Checks both mod-11 control digits.
 */
package no.kantega.id.no;

import java.util.function.Predicate;

public class NorwegianIdNumber {

    private static final int[] K1_WEIGHTS = {3, 7, 6, 1, 8, 9, 4, 5, 2};
    private static final int[] K2_WEIGHTS = {5, 4, 3, 2, 7, 6, 5, 4, 3, 2};

    private final String id;

    private NorwegianIdNumber(String id) {
        this.id = id;
    }

    public static NorwegianIdNumber forId(String id) {
        return new NorwegianIdNumber(id);
    }

    public boolean isValid(Predicate<NorwegianIdNumber> rule) {
        return rule.test(this);
    }

    public static boolean valid(NorwegianIdNumber number) {
        String id = number.id;
        if (!id.matches("\\d{11}")) {
            return false;
        }
        return control(id, K1_WEIGHTS) == id.charAt(9) - '0' && control(id, K2_WEIGHTS) == id.charAt(10) - '0';
    }

    private static int control(String id, int[] weights) {
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        int control = 11 - sum % 11;
        return control == 11 ? 0 : control;
    }
}
