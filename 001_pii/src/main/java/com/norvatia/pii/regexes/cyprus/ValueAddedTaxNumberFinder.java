/*
 * Finds Cyprus VAT-style numbers, "CY" followed by eight digits and a letter, in five separator
 * layouts, and checks the trailing letter with a weighted checksum. All five patterns go into one
 * RegexNameFinder. findRegexPII passes that finder, the stored state and validateChecksum to the
 * inherited findUsingSpanContextAndChecksum, then attaches the info JSON. validateChecksum strips
 * the prefix and separators so each layout reduces to the same nine characters before the
 * calculation. Failures inside it are logged and reported as ERROR.
 */
package com.norvatia.pii.regexes.cyprus;

import com.norvatia.pii.PII;
import com.norvatia.pii.PIIFinder;
import com.norvatia.pii.PIIScorer;
import com.norvatia.pii.PassType;
import com.norvatia.pii.exceptions.PIIException;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONObject;

public class ValueAddedTaxNumberFinder implements PIIFinder{
    /**
     * Each of the first four patterns demands the same separator twice, so "CY1234.5678.F" matches
     * VAT1 but "CY1234.5678-F" matches none. An optional space or hyphen may follow CY, and
     * CASE_INSENSITIVE lets "cy" and a lowercase letter match too.
     */
    private final static Pattern VAT1 = Pattern.compile("\\bCY[ -]?\\d{4}[.]\\d{4}[.][A-Z]\\b", Pattern.CASE_INSENSITIVE);
    private final static Pattern VAT2 = Pattern.compile("\\bCY[ -]?\\d{4}[,]\\d{4}[,][A-Z]\\b", Pattern.CASE_INSENSITIVE);
    private final static Pattern VAT3 = Pattern.compile("\\bCY[ -]?\\d{4}[-]\\d{4}[-][A-Z]\\b", Pattern.CASE_INSENSITIVE);
    private final static Pattern VAT4 = Pattern.compile("\\bCY[ -]?\\d{4}[ ]\\d{4}[ ][A-Z]\\b", Pattern.CASE_INSENSITIVE);
    /**
     * The unseparated form, for example "CY12345678F" or "CY 12345678F".
     */
    private final static Pattern VAT5 = Pattern.compile("\\bCY[ -]?\\d{8}[A-Z]\\b", Pattern.CASE_INSENSITIVE);
    private final static boolean HASREGEXMETHOD = true;
    private final static boolean HASCONTEXTMETHOD = true;
    private final static boolean HASCHECKSUMMETHOD = true;
    private final static boolean HASDICTIONARY = false;

    private PIIScorer scorer;
    /**
     * Records exceptions caught in validateChecksum.
     */
    private final static Logger LOGGER = Logger.getLogger(ValueAddedTaxNumberFinder.class.getName());

    private String[] data;
    private String content;
    boolean loadFromResource;
    boolean fetchWholeContext;

    //<editor-fold defaultstate="collapsed" desc="constructor">
    public ValueAddedTaxNumberFinder(String content, String[] data, boolean loadFromResource, boolean fetchWholeContext, PIIScorer scorer) {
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
        Pattern[] patterns = new Pattern[5];
        patterns[0] = VAT1;
        patterns[1] = VAT2;
        patterns[2] = VAT3;
        patterns[3] = VAT4;
        patterns[4] = VAT5;
        // The lower-case label "cyprus vat" becomes the type on each span.
        return new RegexNameFinder(patterns, "cyprus vat");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="find regex pii">
    @Override
    public PII findRegexPII() throws PIIException {
        RegexNameFinder finder = getRegexNameFinder();
        PII finalPII = findUsingSpanContextAndChecksum(finder, getData(), getContent(), scorer, true, Optional.of((Function<String, PassType>) this::validateChecksum), true, this.loadFromResource, this.isFetchWholeContext());
        finalPII.setInfo(getInfoJson());
        return finalPII;
    }
    //</editor-fold>

    private PassType validateChecksum(String textWithSeperat){
        // Hyphens, dots and commas count as punctuation, so after these two calls "CY-1234.5678.F"
        // becomes "CY12345678F".
        String digits = textWithSeperat.replaceAll("\\p{Punct}+" , "").replaceAll("\\s+", "");
        // Drops a leading CY in either case and any remaining non-word characters, leaving
        // "12345678F" in the example above.
        digits = digits.replaceAll("(?i)(^CY)|\\s|\\W", "");
        try{
            String code = digits.substring(0,8);
            // Converts the check letter to 0 for 'A' through 25 for 'Z'; for example, 'F' gives 5.
            int check = Character.toUpperCase(digits.charAt(8)) - 65;
            // Indices 1, 3, 5 and 7 contribute their raw digit value, the character minus '0'.
            int sumOdd = IntStream.range(1,8).filter(i -> i%2==1).map(i -> code.charAt(i) - 48).sum();
            int[] key = {1,0,5,7,9,13,15,17,19,21};
            // Indices 0, 2, 4 and 6 contribute key[digit], the same table the tax number check
            // uses.
            int sumEven = IntStream.range(0,8).filter(i -> i%2==0).map(i -> key[code.charAt(i) - 48]).sum();
            // Worked: "12345678F" gives sumOdd 2+4+6+8 = 20 and sumEven 0+7+13+17 = 37. Then 57 %
            // 26 = 5, which equals the offset of 'F', so the result is TRUE.
            return  (sumOdd + sumEven) % 26 == check ? PassType.TRUE : PassType.FALSE;
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception while processing checksum validation." + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
            return PassType.ERROR;
        }
    }

    /**
     * The regex search with its checksum is the only detection path here.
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
     * The same four flags as the sibling finders, with HasChecksumMethod true to match the
     * validator passed in findRegexPII.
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
