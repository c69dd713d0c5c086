package com.cynoro.boji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collection;

/*This class implements the communication with the BoxCoder back-end. Changes on Sources, Outputs or the BoxCoder status
  are done through this class. */

public class BoxcoderSession {

    //The default port the BoxCoder uses.
    public static final int BOXCODER_PORT = 60001;

    //Possible states for BoxCoder objects.
    public static final int RUNNING = 0;
    public static final int FAILED = 1;
    public static final int STOPPED = 2;

    //The host running the BoxCoder.
    private String host;

    //The port we use to talk to the BoxCoder.
    private int port;

    //When the session is created, the BoxCoder returns a sessionID which must be sent on every subsequent request.
    private String sessionID;

    //Opens a session on the BoxCoder server and assigns sessionID to identify all future requests by this session.
    private final void createSession(String userName, String password) throws IOException, BoxcoderErrorException {
        // Login arguments are both quoted and escaped: user a"b and password p give {"a\"b","p"}.
        String arguments = new StringBuffer().append("{\"").append(escape(userName)).append("\",\"").append(escape(password)).
                append("\"}").toString();
        // sessionID is still null here, so formatRequest sends only the credentials. The reply
        // text becomes the id sent with every later request.
        sessionID = sendRequest("login", arguments);
        return;
    }

    //Pings the BoxCoder.
    public void ping() throws IOException, BoxcoderErrorException {
        sendRequest("ping");
        return;
    }

    //Logs out of the session.
    public void logout() throws IOException, BoxcoderErrorException {
        sendRequest("logout");
        return;
    }

    //Change password to a new one.
    public void setPassword(String oldPassword, String newPassword) throws IOException, BoxcoderErrorException {
        String arguments = new StringBuffer().append("{\"").append(escape(oldPassword)).append("\",\"").append(escape(newPassword)).
                append("\"}").toString();
        sendRequest("set_password", arguments);
        return;
    }

    //Add a new user.
    public void newUser(String adminPassword, String userName, String userPassword) throws IOException, BoxcoderErrorException {
        String arguments = new StringBuffer().append("{\"").append(escape(adminPassword)).append("\",\"").append(escape(userName)).append("\",\"").
                append(escape(userPassword)).append("\"}").toString();
        sendRequest("new_user", arguments);
        return;
    }


    //Delete a previously created user.
    public void deleteUser(String adminPassword, String user) throws IOException, BoxcoderErrorException {
        String arguments = new StringBuffer().append("{\"").append(escape(adminPassword)).append("\",\"").append(escape(user)).append("\"}").toString();
        sendRequest("delete_user", arguments);
        return;
    }

    //Creates a new source. Returns the sourceID that identifies that source.
    public String createSource(SourceConfiguration source) throws IOException, BoxcoderErrorException {
        return sendRequest("create_source", source.toArguments());
    }

    //Starts a source.
    public void startSource(String sourceID) throws IOException, BoxcoderErrorException {
        sendRequest("start_source", sourceID);
        return;
    }

    //Stops a running source (does the opposite of startSource)
    public void stopSource(String sourceID) throws IOException, BoxcoderErrorException {
        sendRequest("stop_source", sourceID);
        return;
    }

    //Starts an output of a source.
    public void startOutput(String sourceID, String outputID) throws IOException, BoxcoderErrorException {
        // IDs are sent bare, not quoted: source s1 and output o2 give {s1,o2}.
        sendRequest("start_output", new StringBuffer().append("{").append(sourceID).append(',').
                append(outputID).append('}').toString());
        return;
    }

    //Stops an output of a source.
    public void stopOutput(String sourceID, String outputID) throws IOException, BoxcoderErrorException {
        sendRequest("stop_output", new StringBuffer().append("{").append(sourceID).append(',').
                append(outputID).append('}').toString());
        return;
    }

    //Deletes a source.
    public void deleteSource(String sourceID) throws IOException, BoxcoderErrorException {
        sendRequest("delete_source", sourceID);
        return;
    }

    //Adds an output to an already created source. Returns the outputID.
    public String addOutput(String sourceID, Output output) throws IOException, BoxcoderErrorException {
        return (sendRequest("add_output", output.toArgs(sourceID)));
    }

