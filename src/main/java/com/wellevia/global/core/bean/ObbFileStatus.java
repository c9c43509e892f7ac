/*
 * Gson model for one file entry, filled by reflection under the keys named by @SerializedName.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * State of one expansion (OBB) file of the game.
 */
public class ObbFileStatus {
    @Expose
    @SerializedName("fileName")
    private String fileName;
    /**
     * A long, so values above Integer.MAX_VALUE fit; a missing key leaves 0.
     */
    @Expose
    @SerializedName("fileSize")
    private long fileSize;
    /**
     * mainFile and exist are booleans, false when the key is absent.
     */
    @Expose
    @SerializedName("mainFile")
    private boolean mainFile;
    @Expose
    @SerializedName("exist")
    private boolean exist;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Named getMainFile rather than isMainFile. Gson reads fields, not getters, so the naming does
     * not affect parsing.
     */
    public boolean getMainFile() {
        return mainFile;
    }

    public void setMainFile(boolean mainFile) {
        this.mainFile = mainFile;
    }

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    @Override
    public String toString() {
        // Prints all four fields.
        return "ObbFileStatus{" +
                "fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", mainFile=" + mainFile +
                ", exist=" + exist +
                '}';
    }
}
