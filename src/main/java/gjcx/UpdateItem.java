package gjcx;

import java.io.Serializable;

/**
 * One data update offered by the web service's getVersion: its version, remark, the xls file
 * name(s) and the address they are downloaded from.
 */
public class UpdateItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String remark;
	private String filename;
	private String address;

	public UpdateItem(String version, String remark, String filename, String address) {
		this.version = version;
		this.remark = remark;
		this.filename = filename;
		this.address = address;
	}

	public String getVersion() {
		return version;
	}

	public String getRemark() {
		return remark;
	}

	public String getFilename() {
		return filename;
	}

	public String getAddress() {
		return address;
	}
}
