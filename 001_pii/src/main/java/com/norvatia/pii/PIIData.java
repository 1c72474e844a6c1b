/*
 * Describes one detected span: its character and word bounds, the matched text, a score, and the
 * outcome of four checks (dictionary, context, regex, checksum) as PassType values. asJson gives
 * the full record that PII uses for hits above the threshold. asBriefJson gives only the text and
 * bounds, which PII uses for context hits and checksum failures. Apart from the dictionary one,
 * the pass getters return enum constant names as strings.
 */
package com.norvatia.pii;

import java.util.List;

import org.json.JSONObject;

public class PIIData {

	private int startIndex,endIndex;
	/**
	 * An unscored item keeps 0.00, so under any non-negative threshold PII's strict comparison
	 * never reports it in full.
	 */
	private double score = 0.00;
	private String text;
	private List<Integer> indexrange;
	/**
	 * Each check starts as NONE until a setter records its outcome.
	 */
	private PassType hasPassCont = PassType.NONE;
	private PassType hasPassReg = PassType.NONE;
	private PassType hasPassCheck = PassType.NONE;
	private PassType hasPassDict = PassType.NONE;
	private int startWordIndex;
	private int endWordIndex;


	/**
	 * Unlike the other pass getters, this returns the enum itself, not its name.
	 */
	public PassType getPasssDict() {
		return hasPassDict;
	}

	public void setPasssDict(PassType hasPassDict) {
		this.hasPassDict = hasPassDict;
	}

	public String getPassCont() {
		return hasPassCont.name();
	}

	public void setPassCont(PassType passCont) {
		this.hasPassCont = passCont;
	}

	public String getPassReg() {
		return hasPassReg.name();
	}

	public void setPassReg(PassType passReg) {
		this.hasPassReg = passReg;
	}

	/**
	 * Returns the name as a String; PII compares it with "ERROR" to route the item into its failed
	 * list.
	 */
	public String getPassCheck() {
		return hasPassCheck.name();
	}

	public void setPassCheck(PassType passCheck) {
		this.hasPassCheck = passCheck;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public List<Integer> getIndexrange() {
		return indexrange;
	}

	public void setIndexrange(List<Integer> indexrange) {
		this.indexrange = indexrange;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStartWordIndex(int startWordIndex) {
		this.startWordIndex = startWordIndex;
	}

	public int getStartWordIndex() {
		return startWordIndex;
	}

	public void setEndWordIndex(int endWordIndex) {
		this.endWordIndex = endWordIndex;
	}

	public int getEndWordIndex() {
		return endWordIndex;
	}

	public JSONObject asJson(){
		JSONObject json = new JSONObject();
		json.put("score",this.getScore());
		json.put("detected",this.getText());
		json.put("startIndex",this.getStartIndex());
		json.put("endIndex",this.getEndIndex());
		json.put("hasPassDictionary",this.getPasssDict());
		json.put("hasPassContext", this.getPassCont());
		json.put("hasPassRegex", this.getPassReg());
		json.put("hasPassChecksum", this.getPassCheck());

		return json;
	}

	/**
	 * Leaves out the score and the four check outcomes.
	 */
	public JSONObject asBriefJson(){
		JSONObject json = new JSONObject();
		json.put("detected",this.getText());
		json.put("startIndex",this.getStartIndex());
		json.put("endIndex",this.getEndIndex());

		return json;
	}
}
