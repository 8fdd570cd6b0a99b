/*
 * Calls operations of a .NET ASMX web service through ksoap2 and turns the replies into plain Java
 * collections. Each public call builds a SoapObject with named parameters and sends it in a SOAP
 * 1.0 envelope to SERVICE_URL. It then walks the reply down the fixed path <method>Result,
 * diffgram, NewDataSet, treating each child of NewDataSet as one record. The records become
 * display strings for real-time bus arrivals, a map of one line's fares and timetable, or
 * UpdateItem objects describing versions. getTime converts a server timestamp into elapsed-time
 * text for the arrival entries.
 */
package com.talratra.web;

import android.util.Log;

import gjcx.UpdateItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtils {
	final String SERVICE_NS = "http://tempuri.org/";

	/**
	 * The gjcx.server system property can replace the server base; the service path is appended in
	 * both cases.
	 */
	final String SERVICE_URL = System.getProperty("gjcx.server", "http://203.0.113.50:86") + "/Webservice1.asmx";

	/**
	 * 获取实时公交的不同线路之间的信息
	 * 
	 * @param routeid
	 * @param stationseq
	 * @param company
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, String>> getWXBusStation(int routeid, int stationseq, int company)
			throws Exception {

		// The SOAPAction is the namespace plus the method name, which is how ASMX services
		// identify the operation. The other two calls follow the same pattern.
		String methodName = "getWXBusStation";
		// 根据命名空间和方法名创建出endPoint，
		String endPoint = SERVICE_NS + methodName;
		// 创建SoapObject，并设置好参数
		SoapObject soap = new SoapObject(SERVICE_NS, methodName);
		soap.addProperty("lineid", routeid); // 路线id
		soap.addProperty("stationseq", stationseq); // 结点
		soap.addProperty("company", company); // 公司

		// 创建SoapSerializationEnvelope并设置SoapObject
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		// The next line sets dotNet so that ksoap2 writes the parameters in the
		// namespace-qualified form that .NET services read.
		envelope.bodyOut = soap;
		// dotNet属性设置为true
		envelope.dotNet = true;
		// 根据WebService地址创建HttpTransportSE
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		transport.call(endPoint, envelope);

		SoapObject bodyIn = (SoapObject) envelope.bodyIn;

		bodyIn.toString();
		SoapObject result = (SoapObject) bodyIn.getProperty("getWXBusStationResult");
		// The reply is a serialized .NET DataSet, so its rows sit under diffgram and then
		// NewDataSet.
		SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
		SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

		int size = newDataSet.getPropertyCount();

		List<Map<String, String>> busList = new ArrayList<Map<String, String>>();
		// 解析数据
		for (int i = 0; i < size; i++) {

			Map<String, String> map = new HashMap<String, String>();
			// 获取Newdataset属性

			SoapObject soapBusStation = (SoapObject) newDataSet.getProperty(i);
			String t_name = soapBusStation.getProperty("T_NAME").toString().trim();
			String event_date = soapBusStation.getProperty("EVENT_DATE").toString().trim();
			Log.i("getTime", event_date);
			String oldPattern = "yyyyMMdd HHmmss";
			String newPattern = "HH:mm:ss";
			StringPattern(event_date, oldPattern, newPattern);
			// EVENT_DATE arrives as yyyyMMdd HHmmss. getTime turns it into the time elapsed since
			// then, which is prefixed to the station name. For example, an event 45 s ago gives
			// "45秒", and one 125 minutes ago gives "125分钟".
			String result02 = getTime(event_date);
			String site_distance = soapBusStation.getProperty("SITE_DISTANCE").toString().trim(); // 距离
			String h_bus = soapBusStation.getProperty("H_BUS").toString().trim();

			// Keys are t_name, site_distance and h_bus. The first two values are already formatted
			// display text rather than raw fields.
			map.put("t_name", result02 + "前已到" + t_name);
			map.put("site_distance", "还有" + site_distance + "站");
			map.put("h_bus", h_bus);
			busList.add(map);

		} // 将数据放入BusList中，准备返回数据

		return busList;
	}

	/**
	 * 获取与路线id相对应的一些运营信息值
	 * 
	 * @param routeid
	 * @param company
	 *            传递0或者1即可
	 * @return
	 * @throws Exception
	 */
	public Map<String, String> getLineDetials(int routeid, int company) throws Exception {
		// Every record writes the same nine keys, so with several records the last one wins. With
		// no records the map comes back empty.
		String methodName = "getTicketandTime";
		String endPoint = SERVICE_NS + methodName;
		// 创建SoapObject，并设置好参数
		SoapObject soap = new SoapObject(SERVICE_NS, methodName);
		soap.addProperty("lineid", routeid); // 路线id
		soap.addProperty("company", company); // 公司
		Map<String, String> busMap = new HashMap<String, String>();

		// 创建SoapSerializationEnvelope并设置SoapObject
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soap;
		// dotNet属性设置为true
		envelope.dotNet = true;
		// 根据WebService地址创建HttpTransportSE
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		transport.call(endPoint, envelope);

		SoapObject bodyIn = (SoapObject) envelope.bodyIn;

		SoapObject result = (SoapObject) bodyIn.getProperty("getTicketandTimeResult");
		SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
		SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

		int size = newDataSet.getPropertyCount(); // 应该只有一个值

		// 解析数据
		for (int i = 0; i < size; i++) {
			SoapObject soapBusStation = (SoapObject) newDataSet.getProperty(i);
			String Ticket_Price = soapBusStation.getProperty("TICKET_PRICE").toString().trim();
			String Illnesses = soapBusStation.getProperty("ILLNESSES").toString().trim();
			String Destination = soapBusStation.getProperty("DESTINATION").toString().trim();
			String Down_First = soapBusStation.getProperty("DOWN_FIRST").toString().trim();
			String Down_Last = soapBusStation.getProperty("DOWN_LAST").toString().trim();
			String Up_First = soapBusStation.getProperty("UP_FIRST").toString().trim();
			String Up_Last = soapBusStation.getProperty("UP_LAST").toString().trim();
			String Down_Remark = soapBusStation.getProperty("DOWN_REMARK").toString().trim();
			String Up_Remark = soapBusStation.getProperty("UP_REMARK").toString().trim();
			Log.i("busMessage", Ticket_Price + Illnesses + Destination + Down_First + Down_Last
					+ Up_First + Up_Last);
			busMap.put("Ticket_Price", Ticket_Price);
			busMap.put("Illnesses", Illnesses);
			busMap.put("Destination", Destination);
			busMap.put("Down_First", Down_First);
			busMap.put("Down_Last", Down_Last);
			busMap.put("Up_First", Up_First);
			busMap.put("Up_Last", Up_Last);
			busMap.put("Down_Remark", Down_Remark);
			busMap.put("Up_Remark", Up_Remark);
		}

		return busMap;

	}

	/**
	 * Sends nowVersion to the service. Returns one UpdateItem per record, in reply order, built
	 * from the version, remark, file name and download address.
	 */
	public ArrayList<UpdateItem> getUpdateVersion(String nowVersion) throws Exception {
		
		String methodName = "getVersion";
		String endPoint = SERVICE_NS + methodName;
		// 创建SoapObject，并设置好参数
		SoapObject soap = new SoapObject(SERVICE_NS, methodName);
		soap.addProperty("nowversion", nowVersion); // 当前版本

		// 创建SoapSerializationEnvelope并设置SoapObject
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soap;
		// dotNet属性设置为true
		envelope.dotNet = true;
		// 根据WebService地址创建HttpTransportSE
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		transport.call(endPoint, envelope);

		SoapObject bodyIn = (SoapObject) envelope.bodyIn;
		SoapObject result = (SoapObject) bodyIn.getProperty("getVersionResult");
		SoapObject diffgram = (SoapObject) result.getProperty("diffgram");
		SoapObject newDataSet = (SoapObject) diffgram.getProperty("NewDataSet");

		int size = newDataSet.getPropertyCount(); 
		
		ArrayList<UpdateItem> VersionList = new ArrayList<UpdateItem>();
		for (int i = 0; i < size; i++) {
			
		//获取Newdataset属性
		SoapObject soapBusStation = (SoapObject) newDataSet.getProperty(i);
		String newVersion = soapBusStation.getProperty("H_VERSION").toString().trim();
		String remark = soapBusStation.getProperty("H_REMARK").toString().trim();
		String filename = soapBusStation.getProperty("H_FILENAME").toString().trim();
		String downAdd = soapBusStation.getProperty("H_ADD").toString().trim();

		UpdateItem ui = new UpdateItem(newVersion, remark, filename, downAdd);
		VersionList.add(ui);
		}
		return VersionList;

	}

	/**
	 * Subtracts the parsed time, read in the default time zone, from the current time. Under one
	 * minute (days, hours and minutes all 0) it returns the seconds. Otherwise it returns total
	 * minutes, not the remainder after hours: 7,500,000 ms gives hours 2 and minutes 5, so the
	 * result is "125分钟". Unparseable text yields "".
	 */
	private String getTime(String oldtime) {
		DateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss");
		long time = System.currentTimeMillis();
		System.out.println("当前时间" + time);
		String result = "";

		try {
			Date d1 = df.parse(oldtime);
			System.out.println("服务时间" + d1.getTime());
			long diff = time - d1.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (1000 * 60 * 60) - (days * 24));
			long minutes = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
			long s = ((diff / (1000)) - (days * 24 * 60 * 60) - hours * 60 * 60 - minutes * 60);
			System.out.println(hours + "--" + minutes + "--" + s);
			if (days == 0 && hours == 0 && minutes == 0) {
				result = String.valueOf(s) + "秒";
			} else {
				result = String.valueOf(diff / (1000 * 60)) + "分钟";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" when any argument is null or when date does not match oldPattern, so a caller
	 * cannot tell these cases apart from the result.
	 */
	public static String StringPattern(String date, String oldPattern, String newPattern) {
		if (date == null || oldPattern == null || newPattern == null)
			return "";
		SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern); // 实例化模板对象
		SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern); // 实例化模板对象
		Date d = null;
		try {
			d = sdf1.parse(date); // 将给定的字符串中的日期提取出来
		} catch (Exception e) { // 如果提供的字符串格式有错误，则进行异常处理
			e.printStackTrace(); // 打印异常信息
		}
		if (d == null)
			return "";
		return sdf2.format(d); // 将日期变为新的格式
	}
}
