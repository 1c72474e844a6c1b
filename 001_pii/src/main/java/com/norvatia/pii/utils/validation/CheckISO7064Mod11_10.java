/*
 * Computes and checks ISO 7064 MOD 11,10 check digits for decimal strings. encode appends the
 * digit from computeCheck. verify reruns the same running value over all but the last character
 * and tests the trailing digit against it, returning false where computeCheck would throw.
 */
package com.norvatia.pii.utils.validation;

public class CheckISO7064Mod11_10 implements CheckDigit {

    /** {@inheritDoc} */
    public String encode(String code) {
        return code + computeCheck(code);
    }

    /** {@inheritDoc} */
    public boolean verify(String code) {
        try {
            int t = 10;
            for (int i = 0; i < code.length() - 1; i++) {
                int c = code.charAt(i) - '0';
                if (c < 0 || c > 9) {
                    return false;
                }
                // This is the same step as in computeCheck, and f never returns 0, so t stays
                // within 1 to 10.
                t = (2 * f (t + c)) % 11;
            }
            int d = getCheckDigit(code);
            // This holds exactly when d equals (11 - t) % 10; for "78", t becomes 3 and (3 + 8) %
            // 10 = 1.
            return d >= 0 && d <= 9 && (t + d)%10 == 1;
        } catch (Exception e) {
            // An empty code makes getCheckDigit throw, so it yields false here.
            return false;
        }
    }

    /**
     * f(x) = x % 10, with 0 mapped to 10
     * @param x value
     * @return (x modulo 10) if that is not 0; 10 otherwise
     */
    private int f(int x) {
        int val = x % 10;
        return (val == 0 ? 10 : val);
    }

    /**
     * Compute the modulus 11/10 check digit.
     * @throws NumberFormatException on non-numeric input
     */
    public int computeCheck(String code) {
        int t = 10;
        for (int i = 0; i < code.length(); i++) {
            int c = code.charAt(i) - '0';
            if (c < 0 || c > 9) {
                throw new NumberFormatException("Bad digit: '" +
                        code.charAt(i) + "'");
            }
            t = f (t + c);
            t = (2 * t) % 11;
        }
        // For "7", t = 2 * f(17) % 11 = 3, giving 8; t = 1 gives 10, reduced to 0.
        return (11 - t)%10;
    }

    /** {@inheritDoc} */
    public int getCheckDigit(String code) {
        return code.charAt(code.length() - 1) - '0';
    }

    /** {@inheritDoc} */
    public String getData(String code) {
        return code.substring(0, code.length() - 1);
    }
}
