/*
 * Describes an output written to a local file together with what happens when the file exists. The
 * mode is stored as one of three int constants and rendered as the bare words append, overwrite or
 * rename in the configuration tuple.
 */
package com.cynoro.boji;

public class LocalOutputConfiguration implements OutputConfiguration {

    /**
     * The modes are contiguous from 0 to 2, which lets the constructor validate them with a single
     * range check.
     */
    public static final int APPEND = 0;
    public static final int OVERWRITE = 1;
    public static final int RENAME = 2;

    private String file;
    private int append;

    /**
     * The file name is quoted and the mode word is not, e.g. file out.ts with OVERWRITE gives
     * {"out.ts",overwrite}.
     */
    public String getConf() {
        return new StringBuffer().append("{\"").append(file).
                      append("\",").append(printAppend()).append('}').toString();
    }

    /**
     * The default branch is reached only if the mode is outside 0 to 2, which the constructor
     * already rules out.
     */
    private final String printAppend() {
        switch (append) {
            case APPEND:
                return "append";
            case OVERWRITE:
                return "overwrite";
            case RENAME:
                return "rename";
            default:
                throw new AssertionError(new StringBuffer().append("Bad append mode ").append(append).toString());
        }
    }

    public String getType() {
        return "local";
    }

    public String getFile() {
        return file;
    }

    public int getAppend() {
        return append;
    }

    public String toString() {
        return new StringBuffer().append("Local output - File:").append(file).
                append(" Append:").append(printAppend()).toString();
    }

    public boolean equals(Object object) {
        if (!(object instanceof LocalOutputConfiguration)) {
            return false;
        }
        LocalOutputConfiguration other = (LocalOutputConfiguration) object;
        return (file.equals(other.file) && append == other.append);
    }

    /**
     * Throws before assigning anything when the mode is below APPEND or above RENAME, e.g. 3 or
     * -1.
     */
    public LocalOutputConfiguration(String file, int append) {
        if (append < APPEND || append > RENAME) {
            throw new AssertionError(new StringBuffer().append("Bad append mode ").append(append).toString());
        }

        this.file = file;
        this.append = append;

    }
}
