/*
 * Runs JUnit 3 checks against a live session server and against the reply parser. setUp logs in a
 * fresh session before every test method and tearDown logs it out, so each test owns one
 * connection and leaves the server as it found it. The session tests cover ping, password and user
 * changes, and report filtering; the parser tests feed literal reply text to BojiParser and
 * compare the results by equals; the input tests create, start, stop, list and delete sources and
 * outputs. suite() builds the run order from three named sub-suites, and only the tests listed
 * there run when it is used.
 */
package com.cynoro.boji;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Each test runs on its own instance, built by the package-private constructor with the method
 * name, so the session field is never shared between tests.
 */
public class UnitTests extends TestCase {
	
	private static final int DELAY = 100;

	
	/**
	 * Connection settings are protected getters, so a subclass can point the whole suite at
	 * another server without editing the tests.
	 */
	protected String getHost()		{ return "127.0.0.1"; }
	protected String getUserName()	{ return "admin"; }
	protected String getPassword()	{ return "admin"; }
	/**
	 * The session port comes from the client's own constant rather than a literal here.
	 */
	protected int getPort()			{return BoxcoderSession.BOXCODER_PORT; }
	
	/**
	 * Targets used by the source and output tests; they must be reachable from the server for the
	 * running-state assertions to hold.
	 */
	protected String getAxisAddress() { return "10.121.55.205"; }
	protected String getUdpAddress() { return "239.192.13.8"; }
	protected int getUdpPort() { return 11111; }
	protected String getFtpHost() { return "127.0.0.1"; }
	protected String getFtpUser() { return "tester"; }
	protected String getFtpPassword() { return "XXXXXXXX"; }
	protected String getFtpFile() { return "test.mpg"; }	
	
	/**
	 * Opened in setUp and closed in tearDown; every test method talks to the server through it.
	 */
	private BoxcoderSession session;
	
	/**
	 * Any connection or login exception becomes a test failure instead of an error. In JUnit 3 a
	 * failing setUp skips tearDown, so no logout is tried on a session that never opened.
	 */
	protected void setUp() {
		try {
			this.session = new BoxcoderSession(getHost(), getPort(), getUserName(), getPassword());
		} catch(Exception e) {
			fail(e.toString());
		}
	}
	
	/**
	 * Logging out after each test keeps connections from piling up across the suite.
	 */
	protected void tearDown() {
		try {
			this.session.logout();
		} catch(Exception e) {
			fail(e.toString());
		}
	}
	
	public void testPing() throws IOException, BoxcoderErrorException {
		this.session.ping();
	}
	
	/**
	 * The admin password is changed and then changed back, and users are created and removed, so
	 * the account setUp logs into is left as it was.
	 */
	public void testUserManagement() throws IOException, BoxcoderErrorException {
		// test setPassword()
		this.session.setPassword(getPassword(), "sesame");
		// The restore call must use the new password as the old one; if it failed, later setUp
		// logins with getPassword() would be refused.
		this.session.setPassword("sesame", getPassword());
		// wrong old password
		try {
			// An old password that does not match must be rejected by the server.
			this.session.setPassword("foo", "bar");
			fail("Should throw BoxcoderErrorException");
		} catch(BoxcoderErrorException e) { /* expected */ }
		
		// test newUser() and deleteUser()
		this.session.newUser(getPassword(), "foo", "bar");
		// Logging in as the new user proves the account exists; this constructor takes no port
		// argument.
		BoxcoderSession aux = new BoxcoderSession(getHost(), "foo", "bar");
		aux.logout();		
		
		// clean up
		this.session.deleteUser(getPassword(), "foo");
		// A password holding a double quote and a backslash is sent as one string.
		this.session.newUser(getPassword(), "foo", "b\"a\\r");
		// In Java this literal is five characters: b, a double quote, a, a backslash and r, so the
		// login must accept the same escaped characters the creation call sent.
		aux = new BoxcoderSession(getHost(), "foo", "b\"a\\r");
		aux.logout();
		this.session.deleteUser(getPassword(), "foo");

		// Creating a user whose name already exists must fail.
		try {
			this.session.newUser(getPassword(), getUserName(), "bar");
			fail("Should throw BoxcoderErrorException");
		} catch(BoxcoderErrorException e) { /* expected */ }
		try {
			// User creation with a wrong admin password must fail.
			this.session.newUser("foo", getUserName(), "bar");
			fail("Should throw BoxcoderErrorException");
		} catch(BoxcoderErrorException e) { /* expected */ }
		try {
			// Deletion with a wrong admin password must fail.
			this.session.deleteUser("foo", getUserName());
			fail("Should throw BoxcoderErrorException");
		} catch(BoxcoderErrorException e) { /* expected */ }
		try {
			// Even with the right password, deleting the user this session is logged in as must be
			// refused.
			this.session.deleteUser(getPassword(), getUserName());
			fail("Should throw BoxcoderErrorException");
		} catch(BoxcoderErrorException e) { /* expected */ }
	}
	
