package com.cynoro.boji;

/**
 * The configuration of a UDP source (receiver) to be
 * instantiated on boxcoder.
 *
 * This extends {@link SourceConfiguration} by adding a port
 * parameter to its inherited autostart and name ones.
 *
 * @see SourceConfiguration
 */
public class UdpSourceConfiguration extends SourceConfiguration {

    private int port;

    /**
     * @return the UDP port that is to be open on the boxcoder machine
     * when this source is started.
     */

    public int getPort() {
	return port;
    }


    protected String formatConf() {

	// The configuration part of a UDP source is just the port number, for example "5000".
	return Integer.toString(port);
    }

    protected String formatType() {
	return "udp";
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	// The parent text already ends with a space, so no separator is added before "UDP source".
	return sb.append(super.toString()).append("UDP source - port:").append(port).toString();
    }


    public boolean equals(Object o) {
	if (!(o instanceof UdpSourceConfiguration))
	    return false;
	UdpSourceConfiguration u = (UdpSourceConfiguration) o;

	// Autostart is compared neither here nor in the parent, so sources differing only in autostart
	// are equal.
	return (super.equals(o) && u.port == port);
    }


    /**
     * Creates a new UDP source that will have the port parameter passed.
     *
     * @param name the application-defined name of that source
     * @param port the port on which the source listens to incoming data
     * @param autostart if true, the source will automatically listen to incoming
     *   packets at creation time, if false, it will be started later.
     */
    public UdpSourceConfiguration(String name, int port, boolean autostart) {
	// Public construction never sets an id, so getId throws on such an object.
	this(null, name, port, autostart);
    }

    /**
     * Creates a new UDP source that will have the port parameter passed,
     * and that does not start at creation.
     *
     * @param name the application-defined name of that source
     * @param port the port to receive UDP packets on
     * @see #UdpSourceConfiguration(String, int, boolean) more explanation
     *      about constructor parameters
     */
    protected UdpSourceConfiguration(String name, int port) {
	// Defaults autostart to false, so the source must be started afterwards.
	this(name, port, false);
    }


    /**
     *
     * @param id the internal boxcoder id for this source
     * @param name the application-level name of the source
     * @param port the port to receive UDP packets on
     * @param autostart true if the source needs to start upon creation,
     *      false if it is to be started later
     */

    protected UdpSourceConfiguration(String id, String name, int port, boolean autostart) {
	super(id, name, autostart);
	this.port = port;
    }


}
