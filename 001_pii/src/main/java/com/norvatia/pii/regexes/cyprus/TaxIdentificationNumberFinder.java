/*
 * Finds eight digits followed by a letter as candidate tax identification numbers and checks each
 * candidate's trailing letter against a weighted digit sum. findRegexPII builds a RegexNameFinder
 * from the single pattern. It passes that finder, together with validateChecksum wrapped in an
 * Optional and the stored content, data, scorer and flags, to the inherited
 * findUsingSpanContextAndChecksum. validateChecksum returns TRUE, FALSE or ERROR instead of
 * throwing, so a malformed candidate yields ERROR and a log entry rather than aborting the search.
 * The info JSON is attached to the result before it is returned.
 */
package com.norvatia.pii.regexes.cyprus;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class TaxIdentificationNumberFinder implements PIIFinder{
    /**
     * Example match: "12345678F". The letter may be in either case; the checksum upper-cases it
     * before comparing.
     */
    private final static Pattern TIN = Pattern.compile("\\b\\d{8}[a-zA-Z]\\b");
    private final static boolean HASREGEXMETHOD = true;
    private final static boolean HASCONTEXTMETHOD = true;
    private final static boolean HASCHECKSUMMETHOD = true;
    private final static boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    /**
     * Used only to record exceptions raised inside validateChecksum.
     */
    private final static Logger LOGGER = Logger.getLogger(TaxIdentificationNumberFinder.class.getName());
    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    //<editor-fold defaultstate="collapsed" desc="constructor">
    public TaxIdentificationNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) throws PIIException {
        this.setFetchWholeContext(fetchWholeContext);
        this.setData(data);
        this.setContent(content);
        this.loadFromResource = loadFromResource;
        this.setFetchWholeContext(fetchWholeContext);
        this.setScorer(scorer);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="basic getters and setters">
    public PIIScorer getScorer() {
        return scorer;
    }

    public void setScorer(PIIScorer scorer) {
        this.scorer = scorer;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="get regex name finder">
    private RegexNameFinder getRegexNameFinder(){
        Pattern[] patterns = new Pattern[1];
        patterns[0] = TIN;
        return new RegexNameFinder(patterns, "Cyprus Tax Identification Number");
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="find regex pii">
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        // The cast fixes the method reference to Function<String, PassType>, so Optional.of yields
        // an Optional of that function type.
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }
    //</editor-fold>

    private PassType validateChecksum(String text){
        try {
            // Stripping punctuation and whitespace first lets the fixed positions below work even
            // when the text carries separators. After this step the check letter must sit at index
            // 8.
            text = text.replaceAll("\\p{Punct}+" , "").replaceAll("\\s+", "");
            // Upper-casing lets a lowercase check letter compare equal to the computed capital.
            char checkDigit = Character.toUpperCase(text.charAt(8));
            text = text.substring(0, 8);
            // The list is indexed by digit value, so digit d at a weighted position contributes
            // weights.get(d). It has ten entries, one for each digit 0 to 9.
            List<Integer> weights = Arrays.asList(1, 0, 5, 7, 9, 13, 15, 17, 19, 21);
            int sum = 0;
            for(int ind = 0; ind < text.length(); ind++){
                // Indices are zero-based, so indices 1, 3, 5 and 7 add the raw digit, while
                // indices 0, 2, 4 and 6 go through the weight table.
                if(ind % 2 != 0){ // weightless
                    sum += Integer.parseInt(String.valueOf(text.charAt(ind)));
                }else{  // odd positions require weighting
                    sum += weights.get(Integer.parseInt(String.valueOf(text.charAt(ind))));
                }
            }
            // Maps the sum onto 'A' to 'Z', since 65 is 'A'. Worked: for "12345678F" the terms are
            // 0, 2, 7, 4, 13, 6, 17, 8, summing to 57; 57 % 26 = 5 and 5 + 65 = 70, which is 'F',
            // so the result is TRUE.
            sum = (sum % 26) + 65;
            return checkDigit == (char) sum ? PassType.TRUE : PassType.FALSE;
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     * Same delegation as in the sibling finders: the regex path with its checksum is the whole
     * search.
     */
    @Override
    public PII findPII() throws PIIException {
        return findRegexPII();
    }

    //<editor-fold defaultstate="collapsed" desc="basic getters and setters">
    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFetchWholeContext() {
        return this.fetchWholeContext;
    }

    public void setFetchWholeContext(boolean fetchWholeContext) {
        this.fetchWholeContext = fetchWholeContext;
    }

    /**
     * HasChecksumMethod is true here, matching the validator passed in findRegexPII.
     */
    public JSONObject getInfoJson() {
        JSONObject json = new JSONObject();
        json.put("HasRegexMethod", HASREGEXMETHOD);
        json.put("HasContextMethod", HASCONTEXTMETHOD);
        json.put("HasChecksumMethod", HASCHECKSUMMETHOD);
        json.put("HasDictionary", HASDICTIONARY);
        return json;
    }
    //</editor-fold>
}
