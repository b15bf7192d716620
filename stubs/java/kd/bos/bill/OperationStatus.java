// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW, EDIT, VIEW
}