	/**
	 * getReports takes a start date or null, then the error, warning and info flags in that order,
	 * which is the order checkReports expects.
	 */
	public void testGetReports() throws IOException, BoxcoderErrorException {
		// With every type enabled and no date, at least one report must exist, so the server needs
		// some logged history for this test to pass.
		Collection reports = this.session.getReports(null, true, true, true);
		if(!reports.iterator().hasNext()) fail("Not received any reports");
		checkReports(null, true, true, true, reports);

		// With all three flags false, the server must return nothing.
		reports = this.session.getReports(null, false, false, false);
		if(reports.iterator().hasNext()) fail("Expected an empty list, but reports received");

		// Each remaining flag combination is checked; checkReports only fails on a report of a
		// disabled type, so an empty answer also passes.
		reports = this.session.getReports(null, true, false, false);
		checkReports(null, true, false, false, reports);
		reports = this.session.getReports(null, false, false, true);
		checkReports(null, false, false, true, reports);
		reports = this.session.getReports(null, false, true, false);
		checkReports(null, false, true, false, reports);
		reports = this.session.getReports(null, true, true, false);
		checkReports(null, true, true, false, reports);
		reports = this.session.getReports(null, true, false, true);
		checkReports(null, true, false, true, reports);
		reports = this.session.getReports(null, false, true, true);
		checkReports(null, false, true, true, reports);
		
		// Start date ten minutes before now; any returned report older than this fails in
		// checkReports.
		Calendar date = new GregorianCalendar(); date.add(Calendar.MINUTE, - 10);
		reports = this.session.getReports(date, true, true, true);
		checkReports(date, true, true, true, reports);
		reports = this.session.getReports(date, true, false, false);
		checkReports(date, true, false, false, reports);
		reports = this.session.getReports(date, false, false, true);
		checkReports(date, false, false, true, reports);
		reports = this.session.getReports(date, false, true, false);
		checkReports(date, false, true, false, reports);
		reports = this.session.getReports(date, true, true, false);
		checkReports(date, true, true, false, reports);
		reports = this.session.getReports(date, true, false, true);
		checkReports(date, true, false, true, reports);
		reports = this.session.getReports(date, false, true, true);
		checkReports(date, false, true, true, reports);
		// All flags false must give an empty list even with a date bound.
		reports = this.session.getReports(date, false, false, false);
		if(reports.iterator().hasNext()) fail("Expected an emtpy list, but reports received");
	}

