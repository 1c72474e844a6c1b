package com.norvatia.pii;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;
import com.norvatia.pii.models.ZContextModel;
import com.norvatia.pii.tools.Pos;
import com.norvatia.pii.utils.PIIUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * PII Query
 * 
 * <p>
 * PII Query identifies the different PII exist in the given content with the PIIType list.
 * 
 * </p>
 *
 */
public class PIIQuery {
  private String[] data;

  private String content;
  /**
   * PII Types list
   * <p>
   * String format of the PIIType list
   * </p>
   */
  private List<String> types;
  private String[] posTags; //Stores the POS Tags of the given data
  private static List<String> tagFinders; //Stores the PII Types need POS Tagging
  private static Pos posCore; //Pos Util instance
  private Pos pos; //Pos Util instance

  /**
   * PIIScorer
   * 
   * @see {@link PIIScorer}
   */
  private static PIIScorer scorer;

  private final PIIScorer queryScorer; // Scorer supplied to this query

  private boolean posApplied; // Is POS Tagger supposed to applied

  private final PIIQueryConfig config;

  private final static Logger LOGGER = Logger.getLogger(PIIQuery.class.getName());

  // Static block to load the PII types which supposed to applied along with POS Tagger
  static {
    loadPOSTagFinders();
  }

  /**
   * Constructs the PIIQuery object
   * 
   * 
   * @param {@link List<PIIType>} types PIIType List
   * @param content Content to be classified for PII data
   * @param data Content split into its different words
   * @param scorer {@link PIIScorer} Should be set, if the scoring to be customized
   * @param config {@link PIIQueryConfig} Should be set to apply configs for PII processing
   * 
   * @throws {@link PIIException} If the POS tagger cannot be loaded.
   *
   * 
   */
  public PIIQuery(List<PIIType> types, String content, String[] data, PIIScorer scorer, PIIQueryConfig config) throws PIIException {
    this.config = config;
    setPIITypes(types);
    setData(data);
    setContent(content);
    // posApplied must be set before setPOSTagger, because setPositionTags returns null immediately
    // when it is false.
    this.posApplied = config.isUsePOSTagger();
    this.queryScorer = scorer;
    setScorer(scorer);
    // Runs last, since tagging reads types and data, which are set above.
    setPOSTagger(config.isUsePOSTagger());
  }

  /**
   * To load the PII Types for which pos or NER to be applied
   */
  public static void loadPOSTagFinders() {
    // Fully qualified class names; they must match the values in PIIUtils.dictMap exactly for the
    // tag-finder constructor to be chosen.
    List<String> tag_Finders = new ArrayList<String>(Arrays.asList("com.norvatia.pii.dictionaries.AreaFinder",
        "com.norvatia.pii.dictionaries.CityFinder", "com.norvatia.pii.dictionaries.CountryFinder", "com.norvatia.pii.dictionaries.PlaceFinder",
        "com.norvatia.pii.dictionaries.RegionFinder", "com.norvatia.pii.dictionaries.StateFinder", "com.norvatia.pii.dictionaries.PersonNameFinder",
        "com.norvatia.pii.dictionaries.OccupationFinder", "com.norvatia.pii.dictionaries.OrgFinder"));
    tagFinders = tag_Finders;
  }

  /**
   * To initialize NER Tagger
   * 
   * <p>
   * Creates the shared static {@link Pos} instance.
   * </p>
   * 
   * @param loadFromResource If the Bin resources to be initialized from the jar resources.
   * @throws {@link PIIException}
   */
  public static void initPosTagger(boolean loadFromResource) throws PIIException {
    // Sets the shared static tagger; each query instead builds its own Pos in loadPOSTagger, with
    // the configured timeout.
    Pos pos = new Pos(loadFromResource);
    posCore = pos;
    LOGGER.log(Level.INFO, "Initialized PosTagger");
  }

  /**
   * Sets the named entity recognitions for the content, if to be set based on the PIITypes
   * supplied
   */
  public String[] setPositionTags() throws PIIException {
    if (!posApplied)
      return null;

    String tags[] = null;
    // These names must match the string form of the PIIType values in types; if none is requested,
    // tagging is skipped and null is returned.
    String posTypes[] = new String[] {"Area", "City", "Country", "Place", "Region", "State", "PersonName", "Occupation", "Organization"};
    boolean found = false;
    for (String ptypes : posTypes) {
      if (types.contains(ptypes)) {
        found = true;
        break;
      }
    }
    if (found) {
      try {
        tags = pos.pos(data);
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Error while tagging POS : " + e.getClass().getSimpleName() + " - " + e.getMessage(), e);
        // A tagging failure is not rethrown; POS is switched off for this query and tags stay
        // null, so tag finders run without them.
        this.posApplied = false;
      }
    }
    LOGGER.log(Level.INFO, "POSTags fetched");
    return tags;
  }

