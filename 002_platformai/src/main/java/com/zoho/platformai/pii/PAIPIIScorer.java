/*
 * Implements PIIScorer with fixed constants only: every getter returns a hard-coded weight,
 * threshold or limit, and the class keeps no state and takes no input.
 */
package com.zoho.platformai.pii;

import com.norvatia.pii.PIIScorer;

public class PAIPIIScorer implements PIIScorer{
	
	@Override
	public double getThresholdScore() {
		
		return 0.85;
	}
	
	
	@Override
	public double getNegChecksumScore()
	{
		
		// The only negative value returned by this class.
		return -0.2;
	}
	
	@Override
	public double getPosChecksumScore()
	{
		
		return 0.4;
	}
	
	@Override
	public double getNoChecksumScore()
	{
		
		return 0.35;
	}
	
	@Override
	public double getRegexScore()
	{
		
		return 0.5;
	}
	
	@Override
	public double getContextScore() {
		
		return 0.1;
	}
	
	@Override
	public double getDictScore() {
		
		return 0.1;
	}
	
	@Override
	public double getMailScorer() {
		return 1.0;
	}

	@Override
	public int getOCRMisRepLimit() {
		// A limit of zero.
		return 0;
	}
}
