/*
 * Finds personal data in text with OpenNLP finders and turns each match into a PIIData record with
 * a score and pass flags. Dictionary matches come as token spans and regex matches as character
 * spans. Both are sorted by start before mapping, and token spans are turned into character
 * offsets through CustomDictionaryNameFinder.findTokenSpans. A regex score starts from the
 * scorer's regex score and gains the no-checksum, context and checksum parts as each check
 * applies; context comes from a per-class context dictionary or from nearness to earlier results.
 * OCR helpers use the static OCRCHARS table to list the allowed swaps at each position and expand
 * them into candidate strings. Implementations must supply findPII and may override getFinder and
 * findRegexPII, which return null by default.
 */
package com.norvatia.pii;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;
import com.norvatia.pii.models.ZContextModel;
import com.norvatia.pii.tools.CustomDictionaryNameFinder;
import com.norvatia.pii.tools.SpellChecker;
import com.norvatia.pii.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public interface  PIIFinder {
	/**
	 * Maps a character to the look-alike characters replacePossibleCharacters may swap in; shared
	 * by every implementation, empty until loadOcrChars fills it, and kept in insertion order by
	 * the LinkedHashMap.
	 */
	public static final HashMap<Character,ArrayList<Character>> OCRCHARS = new LinkedHashMap<Character,ArrayList<Character>>();
	/**
	 * Largest character distance, in either direction, at which a regex match still counts as near
	 * an earlier result in mapToRegexPIIDataWithRange.
	 */
	public static final int CONTEXTRANGE = 100 ;  
	public static final Logger LOGGER = Logger.getLogger (PIIFinder.class.getName ());
	
	/**
	 * Fills OCRCHARS only while it is empty, so repeated calls add nothing; until it runs,
	 * OCRCHARS.get returns null and replacePossibleCharacters records only Z-slot swaps and the -1
	 * entry.
	 */
	public static void loadOcrChars(){
		if(OCRCHARS.size() == 0){
			OCRCHARS.put('8',new ArrayList<Character>(Arrays.asList('B')));
			OCRCHARS.put('B',new ArrayList<Character>(Arrays.asList('8')));
			OCRCHARS.put('D',new ArrayList<Character>(Arrays.asList('0','O','o')));
			OCRCHARS.put('0',new ArrayList<Character>(Arrays.asList('O','o')));
			OCRCHARS.put('O',new ArrayList<Character>(Arrays.asList('0','o')));
			OCRCHARS.put('o',new ArrayList<Character>(Arrays.asList('O','0')));
			OCRCHARS.put('I',new ArrayList<Character>(Arrays.asList('1','i')));
			OCRCHARS.put('i',new ArrayList<Character>(Arrays.asList('1','I')));
			OCRCHARS.put('1',new ArrayList<Character>(Arrays.asList('I','l','i')));
			OCRCHARS.put('J',new ArrayList<Character>(Arrays.asList('1')));
			OCRCHARS.put('j',new ArrayList<Character>(Arrays.asList('1')));
			OCRCHARS.put('Q',new ArrayList<Character>(Arrays.asList('O','0','o')));
			OCRCHARS.put('q',new ArrayList<Character>(Arrays.asList('O','0','o','9')));
			OCRCHARS.put('S',new ArrayList<Character>(Arrays.asList('5')));
			OCRCHARS.put('s',new ArrayList<Character>(Arrays.asList('5')));
			OCRCHARS.put('5',new ArrayList<Character>(Arrays.asList('S','s')));
			OCRCHARS.put('Z',new ArrayList<Character>(Arrays.asList('2')));
			OCRCHARS.put('z',new ArrayList<Character>(Arrays.asList('2')));
			OCRCHARS.put('2',new ArrayList<Character>(Arrays.asList('Z','z')));
			OCRCHARS.put('b',new ArrayList<Character>(Arrays.asList('6')));
			OCRCHARS.put('6',new ArrayList<Character>(Arrays.asList('b')));
			OCRCHARS.put('g',new ArrayList<Character>(Arrays.asList('9')));
			OCRCHARS.put('9',new ArrayList<Character>(Arrays.asList('g')));
			OCRCHARS.put('l',new ArrayList<Character>(Arrays.asList('1')));
			OCRCHARS.put('y',new ArrayList<Character>(Arrays.asList('9')));
			OCRCHARS.put('Y',new ArrayList<Character>(Arrays.asList('9')));
			}
	}
	/**
	 * Builds every string reachable by putting one of the listed characters at each mapped index,
	 * by depth-first recursion that sets a character, recurses to index + 1 and restores it.
	 * current must start as a copy of str, since the restore reads current.charAt(index). Mapped
	 * positions never keep their own character, and keys below the starting index, such as the -1
	 * entry, are never visited. Example: "S0" with {0:[5], 1:[O, o]} adds "5O" then "5o"; the
	 * count is the product of the list sizes.
	 */
	public default void generateCombos(String str, Map<Integer, List<Character>> replacements, 
										    int index, StringBuilder current, List<String> results) {
										        // If we have processed all characters in the string, add the current combination
										        if (index >= str.length()) {
										            results.add(current.toString());
										            return;
										        }
										
										        // Check if the current index is in the replacements map
										        if (replacements.containsKey(index)) {
										            List<Character> replacementValues = replacements.get(index);
										            for (Character replacement : replacementValues) {
										                char originalChar = current.charAt(index);
										
										                // Replace the character
										                current.setCharAt(index, replacement);
										
										                // Recurse to the next character
										                generateCombos(str, replacements, index + 1, current, results);
										
										                // Backtrack the change
										                current.setCharAt(index, originalChar);
										            }
										        } else {
										            // No replacement, just move to the next character
										            generateCombos(str, replacements, index + 1, current, results);
										        }
	}

	
		/**
		 * Compares value with struct, a per-position type code, and returns the repairable
		 * positions with their replacement characters plus a -1 summary entry. struct must have at
		 * least value.length() entries; a code other than NU, AL, AN or Z leaves the position
		 * neither counted as fitting nor repaired.
		 */
		public default Map<Integer, List<Character>> replacePossibleCharacters(String struct[], String value) throws PIIException{
										Map<Integer,List<Character>> replacements = new HashMap<Integer,List<Character>>();
										int corValTemp = 0; 
										for(int i=0;i<value.length();i++){
										// found is false for a position that does not fit; its
										// swap list is stored only when repCh also holds
										// characters.
										boolean found = true;
										Character oldCh = value.charAt(i);
										List<Character> repCh = new ArrayList<Character>();
										// In an NU slot any character that is not a letter counts
										// as fitting, punctuation included, and in an AL slot any
										// character that is not a digit does.
										if("NU".equals(struct[i])){
											if(Character.isAlphabetic(oldCh)){
												repCh = OCRCHARS.get(oldCh);
												//keep only the replacements that are digits
												
												repCh = filterReplacement(repCh, c -> Character.isDigit(c));
												// A letter in a digit slot is repairable only if
												// OCRCHARS lists a digit for it, e.g. 'O' gives [0];
												// 'A' has no entry and stays unrepaired.
												found = (repCh == null || repCh.isEmpty());
												
											}else{
												corValTemp++;
											}
										}else if("AL".equals(struct[i])){
											if(Character.isDigit(oldCh)){
												repCh = OCRCHARS.get(oldCh);
												//keep only the replacements that are letters
												
												repCh = filterReplacement(repCh, c -> Character.isAlphabetic(c));
												// Likewise a digit in a letter slot: '8' gives [B],
												// while '3' has no entry and stays unrepaired.
												found = (repCh == null || repCh.isEmpty());
												
											}else{
												corValTemp++;
											}
										}else if("AN".equals(struct[i])){
											// In an AN slot any letter or digit fits; anything
											// else ends the scan at once and returns only a -1
											// entry of '1', with no positions.
											if (Character.isDigit(oldCh) || Character.isAlphabetic(oldCh)) {corValTemp++;}
											else { found =false;replacements.put(-1, new ArrayList<>(Arrays.asList('1'))); return replacements;}
										}else if(struct[i].equals("Z")){
											ArrayList<String> checkChar = new ArrayList<String>();
											checkChar.add("z");checkChar.add("Z");checkChar.add("2");
											if(!(checkChar.contains(String.valueOf(oldCh)))){
												found = false;
											}else if(String.valueOf(oldCh).equals("Z")){
												corValTemp++;
											}else{found = false; repCh.clear();repCh.add('Z');}												
										}
										
											if(!found && repCh != null && repCh.size() != 0){
												replacements.put(i,repCh);
											}
										}
										// The -1 entry sums up the result: '0' when every position
										// fits, '2' when each misfit got a swap list, '1'
										// otherwise; replacements.size() is read before -1 is
										// added. Example: struct [AL, NU, NU] and value "B8O": B
										// and 8 fit, O gets [0], and 3 - 2 = 1 equals one stored
										// swap, so -1 maps to '2'.
										List<Character> missedCount = new ArrayList<>();
										if(corValTemp==value.length()) {missedCount.add('0');}
										else if((value.length() - corValTemp)==replacements.size()) {missedCount.add('2');}
										else {missedCount.add('1');}
										replacements.put(-1, missedCount);
										return replacements;
										
}
		
		/**
		 * Returns a new list of the kept characters, or an immutable empty list for null or empty
		 * input, so a null from OCRCHARS.get acts like having no look-alikes.
		 */
		default List<Character> filterReplacement (List<Character> repCh, Predicate<Character> filter){
			if(repCh != null && !repCh.isEmpty()){
				return repCh.stream().filter(filter).collect(Collectors.toList());
				}
			return Collections.emptyList();
		}
		
		/**
		 * Returns null unless an implementation overrides it; with null, findDictionaryPII fails
		 * inside fetchDictSpanFromTokens with INTERNAL_DICT_ERROR.
		 */
		default DictionaryNameFinder getFinder(){
			return null ;
			
		};
		
		/**
		 * A copy of the tokens is trimmed first so that dictionary entries match words next to
		 * punctuation; the caller's array, which the other finders read, is left as it is.
		 * getFinder() is called twice, so it must return the same finder each time or the adaptive
		 * data is cleared on a different object.
		 */
		public default List<PIIData> findDictionaryPII(String[]token,String content, double score) throws PIIException {									
									try 
									{
									 	token = token.clone();
									 	trimTokens(token);
										String[] found = null;
										Span[] allSpan =null;
										DictionaryNameFinder  finder = getFinder();									
										allSpan = fetchDictSpanFromTokens(finder, token);								
										found = Span.spansToStrings(allSpan, token);
										List<PIIData> result = mapToDictPIIData(found , allSpan, CustomDictionaryNameFinder.findTokenSpans(token, content), score);
										getFinder().clearAdaptiveData();									 								
										return result ;
									}catch(PIIException e) {
										throw e;
									}catch(Exception e) {
										// Any other failure, such as a span whose token index has
										// no token span, is wrapped as INTERNAL_DICT_ERROR.
										LOGGER.log(Level.SEVERE,"Error processing Dictionary finder : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_DICT_ERROR,"Error processing Dictionary finder", e);
									}
								}
								
		/**
		 * Strips, in place, leading and trailing characters that are neither letters nor digits,
		 * scanning from both ends at once and stopping once both edges are found. Example:
		 * "(John)," becomes "John". A token with no letter or digit keeps its full text, and an
		 * empty token stays empty.
		 */
		public default void trimTokens(String[] token) {
									 int stLim, enLim ;
									 for(int lim =0;lim<token.length;lim++ ) {
										 stLim = 0 ;
										 boolean stCheck=false,enCheck=false ;
										 enLim =token[lim].length();

										 for(int ind=0;ind<token[lim].length();ind++ )
										 {
										 if ((!stCheck||!enCheck))
										 	{
										 if (!stCheck&&(Character.isAlphabetic(token[lim].charAt(ind))|| Character.isDigit(token[lim].charAt(ind)))) {
											 {stLim=ind;
											 stCheck=true;
											 }
										 }
										 if (!enCheck&&(Character.isAlphabetic(token[lim].charAt(token[lim].length() - 1 - ind)) ||
										           Character.isDigit(token[lim].charAt(token[lim].length() - 1 - ind)))) {
											 // enLim is exclusive: the last fitting character sits
											 // at length - 1 - ind, so the cut falls one past it.
											 enLim=token[lim].length() - ind ;
											 enCheck=true ;
										 }
										 	
										 	}
										 else
										 {break;}
										 }
										 token[lim] = token[lim].substring(stLim,enLim);}
									}
		/**
		 * found, allSpan and tokenSpans must line up: found[i] is the text of allSpan[i], whose
		 * token indices index tokenSpans. Each record keeps the token range as word indices and
		 * the character range as start and end.
		 */
		public default List<PIIData> mapToDictPIIData(String found[] , Span[] allSpan, Span[] tokenSpans, double score) throws PIIException{
									int start, end;
									List<PIIData> result = new ArrayList<PIIData>();
									for(int i=0;i<found.length;i++){
										PIIData pii = new PIIData();
										pii.setText(found[i]);	
										pii.setScore(score);																
										start = allSpan[i].getStart(); 
										end = allSpan[i].getEnd();										
										pii.setStartWordIndex(start);
										pii.setEndWordIndex(end);		
										// Character offsets are those of the first and last
										// token of the match in the content.
										start = tokenSpans[start].getStart();
										// Token span ends are exclusive, so end - 1 is the last
										// token; e.g. tokens [2, 4) take characters from token 2's
										// start to token 3's end.
										end = tokenSpans[end - 1].getEnd();
										pii.setPasssDict(PassType.TRUE);
										pii.setStartIndex(start);
										pii.setEndIndex(end);
										
										result.add(pii);
									}
									return result;									
	}
									
		/**
		 * Returns the two numbers of a "digits..digits" pattern, e.g. "3..7" gives [3, 7];
		 * splitting on '.' leaves an empty part between the dots, which the filter drops. Each
		 * match replaces the list, so only the last match counts, and no match gives an empty
		 * list; a digit run beyond int range throws NumberFormatException.
		 */
		public default List<Integer> spanFilter(String input) {
									
									String regex = "\\d+\\.{2}\\d+"; 
									Pattern pattern = Pattern.compile(regex);
									Matcher matcher = pattern.matcher(input);
									List<Integer>indexRange=new ArrayList<>();
									while (matcher.find()) {
									String find = matcher.group(); 
									

									indexRange =Arrays.asList(find.split("[.]"))
											 			.stream()
											 			.filter(i -> !i.trim().isEmpty())
											 			.map(i->Integer.valueOf(i))
											 			.collect(Collectors.toList());
									
									}
									return indexRange;
									
									
	}
		/**
		 * Keeps each record whose word range [start, end) holds at least one noun tag NN, NNP or
		 * NNPS, read from posTags at those word indices; the break stops a record being added
		 * twice. A null posTags returns the input list itself.
		 */
		public default List<PIIData> findTaggedPII (List<PIIData> result,String posTags[]){
									if(posTags == null ) return result;
									List<PIIData> results = new ArrayList<>();
									for(PIIData pii : result) {
										
										int wordStartIndex = pii.getStartWordIndex();
										int wordEndIndex = pii.getEndWordIndex();
										try {
											for(int inx = wordStartIndex;inx<wordEndIndex;inx++ ) {
											 String value = posTags[inx];
											 
											 if(value.equals("NN") || value.equals("NNP") || value.equals("NNPS")) {
												 results.add(pii);
												 break;
											 }
										}
									}catch (Exception e) {
										LOGGER.log(Level.SEVERE,"Error processing POS : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
									}
								}
									return results ;
									
	}
		
		/**
		 * Runs the regex finder over content and gives every match the same base score: the regex
		 * score, plus the no-checksum score when there is no checksum method, plus the context
		 * score once when any context phrase is found. Context is looked up only when the class
		 * has a context method and the regex found something, and its hits are stored beside the
		 * matches. Checksum scores are added per match later, in mapToRegexPIIData.
		 */
		public default PII findUsingSpanContextAndChecksum(RegexNameFinder finder,String[] tokens,String content,PIIScorer scorer,boolean hasChecksumMethod,Optional<Function<String, PassType>> validator,boolean hasContextMethod, boolean loadFromResource, boolean fetchWholeContext) throws PIIException {
									try{
										boolean setPassContType = false ; 
										double regScore =0.0 ;
										regScore = scorer.getRegexScore();
										if(!hasChecksumMethod) regScore = MathUtils.add(regScore, scorer.getNoChecksumScore());
										PII resultPII = new  PII();
										Span spans[] = fetchRegexSpanFromText(finder,content);
										if(hasContextMethod && spans!= null && spans.length > 0)  {
											List<PIIData> fetchedContext = findContextPII(tokens,content,loadFromResource , scorer.getContextScore(), fetchWholeContext);
											if(fetchedContext != null && fetchedContext.size() > 0 )
											{										
											regScore= MathUtils.add(regScore, scorer.getContextScore());
											setPassContType = true ; 
											resultPII.setContextPII(fetchedContext);
											}
										}
										// Regex spans are character offsets, so the texts are cut
										// straight from content.
										String found[] = Span.spansToStrings(spans, content);
										List<PIIData> result = mapToRegexPIIData(spans , found, content,regScore, hasContextMethod, setPassContType,hasChecksumMethod,validator,scorer); 
										finder.clearAdaptiveData();
										resultPII.setNonDictPII(result);
										return resultPII;
										
									}catch(PIIException e) {
										throw e;
									}catch(Exception e) {
										LOGGER.log(Level.SEVERE,"Error processing regex finder : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_REGEX_ERROR,"Error processing regex finder", e);
									}
	}
		/**
		 * Builds one record per regex span; the word index fields get the same character offsets
		 * as start and end. passCont is set only when the class has a context method, and
		 * otherwise keeps PIIData's default. The checksum runs only when hasChecksumMethod is true
		 * and a validator is present, and it may change the score.
		 */
		public default List<PIIData> mapToRegexPIIData(Span spans[] ,String found[], String content,double regScore , boolean hasContextMethod, boolean setPassContType,boolean hasChecksumMethod,Optional<Function<String, PassType>> validator,PIIScorer scorer) throws PIIException{
									List<PIIData> result = new ArrayList<PIIData>();
									int start,end;									
									for(int i=0;i<found.length;i++){
										PIIData pii = new PIIData();	
										start = spans[i].getStart(); 
										end = spans[i].getEnd();
										pii.setStartWordIndex(start);
										pii.setEndWordIndex(end);	
										pii.setText(found[i]);	
										pii.setScore(regScore);
										pii.setStartIndex(start);
										pii.setEndIndex(end);

										if(hasContextMethod){
											if (setPassContType) pii.setPassCont(PassType.TRUE);
											else	pii.setPassCont(PassType.FALSE);
										}
										if(hasChecksumMethod && validator.isPresent())//check if the checksum validation method added and reacts on the input
										{
											pii = applyChecksumValidation(pii,found[i],validator,scorer);
										}
										pii.setPassReg(PassType.TRUE);
										result.add(pii);

									}
									return result;									

	}
		
		/**
		 * Applies the validator to the matched text and adds the matching scorer score:
		 * getPosChecksumScore for TRUE, getNegChecksumScore for FALSE, getNoChecksumScore for
		 * NONE; ERROR sets the flag and leaves the score alone. An empty Optional, a null result
		 * or a throwing validator all end in INTERNAL_CHECKSUM_ERROR.
		 */
		public default PIIData applyChecksumValidation (PIIData pii,String value,Optional<Function<String, PassType>> validator,PIIScorer scorer) throws PIIException
		{
									try
									{
									PassType result  = validator.get().apply(value);
									switch(result){
									case TRUE: pii.setPassCheck(PassType.TRUE);pii.setScore(MathUtils.add(pii.getScore(),scorer.getPosChecksumScore()));
									break;
									case FALSE: pii.setPassCheck(PassType.FALSE);pii.setScore(MathUtils.add(pii.getScore(),scorer.getNegChecksumScore()));; 
									break;
									case NONE: pii.setPassCheck(PassType.NONE);pii.setScore(MathUtils.add(pii.getScore(),scorer.getNoChecksumScore()));
									break ; 
									case ERROR: pii.setPassCheck(PassType.ERROR); 
									break ; 
									}
									return pii ; 
									}catch(Exception e) 
									{
										LOGGER.log(Level.SEVERE,"Error processing checksum validation method : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_CHECKSUM_ERROR,"Error processing checksum validation method", e);
									}
									
		}		
		/**
		 * Like findUsingSpanContextAndChecksum, but context is judged by nearness to the given
		 * earlier results rather than a context dictionary, and no checksum runs;
		 * hasChecksumMethod only decides whether the no-checksum score is added.
		 */
		public default List<PIIData> findUsingSpanInRange(List<PIIData> results , RegexNameFinder finder,String[] tokens,String content,PIIScorer scorer,boolean hasChecksumMethod,boolean hasContextMethod) throws PIIException {
									try
									{
									double regScore =0.0 ;
									regScore = scorer.getRegexScore();
									if(!hasChecksumMethod) regScore = MathUtils.add(regScore, scorer.getNoChecksumScore());
									Span spans[] = fetchRegexSpanFromText(finder,content);
									String found[] = Span.spansToStrings(spans, content);
									List<PIIData> result = mapToRegexPIIDataWithRange(results,spans , found, content,scorer,regScore , hasContextMethod); 
									finder.clearAdaptiveData();
									return result;										
									}catch(PIIException e) {
										throw e;
									}catch(Exception e) {
										LOGGER.log(Level.SEVERE,"Error processing regex span in window range : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_REGEX_ERROR,"Error processing regex span in window range ", e);
									}
}
	
		/**
		 * A match gains the context score and passCont TRUE when the class has a context method
		 * and the match lies within CONTEXTRANGE characters of any earlier result; every other
		 * match gets the base score and passCont FALSE, so an empty results list leaves all
		 * matches FALSE.
		 */
		public default List<PIIData> mapToRegexPIIDataWithRange(List<PIIData> results,Span spans[] ,String found[], String content,PIIScorer scorer,double regScore , boolean hasContextMethod) throws PIIException{
									List<PIIData> result = new ArrayList<PIIData>();
									int start,end;									
									for(int i=0;i<found.length;i++){
										PIIData pii = new PIIData();	
										start = spans[i].getStart(); 
										end = spans[i].getEnd();
										pii.setStartWordIndex(start);
										pii.setEndWordIndex(end);	
										pii.setText(found[i]);										
										pii.setStartIndex(start);
										pii.setEndIndex(end);
										boolean withInRange = false;

									    // Iterating through results to check if any of them lies close to the current match
									    for (PIIData existingPii : results) {
									        int existingEnd = existingPii.getEndIndex();
									        int existingStart = existingPii.getStartIndex();

									        // Check if the current regex match lies within the context range of the existing PII text
									        if (Math.abs(start - existingEnd) <= CONTEXTRANGE || Math.abs(end - existingStart) <= CONTEXTRANGE) {
									            withInRange = true;
									            break;
									        }
									    }
										if(hasContextMethod && withInRange){
											pii.setScore(MathUtils.add(regScore, scorer.getContextScore()));
											pii.setPassCont(PassType.TRUE);
										}
										else{
											pii.setScore(regScore);
											pii.setPassCont(PassType.FALSE);
										}										
										pii.setPassReg(PassType.TRUE);
										result.add(pii);

									}
									return result;									

	}
		
		/**
		 * Returns null unless an implementation overrides it.
		 */
		public default PII findRegexPII() throws PIIException {
									return null ;
									
		}
		
		/**
		 * Finds phrases from this class's context dictionary in tokens, loaded through
		 * ZContextModel. The key is the runtime class's canonical name with the
		 * com.norvatia.pii.regexes. prefix removed, so com.norvatia.pii.regexes.X looks up X and
		 * classes elsewhere use their full name. A missing key or an empty dictionary gives an
		 * empty list.
		 */
		public default List<PIIData> findContextPII(String[] tokens ,String content, boolean loadFromResource, double score,boolean fetchWholeContext) throws PIIException {
									List<PIIData> result = new ArrayList<PIIData>();
									try
									{
										String clazz = getClass().getCanonicalName().replace("com.norvatia.pii.regexes.", "");
										if(!ZContextModel.getInstance(loadFromResource,clazz).getDictionaryModel().containsKey(clazz))
										{
											return result ;
										}
										if(ZContextModel.getInstance(loadFromResource,clazz).getDictionaryModel(clazz).size() >0 ){
											CustomDictionaryNameFinder finder =  new CustomDictionaryNameFinder(ZContextModel.getInstance(loadFromResource,clazz).getDictionaryModel(clazz)); 
											int start,end;
											Span[] spans = finder.findMatchedContext(tokens,fetchWholeContext);	 
											spans = Arrays.stream(spans)
											     .sorted(Comparator.comparingInt(Span::getStart))
											     .toArray(Span[]::new);
											// Spans are sorted by start, and each is mapped to the
											// characters from its first token to its last.
											Span[] tokenSpans = CustomDictionaryNameFinder.findTokenSpans(tokens, content);
											// Every record gets the same score and passCont TRUE,
											// and its text is cut from content between the first
											// token's start and the last token's end.
											for(int i=0;i<spans.length;i++){
												PIIData pii = new PIIData();											
												pii.setScore(score);
												pii.setPassCont(PassType.TRUE);
												start = spans[i].getStart(); 
												end = spans[i].getEnd();
												start = tokenSpans[start].getStart();
												end = tokenSpans[end - 1].getEnd();
												pii.setStartIndex(start);
												pii.setEndIndex(end);
												pii.setText(content.substring(start, end));
												result.add(pii);
												}	
												finder.clearAdaptiveData();
										}
									return result;	
							}catch(PIIException e){
								throw e;
							}catch(Exception e){
								LOGGER.log(Level.SEVERE,"Error processing context : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
								throw new PIIException(StatusCode.INTERNAL_CONTEXT_ERROR,"Error processing context", e);
							}
		}
		
		/**
		 * Regex spans are sorted by start, so that the matches are reported in text order.
		 */
		public default Span[] fetchRegexSpanFromText( RegexNameFinder finder, String content)throws PIIException {
									try
									{
										// Any failure here, a null finder included, is logged and
										// wrapped as INTERNAL_REGEX_ERROR.
										Span spans[] = finder.find(content);
										spans = Arrays.stream(spans)
											     .sorted(Comparator.comparingInt(Span::getStart))
											     .toArray(Span[]::new);
										return spans;										
									}catch(Exception e){
										LOGGER.log(Level.SEVERE,"Error processing regex spans : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_REGEX_ERROR,"Error processing regex spans", e);
									
								}
		}
		
		/**
		 * Dictionary spans are token indices, sorted by start like the regex spans; any failure, a
		 * null finder included, becomes INTERNAL_DICT_ERROR.
		 */
		public default Span[] fetchDictSpanFromTokens( DictionaryNameFinder finder, String[]token)throws PIIException {
									try
									{
										Span spans[] = finder.find(token);
										spans = Arrays.stream(spans)
											     .sorted(Comparator.comparingInt(Span::getStart))
											     .toArray(Span[]::new);
										return spans;										
									}catch(Exception e){
										LOGGER.log(Level.SEVERE,"Error processing dictionary spans : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
										throw new PIIException(StatusCode.INTERNAL_DICT_ERROR,"Error processing dictionary spans", e);
									
								}
		}
		
		
		/**
		 * Drops records whose text is only ASCII letters and that SpellChecker.spell accepts; text
		 * that is empty or has digits, spaces, punctuation or other letters is kept. The result is
		 * a new list and the caller's list is left as it is; a null text fails as
		 * INTERNAL_SERVER_ERROR.
		 */
		public default List<PIIData> remWhiteWord (List<PIIData> result) throws PIIException{
							try
							{
								     result = result.stream().filter( i -> {
										String text = i.getText();
										if (text.matches("[A-Za-z]+"))
										{
											if(SpellChecker.spell(text)){
												
											return false;
											}
											else
											{
											return true ;
											}
										}
										else{
												return true;
										}
										}).collect(Collectors.toList());	
								return result;										
							}catch(Exception e){
								LOGGER.log(Level.SEVERE,"Error processing spell checker : " + e.getClass().getSimpleName() + " - "+  e.getMessage(),e);
								throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR,"Error processing spell checker ", e);
							}
}		
/**
 * Character index of the first occurrence of token at or after index, or -1 when there is none.
 */
public default  int findStartIndexOfWord(String token,int index, String content)throws PIIException{
							return content.indexOf(token, index);
}								
/**
 * Start of that occurrence plus the token's length, i.e. the index just past it.
 */
public default int findEndIndexOfWord(String token,int index, String content)throws PIIException{
							return content.indexOf(token, index) + token.length();
}

/**
 * The only method with no default body, so every implementation must provide it.
 */
public PII findPII()throws PIIException ;

/**
 * Returns the given list itself unless an implementation overrides it.
 */
public default List<PIIData> findCheckSumPII(List<PIIData> list)throws PIIException{
	return list ; 
};
}//interface
