/*
 * Empty interface that only types the tag argument given to BaseRequest.
 */
package memory.cache;

public interface Tag {

}
