/*
 * Holds the address and port of an axis input source and renders them in the brace-and-quote
 * argument syntax under the type tag "axis". The public constructors pass a null id up through the
 * protected one, whose id parameter is the only way to set it. A source built without autoStart
 * defaults to false.
 */
package com.cynoro.boji;

public class AxisConfiguration extends SourceConfiguration {

    private String address;
    private int port;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /**
     * Quotes only the address, leaving the port as a bare number, e.g. address cam and port 554
     * give {"cam",554}.
     */
    protected String formatConf() {
        return new StringBuffer().append("{\"").append(address).append("\",").
                append(port).append('}').toString();
    }

    protected String formatType() {
        return "axis";
    }

    public String toString() {
        return new StringBuffer().append(super.toString()).append("AXIS input - ").
                append("address:").append(address).append(" port:").append(port).
                toString();
    }

    /**
     * Requires the inherited fields to match as well as port and address, so two inputs at the
     * same endpoint but with different names are not equal.
     */
    public boolean equals(Object object) {
        if (!(object instanceof AxisConfiguration)) {
            return false;
        }
        AxisConfiguration axis = (AxisConfiguration)object;
        return (super.equals(object) && port == axis.port &&
                address.equals(axis.address));
    }

    protected AxisConfiguration(String id, String name, String address, int port, boolean autoStart) {
        super(id, name, autoStart);
        this.address = address;
        this.port = port;
    }

    public AxisConfiguration(String name, String address, int port, boolean autoStart) {
        this(null, name, address, port, autoStart);
    }

    public AxisConfiguration(String name, String address, int port) {
        this(name, address, port, false);
    }
}