  /**
   * Returns the NER identified via the POS Tagger
   * 
   * <p>
   * If the POS tagging is not applied, then this method returns null
   * </p>
   * 
   * @return NER
   */
  public String[] getPositionTags() {
    return this.posTags;
  }

  /**
   * Initializes the PII Classes
   * 
   * <p>
   * Loads the models into the memory for the faster processing
   * </p>
   * 
   * @param loadFromResource {@link Boolean} Specifies if the model to be loaded from the resource
   *        or from the external path
   */
  public static void init(boolean loadFromResource) throws Exception {
    ZContextModel.getInstances(loadFromResource);
    String expReason = "";
    // Every dictionary class is instantiated once with dummy input only to load its models;
    // failures are collected so one bad type does not stop the rest, then reported together.
    for (String key : PIIUtils.dictMap.keySet()) {
      try {
        Class<?> piiClass = Class.forName(PIIUtils.dictMap.get(key));
        if (tagFinders.contains(PIIUtils.dictMap.get(key))) {
          Constructor<?> constructor =
              piiClass.getConstructor(String.class, String[].class, boolean.class, String[].class, PIIScorer.class);
          // Tag finders take an extra String[] tags argument, so their constructor signature
          // differs from other dictionary classes.
          constructor.newInstance(" ", " ".split(" "), loadFromResource, null, null);
        } else {
          Constructor<?> constructor = piiClass.getConstructor(String.class, String[].class, boolean.class, PIIScorer.class);
          // " ".split("") yields a one-element array holding " ", while " ".split(" ") above
          // yields an empty array, so the two warm-up calls pass different word arrays.
          constructor.newInstance(" ", " ".split(""), loadFromResource, null);
        }
      } catch (Exception e) {
        expReason += key + " - " + e.getMessage();
      }
    }
    if (!expReason.isEmpty())
      throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while loading model - PIITYPE : " + expReason, null);
  }

  /**
   * Initializes the PII Class for the specific {@param List<PIIType>}
   * 
   * @param loadFromResource {@link Boolean} Specifies if the model to be loaded from the resource
   *        or from the external path
   */
  public static void init(List<PIIType> list, boolean loadFromResource) throws PIIException {
    String expReason = "";
    for (PIIType key : list) {
      // Matching is case-insensitive against the map keys, and only the first match is used.
      List<String> name = PIIUtils.dictMap.keySet().stream().filter(i -> key.toString().equalsIgnoreCase(i)).collect(Collectors.toList());
      if (name.size() > 0) {
        try {
          Class<?> piiClass = Class.forName(PIIUtils.dictMap.get(name.get(0)));
          if (tagFinders.contains(PIIUtils.dictMap.get(name.get(0)))) {
            Constructor<?> constructor =
                piiClass.getConstructor(String.class, String[].class, boolean.class, String[].class, PIIScorer.class);
            constructor.newInstance(" ", " ".split(" "), loadFromResource, null, null);
          } else {
            Constructor<?> constructor = piiClass.getConstructor(String.class, String[].class, boolean.class, PIIScorer.class);
            constructor.newInstance(" ", " ".split(""), loadFromResource, null);
          }
        } catch (Exception e) {
          // Messages are appended with no separator, so several failures run together in one
          // string.
          expReason += key + " - " + e.getMessage();
        }
      } else if (PIIUtils.regMap.keySet().stream().filter(i -> key.toString().equalsIgnoreCase(i)).count() > 0) {
        try {
          // Load the PII Context model only if the PII requires a context check
          if (PIIUtils.noContextMap.keySet().stream().filter(i -> key.toString().equalsIgnoreCase(i)).count() == 0) {
            String names = PIIUtils.regMap.keySet().stream().filter(i -> key.toString().equalsIgnoreCase(i)).collect(Collectors.toList()).get(0);
            ZContextModel.getInstance(loadFromResource, PIIUtils.regMap.get(names));
          }
        } catch (Exception e) {
          expReason += key + " - " + e.getMessage();
        }
      }
    }
    if (!expReason.isEmpty())
      throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while loading model - PIITYPE : " + expReason, null);
  }