	/**
	 * A pure parser test; it needs no server call, though setUp still logs in.
	 */
	public void testReportsParser() throws ParseException {
		Collection reports = BojiParser.getReports("[]");
		assertEquals(0, reports.size());		
		// The input mixes spaces, tabs, \r\n and newlines between tokens, including before commas,
		// to prove whitespace is ignored. The third report is older than the second, and the
		// assertions still expect input order, so the parser does not sort.
		reports = BojiParser.getReports("[{{{2004, 8, 4},{13, 45, 0}}, error_report, \"This should work\"}, \r\n\t{{{2004,8,4}\n,{14, 0, 1}},info_report, \"\\\"Bye\"}  ,{{{2004, 8, 4},\t{13,45,0}} ,\nwarning_report, \"A warning\"}]");
		assertEquals(3, reports.size());
		Iterator i = reports.iterator();
		// The text month 8 must become Calendar.AUGUST, which is 7 in Java's zero-based months, so
		// the parser shifts the month by one.
		BoxcoderReport report = new BoxcoderReport(new GregorianCalendar(2004, Calendar.AUGUST, 4, 13, 45, 0), 
			"error_report", "This should work");
		BoxcoderReport aux = (BoxcoderReport) i.next();
		assertEquals(report, aux);
		// The reply text holds a backslash, a quote and Bye inside the quotes, and the expected
		// message keeps that backslash, so the escape is stored as written, not unescaped.
		report = new BoxcoderReport(new GregorianCalendar(2004, Calendar.AUGUST, 4, 14, 0, 1), 
						   "info_report", "\\\"Bye");
		aux = (BoxcoderReport) i.next();
		assertEquals(report, aux);
		report = new BoxcoderReport(new GregorianCalendar(2004, Calendar.AUGUST, 4, 13, 45, 0), 
						   "warning_report", "A warning");
		aux = (BoxcoderReport) i.next();
		assertEquals(report, aux);
		
		// An unknown report type must be rejected. Either ParseException or TokenMgrError counts
		// as rejection, since both are caught.
		try {
			reports = BojiParser.getReports("[{{{2004,8,4},{13,45,0}},thing,\"?\"}]");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}

		try {
			// A misspelled type together with a string that is never closed.
			reports = BojiParser.getReports("[{{{2004,8,4},{13,45,0}},erro_report,\"}]");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}

		try {
			// A time tuple with two fields instead of three.
			reports = BojiParser.getReports("[{{{2004,8,4},{45,0}},error_report,\"?\"}]");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}

		try {
			// A report with no message element.
			reports = BojiParser.getReports("[{{{2004,8,4},{13,45,0}},error_report}]");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}

	}
	
	/**
	 * A file info reply is a brace tuple with a quoted name and an integer size.
	 */
	public void testFileInfoParser() throws ParseException {
		FileInfo fileInfo = BojiParser.getFileInfo("{\"foo.bar\", 12345}");
		assertEquals("foo.bar", fileInfo.getName());
		assertEquals(12345, fileInfo.getSize());
		
		try {
			// The name must be quoted.
			BojiParser.getFileInfo("{foo.bar, 12345}");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}
		
		try {
			// The quote on the name is never closed.
			BojiParser.getFileInfo("{\"foo.bar, 12345}");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}

		try {
			// The closing brace is missing.
			BojiParser.getFileInfo("{\"foo.bar\", 12345");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}
		
		try {
			// The size must be a number, not a string.
			BojiParser.getFileInfo("{\"foo.bar\", \"12345\"}");
			fail("Parser error should've been reported");
		} catch(ParseException e) {} catch(TokenMgrError e) {}
	}
	
