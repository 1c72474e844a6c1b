package com.zoho.security.util;

import com.zoho.security.api.wrapper.SafeRegexConfiguration;
import com.zoho.security.api.wrapper.SafeRegexMatcher;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Comparison operations used by policies. Indexes are grouped by range, and the is*Based methods
 * and getOperation depend on those ranges, so a new constant must take an index inside its group.
 */
public enum OPERATION {
	
	/**
	 * The operations that the policies uses for validating the values.
	 * The index values are arranged to separate groups of operations.
	 * The index values of groups are:
	 * 
	 * 0 to 10 would be used by simple operations {@link OPERATION#EQUALS} {@link OPERATION#NOT_EQUALS} {@link OPERATION#CONTAINS} STARTSWITH ENDSWITH NOT_CONTAINS
	 * 
	 * 11 to 19 would be used in list value operations <br>
	 * {@link OPERATION#IN} {@link OPERATION#NOT_IN} <br>
	 * 
	 * 20 to 29 would be used in pattern based operations <br>
	 * {@link OPERATION#REGEX_FIND} {@link OPERATION#REGEX_MATCHES}  <br>
	 * 
	 * 50 to 59 would be used for numerical operations <br>
	 * {@link OPERATION#LESS_THAN} {@link OPERATION#GREATER_THAN} {@link OPERATION#LESS_THAN_OR_EQUAL} {@link OPERATION#GREATER_THAN_OR_EQUAL} <br>
	 *  
	 * 61 to 69 will be used as state type <br>
	 * {@link OPERATION#IS_NULL} <br>
	 */
	
	EQUALS("="      				, 0),
	NOT_EQUALS("!="					, 1),
	CONTAINS("contains"				, 2),
	STARTSWITH("startswith"			, 3),
	ENDSWITH("endswith"				, 4),
	NOT_CONTAINS("notcontains"		, 5),
	
	IN("in"    						, 11),
	NOT_IN("notin"    				, 12),
	
	REGEX_FIND("regex.find"    		, 20),
	REGEX_MATCHES("regex.matches"   , 21),
	
	LESS_THAN("<"  				    , 50),
	GREATER_THAN(">" 			    , 51),
	LESS_THAN_OR_EQUAL("<="         , 52),
	GREATER_THAN_OR_EQUAL(">="      , 53),
	
	IS_NULL("is.null"  				, 61)
	;
	
	
	private static final Logger LOGGER = Logger.getLogger(OPERATION.class.getName());
	private String value = null;
	private int index = 0;
	
	private OPERATION(String value, int index) {
		this.value = value;
		this.index = index;
	}
	public String getValue() {
		return this.value;
	}
	
	
	public int getIndex() {
		return index;
	}
	
