// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.context;

public class RequestContext {
}