	/**
	 * The expected objects are built first and each parsed output is compared by equals, so the
	 * test also depends on the equals of every configuration and filter class.
	 */
	public void testOutputConfigurationParser() throws ParseException {
		FtpOutputConfiguration ftpOutputConfiguration =
			new FtpOutputConfiguration("127.0.0.1", 21, "user", "passwd", "test.mpg", false);
		UdpOutputConfiguration udpOutputConfiguration =
			new UdpOutputConfiguration("239.192.1.8", 11111, 10, 8000000, 10);
		LocalOutputConfiguration localOutputConfigurationAppend = 
			new LocalOutputConfiguration("/tmp/test.mpg", LocalOutputConfiguration.APPEND);
		LocalOutputConfiguration localOutputConfigurationOverwrite = 
			new LocalOutputConfiguration("/tmp/test.mpg", LocalOutputConfiguration.OVERWRITE);
		LocalOutputConfiguration localOutputConfigurationRename = 
			new LocalOutputConfiguration("/tmp/test.mpg", LocalOutputConfiguration.RENAME);
		
		// An empty FilterChain must equal what the parser builds from an empty filter list "[]".
		FilterChain emptyFilterChain = new FilterChain();
		Ps2TsFilter ps2tsFilter = new Ps2TsFilter(16, 17, 18, 19, 600000);
		List ps2tsFilters = new ArrayList();
		// A separate filter instance goes into the chain, so the comparison relies on Ps2TsFilter
		// equality, not identity.
		ps2tsFilters.add(new Ps2TsFilter(16, 17, 18, 19, 600000));
		FilterChain ps2tsFilterChain = new FilterChain(ps2tsFilters);
		
		// Each output tuple is id, name, type atom, configuration tuple, filter list and a final
		// flag that maps to the Output constructor's last argument. The local modes append,
		// overwrite and rename map to the LocalOutputConfiguration constants.
		Collection configurations = BojiParser.getOutputs("[" +
			"{1,\"name1\", ftp,{\"127.0.0.1\",21,\"user\",\"passwd\",\"test.mpg\",false},[],true}," + 
			"{2,\"name2\",udp,{\"239.192.1.8\",11111,10,8000000,10},[{ps2ts, {16,17,18,19, 600000}}],false}," +
			"{3,\"name3\", local, {\"/tmp/test.mpg\",append},[], false}," +
			"{4,\"name4\", local, {\"/tmp/test.mpg\",overwrite},[], false}," +
			"{5,\"name5\", local, {\"/tmp/test.mpg\",rename},[], false}" +
			"]");
		Iterator iterator = configurations.iterator();
		Output output = (Output) iterator.next();
		// The numeric id 1 in the text comes back as the string "1".
		assertEquals(new Output("1", "name1", ftpOutputConfiguration, emptyFilterChain, true), output);
		output = (Output) iterator.next();
		assertEquals(new Output("2", "name2", udpOutputConfiguration, ps2tsFilterChain,false), output);
		output = (Output) iterator.next();
		assertEquals(new Output("3", "name3", localOutputConfigurationAppend, emptyFilterChain, false), output);
		output = (Output) iterator.next();
		assertEquals(new Output("4", "name4", localOutputConfigurationOverwrite, emptyFilterChain, false), output);
		output = (Output) iterator.next();
		assertEquals(new Output("5", "name5", localOutputConfigurationRename, emptyFilterChain, false), output);
		// Exactly five outputs, no more, in input order.
		assertTrue(!iterator.hasNext());
		
		// empty output list
		configurations = BojiParser.getOutputs("[]");
		assertTrue(!configurations.iterator().hasNext());
		
	}
	
	public void testInputParser() throws ParseException {
		// udp sources carry a bare port, while axis, multicast and http carry a tuple. Each cast
		// below fixes the expected class at its position, so a wrong type surfaces as a
		// ClassCastException.
		Collection sources = BojiParser.getSources("[{1,\"source1\",udp,11111,false},{2,\"source2\",udp,21111,true},{3,\"source3\",axis,{\"10.121.55.205\",80},false},{4,\"source4\",multicast,{\"239.192.13.2\",11111},true},{5,\"source5\",http,{\"server.com\",\"10.121.55.205\",8080,\"/request\"},true}]");
		Iterator iterator = sources.iterator();
		UdpSourceConfiguration udpConf = (UdpSourceConfiguration) iterator.next();
		assertEquals(new UdpSourceConfiguration("1", "source1", 11111, false), udpConf);
		udpConf = (UdpSourceConfiguration) iterator.next();
		assertEquals(new UdpSourceConfiguration("2", "source2", 21111, true), udpConf);
		AxisConfiguration axisConf = (AxisConfiguration) iterator.next();
		assertEquals(new AxisConfiguration("3", "source3", "10.121.55.205", 80, false), axisConf);
		MulticastSourceConfiguration multicastConf = (MulticastSourceConfiguration) iterator.next();
		assertEquals(new MulticastSourceConfiguration("4", "source4", "239.192.13.2", 11111, true), multicastConf);
		HttpSourceConfiguration httpConf = (HttpSourceConfiguration) iterator.next();
		assertEquals(new HttpSourceConfiguration("5", "source5", "server.com", "10.121.55.205", 8080, "/request", true), httpConf);
		assertTrue(!iterator.hasNext());
	}
	
