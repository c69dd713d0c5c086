package com.cynoro.boji;

/**
 * The description of a source to be registered to boxcoder.
 *
 * Its goal is to group the information that describes a particular
 * source type:
 *
 * <ul>
 * <li> the protocol to use to open the source.</li>
 * <li> the configuration to use for that protocol.</li>
 * <li> the name - a String that identifies that source.</li>
 * <li> an autostart boolean attribute: when <code>true</code>
 *    the corresponding source will start at time of its creation.
 *    Otherwise, one has to manually start it afterwards.</li>
 * </ul>
 */
public abstract class SourceConfiguration {

    private boolean autostart;
    private String id;
    private String name;

    protected String toArguments() {
	// Produces {"name",type,conf,autostart}, for example {"cam1",udp,5000,false} for a UDP source.
	// The name is quoted without escaping, so a name holding a double quote breaks the term.
	StringBuffer sb = new StringBuffer("{\"");
	sb.append(name).append("\",").append(formatType());
	sb.append(',').append(formatConf()).append(',').append(autostart).append('}');
	return sb.toString();
    }


    /**
     * Returns the identifier of that source.
     *
     * @throws Error if this <code>SourceConfiguration</code> object
     * has no identifier.
     */
    public String getId() {
	// An id is only set through the protected constructor; configurations built without one cannot
	// report an id.
	if (id == null)
	    throw new Error("This Output object was not created by BoxcoderSession");
	return id;
    }

    /**
     * Returns the application-assigned source name.
     */
    public String getName() {
	return name;
    }

    /**
     * Determines how this source starts.
     *
     * @return the autostart parameter of this source
     * @see SourceConfiguration
     */
    public boolean getAutostart() {
	return autostart;
    }

    /**
     * This is the inheritance contract between {@link SourceConfiguration}
     * and inheriting classes.
     * <code>formatConf</code> is used for internal formatting operations
     * only.
     *
     *  It returns the configuration part of the string describing
     *  any source e.g. the information needed by boxcoder for opening
     *  that source.
     *
     * @see #toArguments()
     */
    protected abstract String formatConf();

    /**
     * This is the inheritance contract between {@link SourceConfiguration}
     * and inheriting classes.
     * <code>formatType</code> is used for internal formatting operations
     * only.
     *
     * It returns the string describing its source type,
     * in the syntax expected by boxcoder.
     *
     * @see #toArguments()
     */
    protected abstract String formatType();


    /**
     * @return <code>true</code> if <code>Object o</code> and this
     *               <code>SourceConfiguration</code> have the same
     *               identifier and name.
     */
    public boolean equals(Object o) {
	// Casts without a type check, so a foreign type throws ClassCastException. Two configurations
	// without ids compare by name alone; a null name on the argument throws NullPointerException.
	SourceConfiguration c = (SourceConfiguration) o;

	return ((c.id == null ? id == null : c.id.equals(id))
		&& c.name.equals(name));
    }


    public String toString() {
	StringBuffer sb = new StringBuffer();
	// The id part is left out entirely when no id is set, so the text then starts with " name:".
	sb.append(id == null ? "" : "Id:" + id).append(" name:").append(name);
	sb.append(' ').append(autostart ? "(autostart)" : "");
	return sb.toString();
    }

    /**
     * The id may be null; getId then throws instead of returning it.
     */
    protected SourceConfiguration(String id, String name, boolean autostart) {
	this.id = id;
	this.name = name;
	this.autostart = autostart;
    }
}
