/*
 * Describes an FTP output destination: server, port, login, target file name and a vodka flag.
 * getType and getConf supply the type tag and the configuration tuple that go into an output's
 * add_output arguments. Equality compares all six fields.
 */
package com.cynoro.boji;

public class FtpOutputConfiguration implements OutputConfiguration {

    private String  host;
    private String  user;
    private String  password;
    private String  fileName;
    private boolean vodka;
    private int     port;

    public String getType() {
        return "ftp";
    }

    /**
     * Quotes the four strings but leaves port and the vodka flag bare, in the order host, port,
     * user, password, file name, vodka; e.g. h, 21, u, p, f.ts, false give
     * {"h",21,"u","p","f.ts",false}. The values are inserted without escaping.
     */
    public String getConf() {
        return new StringBuffer().append("{\"").append(host).append("\",").
                append(port).append(",\"").append(user).append("\",\"").
                append(password).append("\",\"").append(fileName).append("\",").
                append(vodka).append('}').toString();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getFileName() {
        return fileName;
    }

    public String toString() {
        return new StringBuffer().append("FTP output - Host: ").append(host).
                append(" Port: ").append(port).append(" User: ").append(user).
                append(" password: ").append(password).append(" fileName: ").
                append(fileName).append(" VoDKA: ").append(vodka).
                toString();
    }

    /**
     * Dereferences the other object's strings, so every string field of that object must be
     * non-null.
     */
    public boolean equals(Object object) {
        if (!(object instanceof FtpOutputConfiguration)) {
            return false;
        }
        FtpOutputConfiguration other = (FtpOutputConfiguration) object;
        return (other.host.equals(host) && other.user.equals(user) &&
                other.password.equals(password) &&
                other.fileName.equals(fileName) && other.port == port &&
                other.vodka == vodka);
    }

    /**
     * Defaults vodka to false.
     */
    public FtpOutputConfiguration(String host, int port, String user,
                                  String password, String fileName) {
        this(host, port, user, password, fileName, false);
    }

    public FtpOutputConfiguration(String host, int port, String user,
                                  String password, String fileName, boolean vodka) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.fileName = fileName;
        this.vodka = vodka;
    }
}
