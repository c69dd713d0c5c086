package com.cynoro.boji;

public interface OutputConfiguration {
    /*Type and configuration strings sent to the BoxCoder when an output is added.*/
    public String getType();

    /**
     * The result is placed verbatim after the type in the add_output arguments.
     */
    public String getConf();

}