	/**
	 * The constructor without an id lets the server assign one, and createSource returns that id
	 * for all later calls.
	 */
	private final String createAxisSource(boolean autostart) throws IOException, BoxcoderErrorException {
		AxisConfiguration conf = new AxisConfiguration
				("Test Source", getAxisAddress(), 80 ,autostart);
			return this.session.createSource(conf);
	}
	
	/**
	 * Both autostart values are run; each run creates and deletes its own source, so the second
	 * starts from a clean state.
	 */
	public void testAxis() throws IOException, BoxcoderErrorException {
		testAxis(true);
		testAxis(false);
	}
	
	public void testAxis(boolean autostart) throws IOException, BoxcoderErrorException {
		// create source
		String source = createAxisSource(autostart);
		try {
			// Even when autostart is true, a newly created source is expected to be not yet
			// running, so asking whether it receives must be an error.
			this.session.sourceReceiving(source);
			fail("This should've failed. Queriying a stopped source for receiving state");
		} catch (BoxcoderErrorException e) { /* expected */ }

		// start it -> should be receiving
		this.session.startSource(source);
		// Receiving only holds if the device at getAxisAddress actually sends data to the server.
		assertEquals(BoxcoderSession.RUNNING, this.session.status(source));
		assertTrue(this.session.sourceReceiving(source));
		
		// check that it appears on source list
		this.session.stopSource(source);
		// The source is stopped before listing, and the status check after the loop expects it to
		// stay stopped.
		Collection sources = this.session.getSources();
		Iterator iterator = sources.iterator();
		boolean found = false;
		// The scan stops at the first entry whose id matches the created source.
		while(!found && iterator.hasNext()) {
			SourceConfiguration conf = (SourceConfiguration) iterator.next();
			if(conf.getId().equals(source)) {
				// the obtained source must exactly be the one we created before
				assertEquals(new AxisConfiguration(source, "Test Source", getAxisAddress(), 80, autostart), conf);
				found = true;
			}
		}
		assertTrue(found);
		// check that it is stopped
		assertEquals(BoxcoderSession.STOPPED, this.session.status(source));

		// delete the source
		this.session.deleteSource(source);
		// try to delete it again
		try {
			// After deletion the id is stale: deleting, stopping and polling it must each fail.
			this.session.deleteSource(source);
			fail("This should've failed. Deleting a non existing source");
		} catch (BoxcoderErrorException e) { /* expected */ }
		try {
			this.session.stopSource(source);
			fail("This should've failded. Stopping a non existing source");
		} catch (BoxcoderErrorException e) { /* expected */ }
		try {
			this.session.status(source);
			fail("This should've failded. Polling a non existing source");
		} catch (BoxcoderErrorException e) { /* expected */ }
		
	}

	public void testUdpSource() throws IOException, BoxcoderErrorException {
		testUdpSource(true);
		testUdpSource(false);
	}
	
	/**
	 * Only proves that create, start, stop and delete run without an exception; no state is
	 * asserted.
	 */
	public void testUdpSource(boolean autostart) throws IOException, BoxcoderErrorException {
		// create source
		UdpSourceConfiguration conf = new UdpSourceConfiguration("Test Source", 12345, autostart);
		String source = this.session.createSource(conf);
		this.session.startSource(source);
		this.session.stopSource(source);
		this.session.deleteSource(source);
	}
	
	public void testMulticastSource() throws IOException, BoxcoderErrorException {
		testMulticastSource(true);
		testMulticastSource(false);
	}
	
