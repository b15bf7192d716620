// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDException;

/** Reads metadata/<id>.properties from the classpath; every record also has id. */
public class EntityMetadataCache {
	private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

	public static DynamicObjectType getDataEntityType(String entityId) {
		return TYPES.computeIfAbsent(String.valueOf(entityId), id -> {
			Properties metadata = new Properties();
			try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + id + ".properties")) {
				if (in == null) {
					throw new KDException("unknown entity " + id);
				}
				metadata.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new DynamicObjectType(id, "id," + metadata.getProperty("fields", ""), metadata);
		});
	}
}
