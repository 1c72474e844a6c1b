package com.norvatia.pii;

/**
 * Supplies the weights and threshold that detectors and PIIQuery use to decide whether a match
 * counts as PII.
 */
public interface PIIScorer {
  /**
   * Returns the Score for regex matches
   */
  public double getRegexScore();
  
  /**
   * Returns the Score for context checks
   */
  public double getContextScore();
  
  /**
   * Returns the Score for PosTagger checks
   */
  public double getPosChecksumScore();

  /**
   * Returns the Score for dict matches
   */
  public double getDictScore();

  /**
   * Returns the minimum score that needed to be more than for PII cases
   */
  public double getThresholdScore();

  /**
   * Returns the emailid score for occurence of keywords before its actual namespace
   */
  public double getMailScorer();
  
  /**
   * Returns the score if the checksum is not defined in profile 
   */
  public double getNoChecksumScore();
	
  /**
  * Returns the score if the checksum is failed for the match
  */
  public double getNegChecksumScore();
	
  /**
   * Returns the optimal size of the misrepresentation characters for the given PII data
   */
  public int getOCRMisRepLimit();
}
