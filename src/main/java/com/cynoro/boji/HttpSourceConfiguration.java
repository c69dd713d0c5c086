/*
 * Describes an HTTP input source by host, address, port and request string, and renders them under
 * the type tag "http". As in the other source types, the public constructor passes a null id to
 * the protected one.
 */
package com.cynoro.boji;

public class HttpSourceConfiguration extends SourceConfiguration {

    private String host;
    private String address;
    private int port;
    private String request;

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getRequest() {
        return request;
    }

    /**
     * Quotes host, address and request and leaves port bare, e.g. host h, address a, port 80,
     * request /s give {"h","a",80,"/s"}.
     */
    protected String formatConf() {
        return new StringBuffer().append("{\"").append(host).
                      append("\",\"").append(address).append("\",").append(port).
                      append(",\"").append(request).append("\"}").toString();
    }

    protected String formatType() {
        return "http";
    }

    public String toString() {
        return new StringBuffer().append("HTTP Input - Address:").append(address).
                append(" http://").append(host).append(':').append(port).
                append(request).toString();
    }

    /**
     * Besides the inherited fields, all four HTTP fields must match; the string fields are
     * dereferenced on this object, so they must be non-null.
     */
    public boolean equals(Object object) {
        if (!(object instanceof HttpSourceConfiguration)) {
            return false;
        }
        HttpSourceConfiguration other = (HttpSourceConfiguration) object;
        return (super.equals(object) && host.equals(other.host) &&
                address.equals(other.address) && port == other.port &&
                request.equals(other.request));
    }

    protected HttpSourceConfiguration(String id, String name, String host,
                                      String address, int port, String request,
                                      boolean autoStart) {
        super(id, name, autoStart);

        this.host = host;
        this.address = address;
        this.port = port;
        this.request = request;
    }

    public HttpSourceConfiguration(String name, String host, String address,
                                   int port, String request, boolean autoStart) {
        this(null, name, host, address, port, request, autoStart);
    }
}
