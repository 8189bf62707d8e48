/*
 * Extends the basic attribute with rtexprvalue and fragement strings, plus an optional deferred
 * value and an optional deferred method. Each of the two has a getter, a setter and its own
 * factory method.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Attribute extends AbstractAttribute {

  String getRtexprvalue();

  void setRtexprvalue(String rtexprvalue);

  String getFragement();

  void setFragement(String fragement);


  DeferredValue getDeferredValue();

  void setDeferredValue(DeferredValue deferredValue);

  DeferredValue createDeferredValue();



  DeferredMethod getDeferredMethod();

  void setDeferredMethod(DeferredMethod deferredMethod);

  DeferredMethod createDeferredMethod();
}