    //Removes an output. sourceID is needed to identify the source to which the output is associated.
    public void deleteOutput(String sourceID, String outputID) throws IOException, BoxcoderErrorException {
        sendRequest("delete_output", new StringBuffer().append("{").append(sourceID).append(',').append(outputID).
                append('}').toString());
        return;
    }

    //Returns the status  of a source.
    public int status(String sourceID) throws IOException, BoxcoderErrorException {
        // Any reply other than running, stopped or failed is treated as an AssertionError, not a
        // checked exception.
        String result = sendRequest("status", sourceID);

        if (result.equals("running")) {
            return RUNNING;
        } else if (result.equals("stopped")) {
            return STOPPED;
        } else if (result.equals("failed")) {
            return FAILED;
        }

        throw new AssertionError("Bad status code");
    }

    //Returns the status of an output.
    public int status(String sourceID, String outputID) throws IOException, BoxcoderErrorException {
        String result = sendRequest("status", new StringBuffer().append("{").append(sourceID).append(',').
                append(outputID).append('}').toString());

        if (result.equals("running")) {
            return RUNNING;
        } else if (result.equals("stopped")) {
            return STOPPED;
        } else if (result.equals("failed")) {
            return FAILED;
        }

        throw new AssertionError("Bad status code");
    }

    //Returns whether a source is receiving data.
    public boolean sourceReceiving(String sourceID) throws IOException, BoxcoderErrorException  {
        String result = sendRequest("source_receiving", sourceID);

        // Only the exact reply "true" counts as receiving; anything else gives false.
        return result.equals("true");
    }

    //Gets all outputs of a source.
    public Collection getOutputs(String sourceID) throws IOException, BoxcoderErrorException {
        String response = sendRequest("get_outputs", sourceID);
        Collection result = null;
        try {
            // Parser and lexer failures are rethrown unchecked, so callers declare only
            // IOException and BoxcoderErrorException.
            result = BojiParser.getOutputs(response);
        } catch (ParseException e) {
            throw new AssertionError(new StringBuffer().append("Parser exception: ").append(e).toString());
        } catch (TokenMgrError e) {
            throw new AssertionError(new StringBuffer().append("Lexer error: ").append(e).toString());
        }
        return result;
    }

    //Returns all the currently configured sources in a Collection.
    public Collection getSources() throws IOException, BoxcoderErrorException {
        String response = sendRequest("get_sources");
        Collection result = null;
        try {
            result = BojiParser.getSources(response);
        } catch (ParseException e) {
            throw new AssertionError(new StringBuffer().append("Parser exception: ").append(e).toString());
        } catch (TokenMgrError e) {
            throw new AssertionError(new StringBuffer().append("Lexer error: ").append(e).toString());
        }
        return result;
    }

    //Returns a filtered list of the BoxCoder reports.

    //since -  Optional starting date to query for new reports
    //error - true for (filtered) error reports
    //warning - true for (filtered) warning reports
    //info - true for (filtered) info log reports

    public Collection getReports(Calendar since, boolean error, boolean warning, boolean info) throws IOException, BoxcoderErrorException {
        String response;
        // With no report type selected the server is not contacted; an empty list is parsed
        // locally.
        if (!error && !warning && !info) {
            response = "[]";
        }
        else {
            StringBuffer arguments = new StringBuffer().append('[');
            String separator = "";

            if (since != null) {
                // Month gets +1 because Calendar.MONTH is zero-based, so January is sent as 1.
                arguments.append("{date,{{").append(since.get(Calendar.YEAR)).
                        append(',').append(since.get(Calendar.MONTH) + 1).append(',').
                        append(since.get(Calendar.DAY_OF_MONTH)).append("},{").
                        append(since.get(Calendar.HOUR_OF_DAY)).append(',').
                        append(since.get(Calendar.MINUTE)).append(',').
                        append(since.get(Calendar.SECOND)).append("}}}");
                separator = ",";
            }

            // With all three types selected no type filter is added, which asks for every type.
            if (! (error && warning && info)) {
                if (error) {
                    arguments.append(separator).append("{type,").
                                     append(BoxcoderReport.ERROR_REPORT).append('}');
                    separator = ",";
                }
                if (warning) {
                    arguments.append(separator).append("{type,").
                                     append(BoxcoderReport.WARNING_REPORT).append('}');
                    separator = ",";
                }
                // info is the last filter, so separator needs no update after it.
                if (info) {
                    arguments.append(separator).append("{type,").
                                     append(BoxcoderReport.INFO_REPORT).append('}');
                }
            }
            arguments.append(']');

            response = sendRequest("get_reports", arguments.toString());
        }

        Collection result = null;
        try {
            result = BojiParser.getReports(response);
        } catch (ParseException e) {
            throw new AssertionError(new StringBuffer().append("Parser exception: ").append(e).toString());
        } catch (TokenMgrError e) {
            throw new AssertionError(new StringBuffer().append("Lexer error: ").append(e).toString());
        }

        return result;
    }

