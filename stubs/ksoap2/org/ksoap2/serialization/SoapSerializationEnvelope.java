/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, which no registry here serves. It writes
 * bodyOut as a SOAP 1.1 request and reads a reply into bodyIn: an element with child elements
 * becomes a SoapObject named by its local name, a text-only element a String of its text, and an
 * element with neither an empty SoapObject.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request as a SOAP 1.1 envelope: Body holds {@code <name xmlns="ns"><param>value</param>…</name>}. */
	public String writeRequest() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(call.name).append(" xmlns=\"").append(escape(call.namespace)).append("\">");
		for (int i = 0; i < call.getPropertyCount(); i++) {
			String name = call.names.get(i);
			sb.append('<').append(name).append('>').append(escape(String.valueOf(call.values.get(i))))
					.append("</").append(name).append('>');
		}
		return sb.append("</").append(call.name).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Sets bodyIn from a reply; a SOAP Fault or a reply that is not SOAP throws. */
	public void parseResponse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
		} catch (Exception e) {
			throw new IOException("not a SOAP reply: " + e);
		}
		Element first = body == null ? null : firstChild(body);
		if (first == null) {
			throw new IOException("empty SOAP reply");
		}
		if ("Fault".equals(first.getLocalName())) {
			throw new IOException("SOAP Fault: " + first.getTextContent().trim());
		}
		bodyIn = read(first);
	}

	private static Object read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstChild(element); child != null; child = next(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		String text = element.getTextContent();
		return object.getPropertyCount() > 0 || text.trim().length() == 0 ? object : text;
	}

	private static Element firstChild(Node node) {
		Node child = node.getFirstChild();
		return child == null || child instanceof Element ? (Element) child : next(child);
	}

	private static Element next(Node node) {
		for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
