package com.cynoro.boji;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.TestCase;

//Parser rules that UnitTests does not reach: a negative number and the end of the text.
public class BojiParserTest extends TestCase {

    public void testAbsentStreamPid() throws ParseException {
        Collection outputs = BojiParser.getOutputs(
            "[{7,\"out\",udp,{\"239.192.1.8\",11111,10,8000000,10},[{ps2ts,{260,16,-1,259,875000}}],true}]");
        List filters = new ArrayList();
        filters.add(new Ps2TsFilter(260, 16, -1, 259, 875000));
        Output output = (Output) outputs.iterator().next();
        assertEquals(new FilterChain(filters), output.getFilterChain());
    }

    public void testTextAfterTheAnswer() {
        try {
            BojiParser.getSources("[{1,\"source1\",udp,11111,false}] []");
            fail("Parser error should've been reported");
        } catch (ParseException e) { /* expected */ }
    }
}
