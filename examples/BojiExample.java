/*
 * Sets up an Axis camera source with one UDP output filtered by a single Ps2TsFilter, starts it,
 * prints the statuses and the source, output and report lists, then undoes each step in reverse
 * order and logs out. Every call goes through one session and reuses the ids it returns.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.cynoro.boji.AxisConfiguration;
import com.cynoro.boji.BoxcoderErrorException;
import com.cynoro.boji.BoxcoderSession;
import com.cynoro.boji.FilterChain;
import com.cynoro.boji.Output;
import com.cynoro.boji.Ps2TsFilter;
import com.cynoro.boji.UdpOutputConfiguration;

/*Example: sends an Axis camera source to a UDP output through a ps2ts filter.
  Run after the build, with a BoxCoder (or the stand-in of stubs/) listening:
  java -cp target/classes examples/BojiExample.java [host [port]]*/

public class BojiExample {

    /**
     * Any status that is neither RUNNING nor STOPPED prints as failed.
     */
    private static String statusName(int status) {
        return status == BoxcoderSession.RUNNING ? "running" : status == BoxcoderSession.STOPPED ? "stopped" : "failed";
    }

    /**
     * Prints the title, then each element's toString indented by two spaces; an empty collection
     * prints the title alone.
     */
    private static void printAll(String title, Collection items) {
        System.out.println(title);
        for (Iterator it = items.iterator(); it.hasNext();) {
            System.out.println(new StringBuffer().append("  ").append(it.next()).toString());
        }
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        // A second argument that is not a number throws NumberFormatException, which nothing here
        // catches.
        int port = args.length > 1 ? Integer.parseInt(args[1]) : BoxcoderSession.BOXCODER_PORT;
        try {
            BoxcoderSession session = new BoxcoderSession(host, port, "admin", "admin");

            String source = session.createSource(new AxisConfiguration("Camera", "127.0.0.1", 80));
            List filters = new ArrayList();
            filters.add(new Ps2TsFilter());
            Output output = new Output("Stream", new UdpOutputConfiguration("127.0.0.1", 11111, 1),
                                       new FilterChain(filters), true);
            // The output is attached before the source starts, and the returned id is what the
            // status call and deleteOutput need later.
            String outputId = session.addOutput(source, output);
            session.startSource(source);

            System.out.println(new StringBuffer().append("Source status: ").append(statusName(session.status(source))).toString());
            System.out.println(new StringBuffer().append("Output status: ").append(statusName(session.status(source, outputId))).toString());
            printAll("Sources:", session.getSources());
            printAll("Outputs:", session.getOutputs(source));
            printAll("Reports:", session.getReports(null, true, true, true));

            session.stopSource(source);
            session.deleteOutput(source, outputId);
            session.deleteSource(source);
            session.logout();
        } catch (BoxcoderErrorException e) {
            // A BoxcoderErrorException from any step above lands here, so the remaining steps are
            // skipped and the process exits with status 1.
            System.out.println(new StringBuffer().append("BoxCoder error: ").append(e.getErrorCode()).toString());
            System.exit(1);
        }
    }
}
