/*
 * Each test stands alone: it parses a literal reply with BojiParser or builds configurations
 * directly, then checks the result with assertEquals, assertFalse or an expected ParseException,
 * so no server is needed.
 */
package com.cynoro.boji;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.TestCase;

//Parser rules that UnitTests does not reach: a negative number and the end of the text; and the
//comparisons that the parser's results are checked with.
public class BojiParserTest extends TestCase {

    /**
     * The third Ps2TsFilter value is -1 in the text, and the parsed chain must equal one built
     * with -1, so the minus sign has to survive parsing.
     */
    public void testAbsentStreamPid() throws ParseException {
        Collection outputs = BojiParser.getOutputs(
            "[{7,\"out\",udp,{\"239.192.1.8\",11111,10,8000000,10},[{ps2ts,{260,16,-1,259,875000}}],true}]");
        List filters = new ArrayList();
        filters.add(new Ps2TsFilter(260, 16, -1, 259, 875000));
        Output output = (Output) outputs.iterator().next();
        assertEquals(new FilterChain(filters), output.getFilterChain());
    }

    /**
     * A complete source list followed by a second list must throw ParseException instead of
     * returning the first list.
     */
    public void testTextAfterTheAnswer() {
        try {
            BojiParser.getSources("[{1,\"source1\",udp,11111,false}] []");
            fail("Parser error should've been reported");
        } catch (ParseException e) { /* expected */ }
    }

    /**
     * Configurations of different classes with the same name and port must compare unequal in both
     * directions, and equals(null) must give false.
     */
    public void testSourcesOfOtherKindsAreUnequal() {
        SourceConfiguration udp = new UdpSourceConfiguration("s", 5000, false);
        SourceConfiguration axis = new AxisConfiguration("s", "10.0.0.5", 5000);
        assertFalse(axis.equals(udp));
        assertFalse(axis.equals(null));
        assertFalse(udp.equals(axis));
        assertFalse(new HttpSourceConfiguration("s", "cam", "10.0.0.5", 5000, "/", false).equals(udp));
        assertFalse(new MulticastSourceConfiguration("s", "239.1.1.1", 5000, false).equals(udp));
    }

    public void testOutputsWithoutIdOrOfOtherKinds() {
        OutputConfiguration file = new LocalOutputConfiguration("/tmp/test.mpg", LocalOutputConfiguration.APPEND);
        // Outputs from the three-argument constructor with equal names, the same configuration
        // object and empty chains must be equal; changing only the configuration kind breaks
        // equality.
        assertEquals(new Output("o", file, new FilterChain()), new Output("o", file, new FilterChain()));
        OutputConfiguration udp = new UdpOutputConfiguration("239.1.1.1", 5000, 1, 8000000, 10);
        OutputConfiguration ftp = new FtpOutputConfiguration("127.0.0.1", 21, "u", "p", "test.mpg");
        assertFalse(new Output("o", file, new FilterChain()).equals(new Output("o", udp, new FilterChain())));
        assertFalse(udp.equals(ftp));
        assertFalse(ftp.equals(file));
    }
}
