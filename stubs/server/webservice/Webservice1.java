/*
 * Stand-in for the bus company's web service Webservice1.asmx, which can't be had here: a plain
 * Java server that computes every reply from the data files in its data folder.
 *   POST /Webservice1.asmx  SOAP 1.1 or 1.2; getWXBusStation, getTicketandTime, getVersion
 *   GET  /files/NAME        the files that updates download
 * Start: java stubs/server/webservice/Webservice1.java [port, 8086] [data folder, stubs/server/data]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Webservice1 {
	private final HttpServer server;
	private final File data;
	/** The last call, as method{parameters}; each call is printed too. */
	public volatile String lastCall;

	public Webservice1(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Webservice1.asmx", this::soap);
		server.createContext("/files/", this::file);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		new Webservice1(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("Webservice1 stand-in on http://127.0.0.1:" + port);
	}

	private void soap(HttpExchange ex) throws IOException {
		String soapNs = "http://schemas.xmlsoap.org/soap/envelope/";
		String reply;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0);
			soapNs = body.getNamespaceURI();
			Element call = child(body.getFirstChild());
			Map<String, String> p = new LinkedHashMap<>();
			for (Element e = child(call.getFirstChild()); e != null; e = child(e.getNextSibling())) {
				p.put(e.getLocalName(), e.getTextContent().trim());
			}
			String method = call.getLocalName();
			lastCall = method + p;
			System.out.println(lastCall);
			List<Map<String, String>> rows;
			switch (method) {
			case "getWXBusStation":
				rows = buses(p.getOrDefault("lineid", "0"), p.getOrDefault("stationseq", "0"), p.getOrDefault("company", "0"));
				break;
			case "getTicketandTime":
				rows = select("lines.txt", "H_LINE", p.getOrDefault("lineid", "0"), "COMPANY", p.getOrDefault("company", "0"));
				rows.forEach(r -> { r.remove("H_LINE"); r.remove("COMPANY"); });
				break;
			case "getVersion":
				long now = Long.parseLong(p.getOrDefault("nowversion", "0"));
				rows = select("versions.txt");
				rows.removeIf(r -> Long.parseLong(r.get("H_VERSION")) <= now);
				rows.sort(Comparator.comparing(r -> Long.parseLong(r.get("H_VERSION"))));
				rows.forEach(r -> r.put("H_ADD", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/"));
				break;
			default:
				throw new IllegalArgumentException("no method " + method);
			}
			StringBuilder sb = new StringBuilder("<").append(method).append("Response xmlns=\"http://tempuri.org/\"><")
					.append(method).append("Result><diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
			for (Map<String, String> row : rows) {
				sb.append("<Table>");
				row.forEach((k, v) -> sb.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
				sb.append("</Table>");
			}
			reply = sb.append("</NewDataSet></diffgr:diffgram></").append(method).append("Result></").append(method).append("Response>").toString();
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
		}
		boolean soap12 = soapNs.equals("http://www.w3.org/2003/05/soap-envelope");
		ex.getResponseHeaders().set("Content-Type", (soap12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
		send(ex, status, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soapNs
				+ "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	/** Buses of the line and company heading for the stop, at or before it on its direction, nearest first. */
	private List<Map<String, String>> buses(String line, String stationseq, String company) throws IOException {
		List<Map<String, String>> stops = select("stations.txt", "H_LINE", line);
		String direction = null;
		for (Map<String, String> s : stops) {
			if (s.get("STATION_ID").equals(stationseq)) {
				direction = s.get("DIRECTION");
			}
		}
		List<Map<String, String>> route = new ArrayList<>();
		for (Map<String, String> s : stops) {
			if (s.get("DIRECTION").equals(direction)) {
				route.add(s);
			}
		}
		route.sort(Comparator.comparing(s -> Integer.parseInt(s.get("STATION_ID"))));
		List<String> ids = new ArrayList<>();
		route.forEach(s -> ids.add(s.get("STATION_ID")));
		int target = ids.indexOf(stationseq);
		List<Map<String, String>> rows = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
		for (Map<String, String> bus : select("buses.txt", "H_LINE", line, "COMPANY", company)) {
			int at = ids.indexOf(bus.get("STATION_ID"));
			if (at >= 0 && at <= target) {
				Map<String, String> row = new LinkedHashMap<>();
				row.put("T_NAME", route.get(at).get("T_NAME"));
				row.put("EVENT_DATE", format.format(new Date(System.currentTimeMillis() - 1000 * Long.parseLong(bus.get("AGE")))));
				row.put("SITE_DISTANCE", String.valueOf(target - at));
				row.put("H_BUS", bus.get("H_BUS"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing(r -> Integer.parseInt(r.get("SITE_DISTANCE"))));
		return rows;
	}

	/** Rows of a tab-separated file whose first line names the columns, kept where column = value for each pair given. */
	private List<Map<String, String>> select(String name, String... where) throws IOException {
		List<String> lines = Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		next: for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], cells[i]);
			}
			for (int i = 0; i < where.length; i += 2) {
				if (!row.get(where[i]).equals(where[i + 1])) {
					continue next;
				}
			}
			rows.add(row);
		}
		return rows;
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		File f = new File(data, "files/" + name);
		if (name.contains("/") || !f.isFile()) {
			send(ex, 404, ("no file " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, Files.readAllBytes(f.toPath()));
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Element child(Node n) {
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
