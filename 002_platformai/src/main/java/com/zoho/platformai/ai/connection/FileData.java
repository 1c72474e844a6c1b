package com.zoho.platformai.ai.connection;

import java.io.File;

/**
 * A file part of a multipart request: the form field, the file name sent and the file on disk.
 */
public class FileData {

    private final String fieldName;
    private final String fileName;
    private final String contentType;
    private final File file;

    /**
     * fileName is the name sent in the request and may differ from file.getName().
     */
    public FileData(String fieldName, String fileName, String contentType, File file) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.contentType = contentType;
        this.file = file;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }

    public long getFileSize() {
        // Read from disk on each call. File.length gives 0 for a missing file, so 0 does not prove
        // the file is empty.
        return file.length();
    }
}
