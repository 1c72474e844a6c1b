/*
 * Holds one process-wide en_US Hunspell spell checker, built lazily by loadSpellChecker and
 * queried by spell. Loading reads the .aff and .dic files from the directory named by the zpii.dir
 * system property, or by models.dir when zpii.dir is unset. It gives the Lucene Dictionary a fresh
 * temporary directory under java.io.tmpdir for its working files.
 */
package com.norvatia.pii.tools;

import com.norvatia.pii.exceptions.PIIException;
import com.norvatia.pii.exceptions.StatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class SpellChecker {
	private static Hunspell spellChecker = null;

	public static void loadSpellChecker() throws PIIException {
		// Once a checker exists, later calls do nothing. A failed load leaves the field null, so
		// the next call starts over.
		if (spellChecker == null) {
			String resPath = null;
			if (System.getProperty("zpii.dir") != null) {
				resPath = System.getProperty("zpii.dir") + File.separator;
			} else {
				resPath = System.getProperty("models.dir") + File.separator;
			}
			Path dirOldPath = Paths.get(System.getProperty("java.io.tmpdir"));
			Path dirNewPath = null;
			Directory tempDir = null;
			// Directories whose names start with Hunspell are first removed from the temp
			// directory. Files.delete removes only empty directories, so one that still holds
			// files throws, and loading fails with RESOURCE_NOT_FOUND.
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dirOldPath)) {
			    for (Path path : stream) {
			        if (Files.isDirectory(path)) {
			            String y = path.getFileName().toString();
			            if (y.startsWith("Hunspell")) {
			                Files.delete(path);
			            }
			        }
			    }
			} catch (IOException e) {
				throw new PIIException(StatusCode.RESOURCE_NOT_FOUND, "Unable to load spell checker file", e);
			}
			FSDirectory directory;
			try {
				// The new directory gets the same prefix, so a later load will try to remove it.
				dirNewPath = Files.createTempDirectory(dirOldPath, "Hunspell");
				directory = FSDirectory.open(dirNewPath);
			} catch (IOException e) {
				throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error while creating tempDir", e);
			}
			String dictPath = resPath + File.separator + "en_US.dic";
			String affPath = resPath + File.separator + "en_US.aff";
			Dictionary dictionary = null;
			try (FileInputStream affStream = new FileInputStream(affPath);
				FileInputStream dictStream = new FileInputStream(dictPath)) {
				dictionary = new Dictionary(directory, "hunspell", affStream, dictStream);
			} catch (Exception e) {
				throw new PIIException(StatusCode.INTERNAL_SERVER_ERROR, "Error while initializing spell checker model", e);
			}
			spellChecker = new Hunspell(dictionary);
			setSpellChecker(spellChecker);
		}
	}

	/**
	 * Any exception counts as misspelled. Before a successful loadSpellChecker the field is null,
	 * so every word returns false.
	 */
	public static boolean spell(String word) {
		try {
			 return spellChecker.spell(word);
		} catch (Exception e) {
			return false;
		}
	}

	private static void setSpellChecker(Hunspell spellChecker) {
		SpellChecker.spellChecker = spellChecker;
	}
}
