// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.plugin;

public abstract class AbstractOperationServicePlugIn {
	public void onAddValidators(AddValidatorsEventArgs e) {
	}
}
