/*
 * Lists the request and reply field names for Google speech recognition. It also sets a default
 * language, a default recognition model and a default speaker range for diarization.
 */
package com.zoho.platformai.ai.constants;

public interface GoogleSpeechConstants {
    String CONFIG = "config";
    String MODEL = "model";
    String LANGUAGE_CODES = "languageCodes";
    String FEATURES = "features";
    String ENABLE_WORD_TIME_OFFSETS = "enableWordTimeOffsets";
    String ENABLE_WORD_CONFIDENCE = "enableWordConfidence";
    String DIARIZATION_CONFIG = "diarizationConfig";
    String MIN_SPEAKER_COUNT = "minSpeakerCount";
    String MAX_SPEAKER_COUNT = "maxSpeakerCount";
    String AUTO_DECODING_CONFIG = "autoDecodingConfig";
    String CONTENT = "content";
    String RESULTS = "results";
    String ALTERNATIVES = "alternatives";
    String TRANSCRIPT = "transcript";
    String WORDS = "words";
    String WORD = "word";
    String START_OFFSET = "startOffset";
    String END_OFFSET = "endOffset";
    String SPEAKER_LABEL = "speakerLabel";
    String SPEAKER_TAG = "speakerTag";
    String DEFAULT_LANGUAGE = "en-US";
    String DEFAULT_TRANSCRIPT_MODEL = "chirp_3";
    String METADATA = "metadata";
    String TOTAL_BILLED_DURATION = "totalBilledDuration";
    /**
     * The default speaker range is 1 to 6. minSpeakerCount must not exceed maxSpeakerCount, so a
     * change to one bound needs the other checked.
     */
    int DEFAULT_MIN_SPEAKER_COUNT = 1;
    int DEFAULT_MAX_SPEAKER_COUNT = 6;
}
