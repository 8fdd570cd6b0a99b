/*
 * Sends a SOAP request as an HTTP POST with content type application/soap+xml to the configured
 * service URL. The request is built from the classpath template soap.xml, with its $line and
 * $station placeholders replaced by the route id and station sequence.
 */
package com.talratra.web;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class WebService01 {
	/**
	 * Static, so the URL and namespace passed to the most recently constructed instance apply to
	 * every instance.
	 */
	private static String SERVICE_NS;
	private static String SERVICE_URL;

	public WebService01(String service_url, String service_ns) {
		SERVICE_URL = service_url;
		SERVICE_NS = service_ns;
	}

	public List<Map<String, String>> getWXBusStation01(int routeid, int stationseq)	throws Exception {
		URL url = new URL(SERVICE_URL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		String msg = readSoap();
		// The $ is escaped because replaceAll takes a regular expression, in which a bare $ would
		// match end of input instead of the literal placeholder.
		msg = msg.replaceAll("\\$line", routeid + "");
		msg = msg.replaceAll("\\$station", stationseq + "");
		byte[] data = msg.getBytes("UTF-8");

		conn.setDoOutput(true);
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
		// The UTF-8 byte count is used, which differs from msg.length() when the template holds
		// non-ASCII text.
		conn.setRequestProperty("Content-Length", data.length + "");
		OutputStream os = conn.getOutputStream();
		os.write(data); // 写入请求的字节数据
		os.close();
		// Reading the response code makes the exchange complete before disconnect; the code itself
		// is discarded.
		conn.getResponseCode();
		conn.disconnect();
		return null;

	}

	/**
	 * Returns null if the resource cannot be read or decoded, because the exception is swallowed.
	 */
	private static String readSoap() {
		InputStream getBookXmlStream = WebService01.class.getClassLoader()
				.getResourceAsStream("soap.xml");
		String string = null;
		try {
			byte[] data = StreamTool.inputStream2Byte(getBookXmlStream);
			string = new String(data, "UTF-8");

		} catch (Exception e) {
			e.getMessage();
		}

		return string;
	}

}
