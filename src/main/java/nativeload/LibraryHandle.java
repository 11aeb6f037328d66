/*
 * Empty interface typing the handle that NativeLoader stores at most once.
 */
package nativeload;

public interface LibraryHandle {

}