	/**
	 * Same smoke sequence as the UDP source, for a multicast group.
	 */
	public void testMulticastSource(boolean autostart) throws IOException, BoxcoderErrorException {
		// create source
		MulticastSourceConfiguration conf = new MulticastSourceConfiguration("Test Source", "239.192.13.2", 11111, autostart);
		String source = this.session.createSource(conf);
		this.session.startSource(source);
		this.session.stopSource(source);
		this.session.deleteSource(source);
	}
	
	public void testHttpSource() throws IOException, BoxcoderErrorException {
		testHttpSource(true);
		testHttpSource(false);
	}
	
	/**
	 * Private, so only testHttpSource() reaches it, once for each autostart value.
	 */
	private final void testHttpSource(boolean autostart) throws IOException, BoxcoderErrorException {
		final HttpSourceConfiguration conf =
			new HttpSourceConfiguration("TestSource", "media.example", "media.example",
										80, "/~tester/index.html" , autostart);
		String source = this.session.createSource(conf);
		this.session.startSource(source);
		this.session.stopSource(source);
		this.session.deleteSource(source);
	}
	
	/**
	 * The same empty chain object is reused for both runs; the equality check in testUdpOutput
	 * compares against it.
	 */
	public void testUdpOutput() throws IOException, BoxcoderErrorException {
		FilterChain filterChain = new FilterChain();
		testUdpOutput(filterChain, true);
		testUdpOutput(filterChain, false);
	}
	
	/**
	 * Repeats the UDP output test with one ps2ts filter in the chain, so the filter must survive
	 * the output round-trip.
	 */
	public void testPs2TsFilter() throws IOException, BoxcoderErrorException {
		List filters = new ArrayList();
		filters.add(new Ps2TsFilter(16, 17, 18, 19, 600000));
		FilterChain filterChain = new FilterChain(filters);
		testUdpOutput(filterChain, true);
		testUdpOutput(filterChain, false);
	}
	
	public void testFtpOutput() throws IOException, BoxcoderErrorException {
		testFtpOutput(false, new FilterChain());
		testFtpOutput(true, new FilterChain());
	}
	
	public void testLocalOutput() throws IOException, BoxcoderErrorException {
		testLocalOutput(false, new FilterChain());
		testLocalOutput(true, new FilterChain());
	}
	
	/**
	 * Runs the local output smoke test once for each of the three write modes.
	 */
	private final void testLocalOutput(boolean autostart, FilterChain filterChain) throws IOException, BoxcoderErrorException {
		testLocalOutput(autostart, filterChain, LocalOutputConfiguration.APPEND);
		testLocalOutput(autostart, filterChain, LocalOutputConfiguration.OVERWRITE);
		testLocalOutput(autostart, filterChain, LocalOutputConfiguration.RENAME);
	}
	