  /**
   * Allocates PII Instance based on the PII Classname
   * 
   * @throws PIIException
   **/
  private Object extractPIIInstance(Class<?> piiClass, String clazz) throws PIIException {
    Object instance = null;

    try {
      // Constructor shape depends on the class name: tag finders take POS tags, "regexes.india"
      // classes also take the OCR flag, other regex classes take the whole-context flag, and the
      // rest take neither.
      if (tagFinders.contains(clazz)) {
        Constructor<?> constructor =
            piiClass.getConstructor(String.class, String[].class, boolean.class, String[].class, PIIScorer.class);
        // getPositionTags() is null when POS is off or tagging failed, so tag finders must accept
        // null tags.
        instance = constructor.newInstance(getContent(), getData(), config.isLoadFromResource(), getPositionTags(), queryScorer);
      } else if (clazz.startsWith("com.norvatia.pii.regexes.india")) {
        Constructor<?> constructor =
            piiClass.getConstructor(String.class, String[].class, boolean.class, boolean.class, boolean.class, PIIScorer.class);
        instance = constructor.newInstance(getContent(), getData(), config.isLoadFromResource(), config.isOcrCorrector(),
            config.isFetchWholeContext(), queryScorer);
      } else if (clazz.startsWith("com.norvatia.pii.regexes")) {
        Constructor<?> constructor =
            piiClass.getConstructor(String.class, String[].class, boolean.class, boolean.class, PIIScorer.class);
        instance = constructor.newInstance(getContent(), getData(), config.isLoadFromResource(), config.isFetchWholeContext(), queryScorer);
      } else {
        Constructor<?> constructor =
            piiClass.getConstructor(String.class, String[].class, boolean.class, PIIScorer.class);
        instance = constructor.newInstance(getContent(), getData(), config.isLoadFromResource(), queryScorer);
      }
      return instance;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Error while PII initialization - PIITYPE: " + clazz, e);
      throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while PII initialization - PIITYPE : " + clazz, e);
    }
  }

  /**
   * Identifies the PII data for the specific PIITypes
   * 
   * <p>
   * Returns the PII content and its confidence values
   * </p>
   * 
   * @return {@link JSONObject} with the classified PIIs and the errors per PII type
   */
  public JSONObject findPII(boolean detailedResult) {
    JSONObject response = new JSONObject();
    JSONObject piis = new JSONObject();
    JSONObject errors = new JSONObject();
    // Each type is handled on its own; any failure is stored under that type's key in the error
    // object and the loop goes on.
    for (String key : types) {
      String clazz = null;
      try {
        // A key present in both maps resolves to the regex class; a key in neither leaves clazz
        // null, and Class.forName then fails into the generic error branch.
        if (PIIUtils.regMap.containsKey(key))
          clazz = PIIUtils.regMap.get(key);
        else
          clazz = PIIUtils.dictMap.get(key);

        // Dynamic function call to the PII detector classes.
        Class<?> piiClass = Class.forName(clazz);
        Object instance = extractPIIInstance(piiClass, clazz);
        PII list = null;
        // Though the method is based on PII subclass, the invocation to the sublcasses will be made
        // based on the respective declared objects
        try {
          // Reflection finds findPII with no parameters on the concrete class and casts the result
          // to PII; a class lacking that method fails here and is reported under its key.
          list = (PII) piiClass.getMethod("findPII", (Class<?>[]) null).invoke(instance, (Object[]) null);
        } catch (InvocationTargetException e) {
          // The detector's own exception arrives wrapped; a PIIException is rethrown so its status
          // code reaches the error entry, and anything else becomes a generic PIIException.
          Exception targetEx = (Exception) e.getTargetException();
          if (targetEx instanceof PIIException) {
            String causeMessage = targetEx.getCause() != null ? targetEx.getCause().getMessage() : targetEx.getMessage();
            LOGGER.log(Level.WARNING, "Internal Exception in findPII " + clazz + causeMessage, targetEx);
            throw (PIIException) targetEx;
          } else {
            LOGGER.log(Level.SEVERE, "Unexpected internal Exception in findPII : " + clazz, targetEx);
            throw new PIIException("Unexpected internal Exception in findPII", targetEx);
          }
        }

        // This query's scorer supplies the threshold, so a query built with a null scorer ends every
        // type in the generic error branch instead of producing results.
        JSONObject json = list.getAsJSON(queryScorer.getThresholdScore(), detailedResult);
        if (json.has("RESULT")) {
          piis.put(key, json.getJSONObject("RESULT"));
        }
        if (json.has("ERROR")) {
          errors.put(key, json.getJSONObject("ERROR"));
        }

      } catch (PIIException e) {
        // Some exceptions carry no message, so toString gives at least the class name.
        String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
        errors.put(key, new JSONObject().put("error", message).put("status", e.getStatusCode().toString()));
      } catch (Exception e) {
        String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
        errors.put(key,
            new JSONObject().put("error", "Unexpected error : " + message).put("status", StatusCode.INTERNAL_SERVER_ERROR.toString()));
        LOGGER.log(Level.SEVERE, "Unexpected exception while processing PII type " + key, e);
      }
    }
    LOGGER.log(Level.INFO, "PII data classified");
    response.put("classified", piis);
    response.put("error", errors);
    return response;
  }

