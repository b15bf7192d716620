// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form;

public class FieldTip {
	private String fieldKey;
	private String tip;

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