	private final void testUdpOutput(FilterChain filterChain, boolean autostart) throws IOException, BoxcoderErrorException {
		// The source is created with autostart false, so it stays stopped until it is started
		// explicitly below.
		String source = createAxisSource(false);
		
		// add the output
		OutputConfiguration udpOutputConfiguration = 
			new UdpOutputConfiguration(getUdpAddress(), getUdpPort(), 3, 8000000, 10);
		// This Output object is reused for the re-add after deletion, so its fields must still
		// describe a valid output then.
		Output output = new Output("Test Output", udpOutputConfiguration, filterChain, autostart);
		String outputId = this.session.addOutput(source, output);
		
		// test that the output has been added
		if(autostart) {
			// Adding an output, even an autostart one, must not start the source.
			assertEquals(BoxcoderSession.STOPPED, this.session.status(source));
			// start it
			this.session.startSource(source);
			assertEquals(BoxcoderSession.RUNNING, this.session.status(source));
			// Starting the source also starts an output marked autostart.
			assertEquals(BoxcoderSession.RUNNING, this.session.status(source, outputId));
		} else {
			assertEquals(BoxcoderSession.STOPPED, this.session.status(source));

			// start the source
			this.session.startSource(source);		
			assertEquals(BoxcoderSession.RUNNING, this.session.status(source));
			// An output without autostart stays stopped while its source runs, until startOutput
			// is called.
			assertEquals(BoxcoderSession.STOPPED, this.session.status(source, outputId));
			// start the output
			this.session.startOutput(source, outputId);
			assertEquals(BoxcoderSession.RUNNING, this.session.status(source, outputId));
		}
		
		// stop it
		this.session.stopOutput(source, outputId);
		assertEquals(BoxcoderSession.STOPPED, this.session.status(source, outputId));
		this.session.stopSource(source);
		assertEquals(BoxcoderSession.STOPPED, this.session.status(source));
		
		
		// check that it is in the list
		Collection outputs = this.session.getOutputs(source);
		Iterator iterator = outputs.iterator();
		// it must be the only output in the list
		assertEquals(new Output(outputId, "Test Output", udpOutputConfiguration, filterChain, autostart), iterator.next());
		assertTrue(!iterator.hasNext());

		
		// delete it
		this.session.deleteOutput(source, outputId);

		// try all of these operations with a started source
		this.session.startSource(source);				
		// Adding and deleting must also work while the source is running.
		outputId = this.session.addOutput(source, output);
		this.session.deleteOutput(source, outputId);
		this.session.stopSource(source);

		try {
			// outputId still names the output deleted just above, so this delete must fail.
			this.session.deleteOutput(source, outputId);
			fail("This should've failed. Deleting a non existing output");
		} catch (BoxcoderErrorException e) { /* expected */ }

		// Once the source is gone, adding any output to its id must fail.
		this.session.deleteSource(source);
		try {
			this.session.addOutput(source, output);
			fail("This should've failed. Addign an output to a non exisiting source");
		} catch (BoxcoderErrorException e) { /* expected */ }
	}
	
	/**
	 * vodka is passed as the last FtpOutputConfiguration argument unchanged; the output is always
	 * marked autostart.
	 */
	private final void testFtpOutput(boolean vodka, FilterChain filterChain) throws IOException, BoxcoderErrorException {
		String source = createAxisSource(false);
		
		// add the output
		OutputConfiguration ftpOutputConfiguration = 
			new FtpOutputConfiguration(getFtpHost(), 21, getFtpUser(), getFtpPassword(), getFtpFile(), vodka);
		Output output = new Output("Test Output", ftpOutputConfiguration, filterChain, true);
		String outputId = this.session.addOutput(source, output);
		// (no verify status for FTPs)

		this.session.startSource(source);
	
		// stop it
		this.session.stopSource(source);
		
		// check that it is in the list
		Collection outputs = this.session.getOutputs(source);
		Iterator iterator = outputs.iterator();
		// it must be the only output in the list
		assertEquals(new Output(outputId, "Test Output", ftpOutputConfiguration, filterChain, true), iterator.next());
		assertTrue(!iterator.hasNext());

		
		// delete it
		this.session.deleteOutput(source, outputId);

		// Repeats add and delete on a running source, as in the UDP test.
		this.session.startSource(source);		
		outputId = this.session.addOutput(source, output);
		this.session.deleteOutput(source, outputId);
		
		this.session.stopSource(source);
		try {
			this.session.deleteOutput(source, outputId);
			fail("This should've failed. Deleting a non existing output");
		} catch (BoxcoderErrorException e) { /* expected */ }

		// delete the source
		this.session.deleteSource(source);
		try {
			this.session.addOutput(source, output);
			fail("This should've failed. Addign an output to a non exisiting source");
		} catch (BoxcoderErrorException e) { /* expected */ }
	}
	
	/**
	 * A smoke test only: the sequence must finish without an exception, and the written file is
	 * not checked.
	 */
	private final void testLocalOutput(boolean autostart, FilterChain filterChain, int mode) throws IOException, BoxcoderErrorException {
		String source = createAxisSource(false);
		
		// add the output
		OutputConfiguration localOutputConfiguration = 
				new LocalOutputConfiguration("/tmp/test.mpg", mode);
		Output output = new Output("Test Output", localOutputConfiguration, filterChain, autostart);
		String outputId = this.session.addOutput(source, output);

		// start the source
		this.session.startSource(source);
				
		// stop it
		this.session.stopSource(source);
		
		// delete it
		this.session.deleteOutput(source, outputId);

		// delete the source
		this.session.deleteSource(source);
	}
	
