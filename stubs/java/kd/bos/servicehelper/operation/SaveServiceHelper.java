// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.host.Store;

/** Runs the entity's opplugins and their validators, then stores each record. */
public class SaveServiceHelper {
	public static DynamicObject[] save(DynamicObject[] dataEntities) {
		for (DynamicObject data : dataEntities) {
			for (String plugin : data.getDataEntityType().getList("opplugins")) {
				AddValidatorsEventArgs args = new AddValidatorsEventArgs();
				TypesContainer.<AbstractOperationServicePlugIn>createInstance(plugin).onAddValidators(args);
				args.getValidators().forEach(AbstractValidator::validate);
			}
			Store.save(data);
		}
		return dataEntities;
	}
}
