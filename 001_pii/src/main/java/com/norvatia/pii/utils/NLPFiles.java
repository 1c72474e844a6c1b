/*
 * Holds the file names of the model binaries, the context directory and the .aff/.dic pair that
 * the NLP loaders open, as interface constants, which are implicitly public, static and final.
 * NLPUtils.loadPOSModel reads POS_BIN from the classpath root rather than from a file path.
 */
package com.norvatia.pii.utils;

public interface NLPFiles {
    String TOKENIZER_BIN = "en-tokenizer-custom.bin";
    String POS_BIN = "opennlp-en-ud-ewt-pos-1.3-2.5.4.bin";
    String LEMMA_BIN = "en-lemmatizer.bin";
    String SENTENCER_BIN = "en-sent.bin";
    String PERSON_BIN = "person.bin";
    String ORG_BIN = "org.bin";
    String CITY_BIN = "city.bin";
    String STATE_BIN = "state.bin";
    String COUNTRY_BIN = "country.bin";
    String COUNTRY_CODE_BIN = "countrycode.bin";
    String ISO_BIN = "iso.bin";
    String OCCUPATION_BIN = "occupation.bin";
    String REGION_BIN = "region.bin";
    String PINCODE_BIN = "pincode.bin";
    String AREA_BIN = "area.bin";
    String DEGREE_BIN = "degree.bin";
    String PLACE_BIN = "places.bin";
    String ETHNICITY_BIN = "ethnicity.bin";
    String CONTEXT_DIR = "context";
    String AFF_FILE = "en_US.aff";
    String DICT_FILE = "en_US.dic";

}