	/**
	 * Parser checks run first, then session checks, then the source and output tests, in that
	 * order.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite("Main");
		suite.addTest(parserTest());
		suite.addTest(sessionSuite());
		suite.addTest(inputSuite());
		return suite;
	}
	
	public static Test sessionSuite() {
		TestSuite suite = new TestSuite("Session checks");
		// Each entry names a no-argument public method; the overloads that take arguments are
		// reached only through these.
		suite.addTest(new UnitTests("testPing"));
		suite.addTest(new UnitTests("testUserManagement"));
		suite.addTest(new UnitTests("testGetReports"));
		return suite;
	}
	
	public static Test parserTest() {
		TestSuite suite = new TestSuite("Parser checks");
		suite.addTest(new UnitTests("testReportsParser"));
		suite.addTest(new UnitTests("testFileInfoParser"));
		suite.addTest(new UnitTests("testOutputConfigurationParser"));
		suite.addTest(new UnitTests("testInputParser"));
		return suite;
	}
	
	public static Test inputSuite() {
		TestSuite suite = new TestSuite("Input tests");
		suite.addTest(new UnitTests("testAxis"));
		suite.addTest(new UnitTests("testUdpSource"));
		suite.addTest(new UnitTests("testMulticastSource"));
		suite.addTest(new UnitTests("testHttpSource"));
		suite.addTest(new UnitTests("testUdpOutput"));
		suite.addTest(new UnitTests("testPs2TsFilter"));
		suite.addTest(new UnitTests("testFtpOutput"));
		suite.addTest(new UnitTests("testLocalOutput"));
		return suite;
	}
	
	/**
	 * Only checks that nothing excluded came back: reports of a disabled type, or older than date
	 * when date is given. A type other than the three names checked here always passes.
	 */
	private final void checkReports(Calendar date, boolean errors, boolean warnings, 
			boolean info, Collection reports) {
		Iterator i = reports.iterator();
		while(i.hasNext()) {
			BoxcoderReport report = (BoxcoderReport)i.next();
			// Example: date 10:30:00 and a report at 10:29:59 give a minute difference of 29 - 30
			// = -1, so the report counts as too old and the test fails.
			if(date != null && compareDate(report.getDate(), date) < 0) {
				fail(new StringBuffer("Required top date: ").append(date).append(
					" and received: ").append(report).toString());
			}
			if(!errors && "error_report".equals(report.getType())) {
				fail(new StringBuffer("errors parameter is false but ").append(
					report).append(" received").toString());
			}
			if(!info && "info_report".equals(report.getType())) {
				fail(new StringBuffer("info parameter is false, but ").append(
						report).append(" received").toString());				
			}
			if(!warnings && "warning_report".equals(report.getType())) {
				fail(new StringBuffer("warnings parameter is false but ").append(
					report).append(" received").toString());
			}
		}
	}
	
	/**
	 * Compares field by field from year down to second and returns the first non-zero difference.
	 * Only the sign is meaningful, and milliseconds are ignored.
	 */
	private final int compareDate(Calendar a, Calendar b) {
		int result = 0;
		final int[] fields = new int[] { 
				Calendar.YEAR,
				Calendar.MONTH,
				Calendar.DAY_OF_MONTH,
				Calendar.HOUR_OF_DAY,
				Calendar.MINUTE,
				Calendar.SECOND
		};
		// Example: 13:45:00 against 14:00:01 on the same day stops at the hour with 13 - 14 = -1.
		for(int i = 0; i < fields.length && result == 0; i++)
			result = a.get(fields[i]) - b.get(fields[i]);
		return result;
	}
	
	/**
	 * The name selects which test method JUnit 3 runs on this instance.
	 */
	UnitTests(String name) {
		super(name);
	}
}
