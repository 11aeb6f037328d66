/*
 * Abstract Request subclass whose constructor passes config, marker and tag on to the superclass.
 */
package memory.cache;

import config.RequestConfig;
import core.Request;

public abstract class BaseRequest extends Request {

   public BaseRequest(RequestConfig config, Marker marker, Tag tag) {
      super(config, marker, tag);
      throw null;
   }
}
