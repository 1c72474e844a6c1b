/*
 * Loads OpenNLP tokenizer, sentence, POS and lemmatizer models and dictionaries, turning I/O
 * failures into PIIException with RESOURCE_NOT_FOUND. Each type has a path overload, which opens
 * the file through loadModel and closes it with try-with-resources, and an InputStream overload,
 * which reads a stream the caller still owns. Two map loaders build name-to-Dictionary maps: one
 * from every visible file in a directory, and one from the regex class names in PIIUtils.regMap.
 */
package com.norvatia.pii.utils;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.lemmatizer.LemmatizerModel;
import opennlp.tools.postag.POSModel;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.TokenizerModel;

public class NLPUtils {
	
	/**
	 * Prints at most two fraction digits with no trailing zeros. For example, 3.14159 gives "3.14"
	 * and 2.5 gives "2.5".
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("#.##");
	
	/**
	 * Returns an open stream that this method never closes, so the caller must close it. Any
	 * failure to open becomes RESOURCE_NOT_FOUND naming the file. The "ended" log line is written
	 * once the file opens, before any model is parsed.
	 */
	private static InputStream loadModel(File file, boolean isLogger) throws PIIException {
		try {
			InputStream modelIn = new FileInputStream(file);
			if (isLogger) {
				Logger.getLogger("NLPUtils").log(Level.INFO,
						"Loading " + file.getName() + " ended");
			}
			return modelIn;
		} catch (Exception e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Model load failed : " + file.getName(), e);
		}
	}

	public static TokenizerModel loadTokenizerModel(String path) throws PIIException {
		// The stream closes when the block exits, whether the parse succeeds or throws; the other
		// path overloads below do the same.
		try (InputStream inputStream = NLPUtils.loadModel(new File(path), true);) {
			TokenizerModel model = new TokenizerModel(inputStream);
			return model;
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	/**
	 * Reads the caller's stream without closing it here.
	 */
	public static TokenizerModel loadTokenizerModel(InputStream inputStream) throws PIIException {
		try {
			return new TokenizerModel(inputStream);
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}
	public static SentenceModel loadSentencerModel(String path) throws PIIException {
		try (InputStream inputStream = NLPUtils.loadModel(new File(path), true);) {
			SentenceModel model = new SentenceModel(inputStream);
			return model;
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static SentenceModel loadSentencerModel(InputStream inputStream) throws PIIException {
		try {
			return new SentenceModel(inputStream);
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static POSModel loadPOSModel(String path) throws PIIException {
		// Reads from the classpath root resource named by NLPFiles.POS_BIN, so that file must be
		// packaged with the application.
		try (InputStream inputStream = NLPUtils.class.getResourceAsStream("/" + NLPFiles.POS_BIN); ) {
			POSModel model = new POSModel(inputStream);
			return model;
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static POSModel loadPOSModel(InputStream inputStream) throws PIIException {
		try {
			return new POSModel(inputStream);
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static LemmatizerModel loadLemmatizerModel(String path) throws PIIException {
		try (InputStream inputStream = NLPUtils.loadModel(new File(path), true);) {
			LemmatizerModel model = new LemmatizerModel(inputStream);
			return model;
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static LemmatizerModel loadLemmatizerModel(InputStream inputStream) throws PIIException {
		try {
			return new LemmatizerModel(inputStream);
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	/**
	 * isLogger goes to loadModel, so a bulk load such as the context directory can skip the
	 * per-file log line.
	 */
	public static Dictionary loadDictionary(String path,boolean isLogger) throws PIIException {
		try (InputStream inputStream = NLPUtils.loadModel(new File(path), isLogger);) {
			Dictionary model = new Dictionary(inputStream);
			return model;
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	public static Dictionary loadDictionary(InputStream inputStream) throws PIIException {
		try {
			return new Dictionary(inputStream);
		} catch (IOException e) {
			throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Error while initializing model", e);
		}
	}

	/**
	 * Keys each dictionary by its file name up to the last dot. For example, city.bin becomes key
	 * "city".
	 */
	public static Map<String, Dictionary> loadContextDictionaryFromPath(String path) throws PIIException {
		Logger.getLogger("NLPUtils").log(Level.INFO, "Loading context model started");
    	Map<String, Dictionary> contextMap = new HashMap<String, Dictionary>();
    	String expReason = "";
		File[] files = new File(path).listFiles();
		for(int i=0; i < files.length; i++){
            if(!files[i].isHidden()){
            	try {
            		contextMap.put(files[i].getName().substring(0, files[i].getName().lastIndexOf(".")), NLPUtils.loadDictionary(files[i].getAbsolutePath(),false));
				} catch (Exception e) {
					expReason = expReason + files[i].getName().substring(0, files[i].getName().lastIndexOf(".")) + " ";
				}
            }
        }
        // Any recorded failure discards the whole map and throws, so the caller gets all
        // dictionaries or none.
        if(!expReason.isEmpty()) {
        	Logger.getLogger("NLPUtils").log(Level.SEVERE, "Model load failed : "+expReason,"NLPUtils");
        	throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Model load failed : "+expReason, null);
        }
        Logger.getLogger("NLPUtils").log(Level.INFO, "Context Model loaded successfully","NLPUtils");
    	return contextMap;
    }
	
	/**
	 * Builds one Dictionary per regex class in PIIUtils.regMap by reading path plus that name plus
	 * ".bin".
	 */
	public static Map<String, Dictionary> loadDictFromRegMap(String path) throws PIIException {
		Map<String, Dictionary> contextMap = new HashMap<String, Dictionary>();
    	// Keeps only regMap values in the com.norvatia.pii.regexes. package; each one maps to a .bin
    	// file under path.
    	List<String> list = PIIUtils.regMap.values().stream().filter(x -> x.contains("com.norvatia.pii.regexes.")).collect(Collectors.toList());
        String[] files = new String[list.size()];
        for(int i=0; i< list.size(); i++) {
        	// The prefix is removed to form the file name, so "com.norvatia.pii.regexes.Foo" becomes
        	// "Foo.bin"; path must end with a separator.
        	files[i] = list.get(i).replace("com.norvatia.pii.regexes.", "") + ".bin";
        }
    	for(int i=0; i < files.length; i++){
    		Dictionary dictionary = null;
    		// Unlike the context loader, the first unreadable file throws at once, and the message
    		// does not name the file.
    		try (FileInputStream inputStream = new FileInputStream(new File(path + files[i]))) {
                dictionary = new Dictionary(inputStream);
            }
            catch(IOException e)
            {
            	throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Model load failed", null);
            }
            // The key is the file name without .bin, for example "Foo.bin" becomes "Foo". A value
            // repeated in regMap loads the same file twice and keeps one entry.
            contextMap.put(files[i].replace(".bin", ""), dictionary);
        }
    	return contextMap;
    }

}
