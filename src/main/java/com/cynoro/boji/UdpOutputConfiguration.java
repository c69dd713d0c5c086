package com.cynoro.boji;

/**
 * The configuration for an output on a UDP connection.
 *
 * This defines an output stream and sends it over a UDP socket.
 *
 * <p>A UDP output is described by:</p>
 *
 * <ul>
 * <li> a destination address (multicast or unicast)</li>
 * <li> a port </li>
 * <li> a multicast TTL (ignored if unicast)</li>
 * <li> a maximum bitrate</li>
 * <li> a bitrate analysis window</li>
 * </ul>
 */


public class UdpOutputConfiguration implements OutputConfiguration {

    /**
     * Default value, in bit/s, for the maximum bitrate allowed on that
     * output.
     */
    public static final int DEFAULT_MAX_BITRATE = 15000000;

    /**
     * Default analysis window for the bitrate regulation.
     */
    public static final int DEFAULT_BITRATE_WINDOW = 10;

    private String address;
    private int port;
    private int multicastTtl;
    
    private int maxBitrate;
    private int bitrateWindow;

    public String getType() {
	return "udp";
    }

    public String getAddress() {
	return address;
    }

    public int getPort() {
	return port;
    }

    /**
     * Returns the multicast TTL for this output. Ignored if
     * unicast.
     */
    public int getMulticastTtl() {
	return multicastTtl;
    }


    /**
     * @return the maximum bitrate value set for this output instance.
     */
    public int getMaxBitrate() {
	return maxBitrate;
    }

    /**
     * @return the analysis window for the bitrate control.
     */
    public int getBitrateWindow() {
	return bitrateWindow;
    }

    /**
     * The output configuration is encoded into a String, in order to be
     * passed as parameter to the API function.
     *
     * <code>getConf</code> retrieves this encoding.
     *
     * @return the encoding within a String of that
     * <code>UdpOutputConfiguration</code> object, in the syntax expected
     * by the boji API.
     */
    public String getConf() {
	
	StringBuffer sb = new StringBuffer("{\"");
	sb.append(address).append("\",").append(port).append(',');
	sb.append(multicastTtl).append(',').append(maxBitrate).append(',');
	sb.append(bitrateWindow).append('}');
	return sb.toString();
    }

    /**
     * @param o the <code>UdpOutputConfiguration</code> to compare with
     *         this instance.
     * @return <code>true</code> if <code>o</code> has the same
     *         parameters as this instance.
     */
    public boolean equals(Object o) {
	if (!(o instanceof UdpOutputConfiguration))
	    return false;
	UdpOutputConfiguration u = (UdpOutputConfiguration) o;
	// A null address on the argument throws NullPointerException.
	// No hashCode override accompanies this equals.
	return (u.address.equals(address) && u.port == port
		&& u.multicastTtl == multicastTtl
		&& u.maxBitrate == maxBitrate && u.bitrateWindow == bitrateWindow);
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("UDP output - address: ").append(address);
	sb.append(" port: ").append(port).append(" multicast TTL: ").append(multicastTtl);
	sb.append(" max bitrate: ").append(maxBitrate);
	sb.append(" bitrate window ").append(bitrateWindow);
	return sb.toString();
    }

    
    /**
     * Creates an <code>UdpOutputConfiguration</code> with all parameters given.
     *
     * @param address address to which the stream can be sent
     * @param port port on which the stream should be sent
     * @param multicastTtl only meaningful if address is multicast
     * @param maxBitrate the maximum bitrate of the produced stream, in bit/s
     * @param bitrateWindow the bitrate analysis window
     */
    public UdpOutputConfiguration(String address, int port, int multicastTtl,
				  int maxBitrate, int bitrateWindow) {
	// Values are stored without range checks; the TTL is kept even for unicast addresses, where it
	// has no effect.
	this.address = address;
	this.port = port;
	this.multicastTtl = multicastTtl;
	this.maxBitrate = maxBitrate;
	this.bitrateWindow = bitrateWindow;
    }

    /**
     * <p>Creates an <code>UdpOutputConfiguration</code> with
     * maximum bitrate and bitrate window set to default values.</p>
     *
     * <p>Other parameters follow same convention as for the complete constructor.</p>
     *
     * @see #UdpOutputConfiguration(String, int, int, int, int)
     */
    public  UdpOutputConfiguration(String address, int port, int multicastTtl) {
	// Only bitrate and window take defaults: 15000000 bit/s and a window of 10.
	this(address, port, multicastTtl, DEFAULT_MAX_BITRATE, DEFAULT_BITRATE_WINDOW);
    }
}
