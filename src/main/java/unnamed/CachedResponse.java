/*
 * Plain holder for cached content, its timestamps, byte range and headers; headers default empty.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CachedResponse {
	public String name;
	public byte[] data;
	public long lastModified;
	public long expiresAt;
	public long offset;
	public long totalBytes;
	public List parts;
	public Map headers = Collections.EMPTY_MAP;
}
