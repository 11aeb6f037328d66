/*
 * Empty final class that only types the marker argument given to BaseRequest.
 */
package memory.cache;

public final class Marker {

}
