/*
 * Stand-in for ksoap2's SoapEnvelope, which no registry here serves: only the members that gjcx
 * calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;

	/** The parsed reply: the SoapObject of the Body's first element. */
	public Object bodyIn;
	/** The request: a SoapObject naming the method and holding its parameters. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
