// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

/** Run by whoever schedules it. */
public abstract class AbstractTask {
	public abstract void execute(RequestContext context, Map<String, Object> params) throws KDException;
}