  public boolean isPosApplied() {
    return posApplied;
  }

  public void setPosApplied(boolean posApplied) {
    this.posApplied = posApplied;
  }

  /**
   * Sets the PII type for which the match to be performed by processing the content
   * 
   * 
   * @param piiTypes List of PII types
   */
  public void setPIITypes(List<PIIType> piiTypes) {
    // Types are stored as enum strings, which is what the keys in regMap and dictMap and the names
    // in setPositionTags are compared against.
    List<String> types = piiTypes.stream().map(i -> i.toString()).collect(Collectors.toList());
    this.setTypes(types);
  }

  /**
   * Computes the start offsets of the tag finders; the offsets are not stored.
   */
  public void setIndexPos() {
    List<Integer> indexPosition = new ArrayList<Integer>();
    int ind = 0;
    for (String eachTag : tagFinders) {
      indexPosition.add(ind);
      ind += eachTag.length();
    }
  }

  /**
   * Identifies special properties such as Named Entities of PIIs from the given content
   * 
   * <p>
   * Though it applies for only few PII types, it produces tags to the whole content which correspond
   * to the {@link Pos} Model. The model is loaded via {@link PIIQuery#loadPOSTagger()}
   * 
   * </p>
   * 
   * @param {@link boolean} usePOSTagger
   * @throws {@link PIIException}
   */
  public void setPOSTagger(boolean usePOSTagger) throws PIIException {
    if (usePOSTagger) {
      loadPOSTagger();
      posTags = setPositionTags();
    } else {
      // Clearing both keeps a query with POS off from reusing an earlier tagger or earlier tags.
      this.pos = null;
      this.posTags = null;
    }
  }
  
  public void loadPOSTagger() throws PIIException {
    // A new tagger is built for every query that has POS enabled, using the configured timeout and
    // unit.
    Pos pos = new Pos(config.getPosTimeOut(), config.getTimeUnit(), config.isLoadFromResource());
    this.setPos(pos);
  }

  public Pos getPos() {
    return pos;
  }

  public void setPos(Pos pos) {
    this.pos = pos;
  }

  public String[] getData() {
    return data;
  }

  /**
   * Sets the content splitted by compliment words.
   * 
   * @param data {@link String[]} Content splitted to words
   */
  public void setData(String[] data) {
    this.data = data;
  }

  /**
   * Returns the content to be processed
   */
  public String getContent() {
    return content;
  }

  /**
   * Sets the content
   * 
   * @param content supplied to be processed
   */
  public void setContent(String content) {
    this.content = content;
  }

  /**
   * Returns the {@link List<String>} of {@link PIIType} list set for performing PII Extraction
   * 
   * @return {@link List<String>}
   */
  public List<String> getTypes() {
    return types;
  }

  /**
   * Sets the {@link List<String>} of {@link PIIType}
   * 
   * 
   * <p>
   * Since the PII types are enum and its String format lies within the same to some extent
   * </p>
   * 
   * @param types {@link List<String>}
   */
  public void setTypes(List<String> types) {
    this.types = types;
  }

  public static PIIScorer getScorer() {
    return scorer;
  }

  /**
   * The scorer is static and shared; each PIIQuery keeps the scorer given to its own
   * constructor.
   */
  public static void setScorer(PIIScorer scorer) {
    PIIQuery.scorer = scorer;
  }

  public boolean isOcrCorrector() {
    return config.isOcrCorrector();
  }

  public boolean isFetchWholeContext() {
    return config.isFetchWholeContext();
  }
}
