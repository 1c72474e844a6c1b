package com.norvatia.pii.utils.validation;

/**
 * A strategy to encode and verify a check digit algorithm.
 */
public interface CheckDigit {

     /**
      * Encodes a code.
      *
      * @param code Code.
      * @return encoded String
      */
     String encode(String code);

     /**
      * Verifies a code.
      *
      * @param code Code.
      * @return true, if valid.
      */
     boolean verify(String code);

     /**
      * Determines the check digit.
      *
      * @param code Code.
      * @return a check digit, e.g. integer in the range from 0 to 9 or 'a' to 'z'
      */
     int computeCheck(String code);

     /**
      * Returns the check digit contained in the code.
      *
      * @param code Code.
      * @return the check digit, e.g. a numerial digit in the range 0 to 9 or
                a character in the range a to z
      */
     int getCheckDigit(String code);

     /**
      * Returns the data portion of the code.
      *
      * @param code Code.
      * @return the data, i.e. the code without the check digit.
      */
     String getData(String code);
}
