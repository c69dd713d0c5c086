/*
 * Describes a multicast input source by group address and port, and renders them under the type
 * tag "multicast". Its toString appends "Multicast Source @ address:port" to the inherited text.
 */
package com.cynoro.boji;

public class MulticastSourceConfiguration extends SourceConfiguration {

    private String address;
    private int port;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /**
     * Quotes the address and leaves the port bare, e.g. address g and port 5000 give {"g",5000}.
     */
    protected String formatConf() {
        return new StringBuffer().append("{\"").append(address).append("\",").
                append(port).append('}').toString();
    }

    protected String formatType() {
        return "multicast";
    }

    public String toString() {
        return new StringBuffer().append(super.toString()).
                append("Multicast Source @ ").append(address).append(':').
                append(port).toString();
    }

    /**
     * The inherited fields, port and address must all match.
     */
    public boolean equals(Object object) {
        if (!(object instanceof MulticastSourceConfiguration)) {
            return false;
        }
        MulticastSourceConfiguration other = (MulticastSourceConfiguration) object;
        return (super.equals(object) && other.port == port &&
                other.address.equals(address));
    }

    /**
     * Passes a null id through the protected constructor, which is the only one that sets an id.
     */
    public MulticastSourceConfiguration(String name, String ip, int port,
                                    boolean autoStart) {
        this(null, name, ip, port, autoStart);
    }

    /**
     * Defaults autoStart to false.
     */
    protected MulticastSourceConfiguration(String name, String ip, int port) {
        this(name, ip, port, false);
    }

    protected MulticastSourceConfiguration(String id, String name, String ip, int port,
                                       boolean autoStart) {
        super(id, name, autoStart);
        this.address = ip;
        this.port = port;
    }

}