	public boolean matches(String input, String reference, SafeRegexConfiguration referenceAsPattern, List<String> list, long numericValue) {
		
		if(input == null) {
			return this == IS_NULL;
		}

		// Any numeric value other than -1 means a numeric comparison, so the input must then parse
		// as a long or NumberFormatException is thrown. The value -1 works as "not numeric".
		long inputValue = -1;
		if(numericValue != -1) {
			inputValue = Long.parseLong(input);
		}
		
		switch (this) {
		case EQUALS:
			return input.equals(reference);
		case NOT_EQUALS:
			return !input.equals(reference);
		case CONTAINS:
			return input.contains(reference);
		case NOT_CONTAINS:
			return !input.contains(reference);
		case STARTSWITH:
			return input.startsWith(reference);
		case ENDSWITH:
			return input.endsWith(reference);
			
		// List operations need a non-null list; the two-argument matches passes null.
		case IN:
			return list.contains(input);
		case NOT_IN:
			return !list.contains(input);
			
		case REGEX_MATCHES:
			// A missing or uncompiled pattern never matches. Regex errors and limit breaches are
			// logged and treated as no match.
			if(referenceAsPattern == null) {
				return false;
			}
			try {
				return new SafeRegexMatcher(referenceAsPattern, input).matches();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"Exception occurred while matching regex.Pattern : {0}, Input : {1}, Message : {2}", new Object[] {referenceAsPattern.getPattern(),input,e.getMessage()});
				return false;
			}
		case REGEX_FIND:
			if(referenceAsPattern == null) {
				return false;
			}
			try {
				return new SafeRegexMatcher(referenceAsPattern, input).find();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"Exception occurred while finding regex.Pattern : {0}, Input : {1}, Message : {2}", new Object[] {referenceAsPattern.getPattern(), input,e.getMessage()});
				return false;
			}
		case LESS_THAN:
			if(numericValue == -1) {
				return false;
			}
			// The four numeric operations share compare, which picks the direction from this
			// constant.
			return compare(inputValue, numericValue);
		case GREATER_THAN:
			if(numericValue == -1) {
				return false;
			}
			return compare(inputValue, numericValue);
		case LESS_THAN_OR_EQUAL:
			if(numericValue == -1) {
				return false;
			}
			return compare(inputValue, numericValue);
		case GREATER_THAN_OR_EQUAL:
			if(numericValue == -1) {
				return false;
			}
			return compare(inputValue, numericValue);
			
		}
		
		// IS_NULL reaches this point only with a non-null input, so it returns false.
		return false;
	}

	public boolean matches(String input, String reference) {

		SafeRegexConfiguration operationAsPattern = null;
		if(equals(REGEX_FIND) || equals(REGEX_MATCHES)) {
			try {
				// Patterns are compiled on each call, with the limits 5000 and 1000000 given to
				// SafeRegexConfiguration. A compile failure leaves the pattern null, so the match
				// returns false.
				operationAsPattern = new SafeRegexConfiguration(reference, 5000, 1000000);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Execption occurred while creating and compiling the secure pattern. Pattern : {0}, Message : {1}", new Object[] {reference, e.getMessage()});
			}
		}

		return matches(input, reference, operationAsPattern, null, -1);
	}
	
	public boolean compare(long input, long reference) {
		
		// An input of -1 never compares true, so -1 cannot be used as a real value.
		if(input == -1) {
			return false;
		}
		
		switch (this) {
		case LESS_THAN:
			return input < reference;
		case GREATER_THAN:
			return input > reference;
		case LESS_THAN_OR_EQUAL:
			return input <= reference;
		case GREATER_THAN_OR_EQUAL:
			return input >= reference;
		}
		
		return false;
	}
	
	public boolean isPatternBasedOperation() {
		if(this.getIndex() > 19 && this.getIndex() < 30) {
			return true;
		}
		return false;
	}
	
	public boolean isListBasedOperation() {
		if(this.getIndex() > 10 && this.getIndex() < 20) {
			return true;
		}
		return false;
	}
	
	public boolean isNumericalBased() {
		if(this.getIndex() > 49 && this.getIndex() < 60) {
			return true;
		}
		return false;
	}
	
	// Resolves the operation for the given index, or null if no operation uses it
	public static OPERATION getOperation(int index) {
		// Index 10 falls through to the regex branch and returns null. Indexes from 22 to 49 also
		// return null.
		if(index < 10) {
			switch (index) {
			case 0:
				return EQUALS;
			case 1:
				return NOT_EQUALS;
			case 2:
				return CONTAINS;
			case 3:
				return STARTSWITH;
			case 4:
				return ENDSWITH;
			case 5:
				return NOT_CONTAINS;
			default:
				break;
			}
		}else if(index > 10 && index < 20) {
			switch (index) {
			case 11:
				return IN;
			case 12:
				return NOT_IN;			
			default:
				break;
			}
		}else if(index < 50) {
			switch (index) {
			case 20:
				return REGEX_FIND;
			case 21:
				return REGEX_MATCHES;			
			default:
				break;
			}
		}else {
			switch (index) {
			case 50:
				return LESS_THAN;
			case 51:
				return GREATER_THAN;
			case 52:
				return LESS_THAN_OR_EQUAL;
			case 53:
				return GREATER_THAN_OR_EQUAL;
				
			case 61:
				return IS_NULL;
			default:
				break;
			}
		}
		
		return null;
	}
}
