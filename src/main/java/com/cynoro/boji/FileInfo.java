/*
 * Pairs a file name with an integer size; two instances are equal when both name and size match.
 */
package com.cynoro.boji;

public class FileInfo {

    private String name;
    private int size;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String toString() {
        return new StringBuffer().append("Name: ").append(name).append(" | Size: ").append(size).toString();
    }

    public boolean equals(Object object) {
        FileInfo other = (FileInfo) object;

        return (other.name.equals(name) && other.size == size);
    }

    /**
     * Package-private, so only code in com.cynoro.boji can create these.
     */
    FileInfo(String name, int size) {
        this.name = name;
        this.size = size;
    }

}
