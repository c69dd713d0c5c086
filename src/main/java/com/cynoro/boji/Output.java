/*
 * Bundles an output's name, destination configuration, filter chain and autostart flag, and builds
 * the add_output arguments for a given source. The public constructors leave id null, and getId
 * refuses to return it in that case. Only the protected constructor can set an id.
 */
package com.cynoro.boji;

public class Output {

    private OutputConfiguration configuration;
    private FilterChain filterChain;
    private String id;
    private String name;
    private boolean autostart;

    //Builds the add_output arguments for the given source.
    protected String toArgs(String sourceId) {
        // The source id and the type tag go in bare, the name is quoted, and the flag is last;
        // e.g. source 7, name n, a local output, an empty chain and autostart give
        // {7,"n",local,{"out.ts",append},[],true}.
        return new StringBuffer().append("{").append(sourceId).append(",\"").append(name).append("\",").
                      append(configuration.getType()).append(',').append(configuration.getConf()).append(',').
                      append(filterChain.toArguments()).append(',').append(autostart).append('}').toString();
    }

    /**
     * Throws an Error rather than returning null when no id was set.
     */
    public String getId() {
        if (id == null) {
            throw new Error("This Output object was not created by BoxcoderSession");
        }
        return id;
    }

    public String getName() {
        return name;
    }

    public OutputConfiguration getConfiguration() {
        return configuration;
    }

    public FilterChain getFilterChain() {
        return filterChain;
    }

    public String toString() {
        return new StringBuffer().append("Output: ").append(name).
                append(id == null ? "": new StringBuffer().append(" id:").append(id).toString()).
                append(autostart ? "(autostart)":"").
                append(" - ").append(configuration.toString()).append(' ').
                append(filterChain.toString()).toString();
    }

    /**
     * Two ids match when both are null or equal; the configuration and filter chain must also
     * match, while name and autostart are not compared.
     */
    public boolean equals(Object object) {
        Output other = (Output) object;
        return ((other.id == null ? id == null : other.id.equals(id)) &&
                configuration.equals(other.configuration) &&
                filterChain.equals(other.filterChain));
    }

    public Output(String name,
                  OutputConfiguration configuration,
                  FilterChain filterChain, boolean autostart) {
        this(null, name, configuration, filterChain, autostart);
    }

    /**
     * Defaults autostart to true, whereas the source configurations default autoStart to false.
     */
    public Output(String name,
                  OutputConfiguration configuration,
                  FilterChain filterChain) {
        this(name, configuration, filterChain, true);
    }


    protected Output(String id, String name,
                     OutputConfiguration configuration,
                     FilterChain filterChain, boolean autostart) {
        this.configuration = configuration;
        this.filterChain = filterChain;
        this.id = id;
        this.name = name;
        this.autostart = autostart;
    }
}
