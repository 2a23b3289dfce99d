package com.valvirex.sdk.activity.call.data;

import java.io.Serializable;

/**
 * Video Channel in SVC conference scenario.
 *
 */
public class SvcVideoChannelParam implements Serializable {

	/**
	 * Must stay fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 335709086963399314L;
	
	/**
	 * Video unique ID.
	 */
	private int ssrc;

	/**
	 * Video display name.
	 */
	private String displayName;

    /**
     * Video viewId.
     */
	private int viewId;
	
	/**
	 * Constructor.
	 */
	public SvcVideoChannelParam() {

	}

	/**
	 * Constructor.
	 * 
	 * @param ssrc
	 *            Video uniquely Id
	 * @param displayName
	 *            Display name.
	 */
	public SvcVideoChannelParam(int ssrc, String displayName) {
		// viewId is left at 0 by this constructor.
		this.ssrc = ssrc;
		this.displayName = displayName;
	}
	
	/**
	 * Get ssrc.
	 * 
	 * @return
	 */
	public int getSsrc() {
		return ssrc;
	}

	public void setSsrc(int ssrc) {
		this.ssrc = ssrc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

}
