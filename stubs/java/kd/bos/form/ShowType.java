// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form;

public enum ShowType {
	Modal
}
