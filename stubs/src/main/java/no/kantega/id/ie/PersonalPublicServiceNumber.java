/*
 * Stand-in for the KantId library's Irish Personal Public Service Number (not served by a
 * registry): only the members the PII finders call. Checks the weighted mod-23 check letter.
 */
package no.kantega.id.ie;

import java.util.function.Predicate;

public class PersonalPublicServiceNumber {

    private final String id;

    private PersonalPublicServiceNumber(String id) {
        this.id = id;
    }

    public static PersonalPublicServiceNumber forId(String id) {
        return new PersonalPublicServiceNumber(id);
    }

    public boolean isValid(Predicate<PersonalPublicServiceNumber> rule) {
        return rule.test(this);
    }

    /**
     * Seven digits, the check letter, and an optional second letter weighted 9 (W counts as 0).
     */
    public static boolean valid(PersonalPublicServiceNumber number) {
        String id = number.id.toUpperCase();
        if (!id.matches("\\d{7}[A-W][A-IW]?")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += (id.charAt(i) - '0') * (8 - i);
        }
        if (id.length() == 9 && id.charAt(8) != 'W') {
            sum += (id.charAt(8) - 'A' + 1) * 9;
        }
        int remainder = sum % 23;
        char check = remainder == 0 ? 'W' : (char) ('A' + remainder - 1);
        return id.charAt(7) == check;
    }
}