    /*Puts a backslash before each backslash and double quote, so that the text stays one quoted string.*/
    private final String escape(String text) {
        // Backslashes must be doubled before quotes are escaped; reversed, the backslash added
        // before each quote would be doubled too. a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /*Generic sendRequest that takes only the request identifier when there are no arguments for the request*/
    private final String sendRequest(String request) throws IOException, BoxcoderErrorException {
        return sendRequest(request, null);  // call the general sendRequest with a null arguments value.
    }

    /*Generic sendRequest that returns the string response for the arguments*/
    private final String sendRequest(String request, String arguments) throws IOException, BoxcoderErrorException {
        Socket socket = null;
        String response[] = null;
        try {
            // Each request opens its own connection, and the finally block closes it even when an
            // error reply is thrown.
            socket = new Socket(host, port);
            String requestWithArgs = formatRequest(request, arguments);
            PrintStream out = new PrintStream(socket.getOutputStream());
            out.println(requestWithArgs);
            response = getResponse(socket);
            // A reply whose code is "error" becomes a BoxcoderErrorException carrying the rest of
            // the reply.
            if (response[0].equals("error")) {
                throw new BoxcoderErrorException(response[1]);
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return response[1];
    }

    /*Builds "request sessionID", "request arguments" or "request {sessionID,arguments}".*/
    private final String formatRequest(String requestID, String arguments) {
        StringBuffer request = new StringBuffer();
        request.append(requestID).append(' ');
        String divider = "";
        // Braces are added only when both parts are present: ("start_source", "s1") with session X
        // gives start_source {X,s1}, while login with no session gives login {...}.
        if (sessionID != null && arguments != null) {
            request.append("{");
            divider = ",";
        }
        if (sessionID != null) {
            request.append(sessionID).append(divider);
        }
        if (arguments != null) {
            request.append(arguments);
        }
        if (sessionID != null && arguments != null) {
            request.append("}");
        }
        return request.toString();
    }

    /*Reads the raw response until the connection is closed and splits it into code and arguments.*/
    private final String[] getResponse(Socket socket) throws IOException, BoxcoderErrorException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        StringBuffer buffer = new StringBuffer();
        // Reads until the server closes the connection; there is no length field or terminator.
        for (int c = reader.read(); c != -1; c = reader.read()) {
            buffer.append((char)c);
        }
        return parseResponse(buffer.toString());
    }

    private final String[] parseResponse(String response) throws BoxcoderErrorException {
        // Splits at the first space only: "ok {a b}" gives code "ok" and arguments "{a b}". A
        // reply without any space, including an empty one, is reported as an error.
        int spaceIndex = response.indexOf(" ");
        if (spaceIndex < 0) {
            throw new BoxcoderErrorException("BoxCoder died!");
        }
        String responseCode = response.substring(0, spaceIndex);
        String arguments = response.substring(spaceIndex + 1);
        return new String[] {responseCode, arguments};
    }


    private final void resetFields() {
        host = null;
        port = -1;
        sessionID = null;
    }

    //Connects to the BoxCoder on the default port.
    public BoxcoderSession(String host, String userName, String password) throws IOException, BoxcoderErrorException {
        this(host, BOXCODER_PORT, userName, password);
    }


    //Connects to the BoxCoder on the given port.
    public BoxcoderSession(String host, int port, String userName, String password) throws IOException, BoxcoderErrorException {
        // Clears sessionID before logging in, so the login request goes out without a session id.
        // Construction performs the login and throws if it fails.
        resetFields();
        this.host = host;
        this.port = port;
        createSession(userName, password);
    }
}
