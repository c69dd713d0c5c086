package com.cynoro.boji;

/**
 * A PS-to-TS filter to be inserted into a {@link FilterChain} object.
 *
 * The <code>Ps2TsFilter</code> object must match the description
 * of the received PS program. It accepts five parameters:
 *
 * <ul>
 * <li> The PMT PID is the PID to give to the PAT/PMT table to be built by boxcoder.</li>
 * <li> The PCR PID is the PID of the PCR stream.</li>
 * <li> The audio PID is the PID to give to the built audio stream.</li>
 * <li> The video PID is the PID to give to the built video stream.</li>
 * <li> The maximum bitrate, in bit/s.</li>
 * </ul>
 *
 * In case there is no audio or video stream the corresponding PID - audio PID or
 * video PID - must be equal to <code>-1</code>.
 *
 * @see FilterChain
 */
public class Ps2TsFilter implements Filter {

    /**
     * Default value for the PMT PID.
     */

    public static final int DEFAULT_PMT_PID = 0x104;

    /**
     * Default value for the PCR PID.
     */
    public static final int DEFAULT_PCR_PID = 0x10;

    /**
     * Default value for the audio PID.
     */
    public static final int DEFAULT_AUDIO_PID = 0x100;

    /**
     * Default value for the video PID.
     */
    public static final int DEFAULT_VIDEO_PID = 0x103;

    /**
     * Default value for <code>maxBitrate</code>.
     */
    public static final int DEFAULT_MAX_BITRATE = 875000;

    private int pmtPid;
    private int pcrPid;
    private int audioPid;
    private int videoPid;

    private int maxBitrate;

    /**
     * Creates a "ps2ts" filter with all parameters set to default values.
     */
    public Ps2TsFilter() {
	// Argument order must match the five-parameter constructor: PMT, PCR, audio, video, then
	// bitrate.
	this(DEFAULT_PMT_PID, DEFAULT_PCR_PID, DEFAULT_AUDIO_PID, DEFAULT_VIDEO_PID,
	     DEFAULT_MAX_BITRATE);
    }
    
    /**
     * Creates a "ps2ts" filter with the given parameters.
     *
     * @param pmtPid the PID to give to the PAT/PMT table produced by boxcoder
     * @param pcrPid the PID to give to the PCR stream
     * @param audioPid the PID to give to the audio stream, or <code>-1</code>
     * @param videoPid the PID to give to the video stream, or <code>-1</code>
     * @param maxBitrate max allowed bitrate in bit/s
     */
    public Ps2TsFilter(int pmtPid, int pcrPid, int audioPid, int videoPid, int maxBitrate) {
	// Values are stored unchecked; a missing audio or video stream is signalled by passing -1.
	this.pmtPid = pmtPid;
	this.pcrPid = pcrPid;
	this.audioPid = audioPid;
	this.videoPid = videoPid;
	this.maxBitrate = maxBitrate;
    }

    public String toArguments() {
	// Builds the boxcoder term for this filter, fields in constructor order, for example
	// "{ps2ts,{260,16,256,259,875000}}" with the defaults. A PID of -1 is written as is to mark an
	// absent stream.
	StringBuffer sb = new StringBuffer("{ps2ts,{");
	sb.append(pmtPid).append(',').append(pcrPid).append(',');
	sb.append(audioPid).append(',').append(videoPid).append(',');
	sb.append(maxBitrate).append("}}");
	return sb.toString();
    }

    /**
     * produces the description for the PS2TS filter
     */

    public String toString() {
	StringBuffer sb = new StringBuffer("ps2ts - ");
	sb.append("PMT:").append(pmtPid).append(" PCR:").append(pcrPid);
	sb.append(" Audio:").append(audioPid).append(" Video:").append(videoPid);
	sb.append(" Max. Bitrate:").append(maxBitrate);
	return sb.toString();
    }

    /**
     * @return true if <code>o</code> and this instance represent the
     *  same ps2ts filter.
     */
    public boolean equals(Object o) {

	// Casts without a type check, so comparing with an object of another type throws
	// ClassCastException, and null throws NullPointerException. No hashCode override goes with
	// this equals.
	Ps2TsFilter f = (Ps2TsFilter) o;
	return (pmtPid == f.pmtPid
		&& pcrPid == f.pcrPid
		&& audioPid == f.audioPid
		&& videoPid == f.videoPid
		&& maxBitrate == f.maxBitrate
		);
    }
}
